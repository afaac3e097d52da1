/*
 * A folder view for one collection of symptom observations that differs from its base only in a
 * title built from the collection's start date.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;

import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptoms;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.text.SimpleDateFormat;

public class ContainerSymptomsTemplate extends ContainerFolderTemplate {
    // Template
    public ContainerSymptomsTemplate(ContainerBase container, Context context) { super(container, context); }
    protected void initialize(Object container) { super.initialize(container); }
    /**
     * The pattern yields 'Beobachtungen vom ' followed by the start day as day.month.four-digit
     * year; the cast expects the container to be a ContainerSymptoms.
     */
    @Override protected String baseTemplateGetTitle() { return new SimpleDateFormat("'Beobachtungen vom 'dd.MM.yyyy", Styles.locale()).format(((ContainerSymptoms)_container).getStart());}
}
