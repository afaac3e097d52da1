package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.view.View;

import de.nortenia.symptomKalenderMigrane.MainActivity;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerDay;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

/**
 * A row or cell previewing a container inside another screen, without a navigation bar. A tap
 * opens the previewed thing: a day opens its list of entries.
 */
public class ContainerPreviewBaseTemplate extends ContainerBaseTemplate {
    public ContainerPreviewBaseTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected boolean baseTemplateLoadsBarNavigation() {
        return false;
    }

    @Override
    protected void loadView() {
        super.loadView();
        _viewContent.setBackgroundColor(Styles.colorLightGray());
        setOnClickListener(this);
    }

    @Override
    protected void buttonClicked(View source) {
        super.buttonClicked(source);
        if (source == this) {
            Object previewed = _container instanceof ContainerDay ? ((ContainerDay) _container).getSymptoms() : _container;
            MainActivity.getSharedActivity().getModel().getOpenedContainers().push((ContainerBase) previewed);
        }
    }
}
