/*
 * Extends the symptom template and fills its commands area: loadViewCommands, called with a y from
 * the inherited template, puts the add button at that y and a scroll view of type buttons in the
 * remaining height. Each type button carries its ContainerSymptomType in its tag. A tap sets the
 * timestamp if none is set and saves with that type, a long press passes the type to the add
 * command, and the add button passes null. The type list is rebuilt on PropertySymptoms once it
 * exists.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import de.nortenia.symptomKalenderMigrane.R;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerObservation;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptomType;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.beans.PropertyChangeEvent;
import java.util.Date;

/**
 * The observation screen: the date and time buttons of the symptom screen, a button that adds a
 * type, and one button per type in its colour. A tap records the type, a long press edits it.
 */
public class ContainerObservationTemplate extends ContainerSymptomTemplate implements View.OnLongClickListener {
    // Views
    private Button _buttonAdd;
    /**
     * Null until loadViewCommands runs, which propertyChange checks.
     */
    private CustomView _viewTypes;
    // Members
    private ContainerObservation _observationContainer;
    // Template
    public ContainerObservationTemplate(ContainerBase container, Context context) { super(container, context); }
    /**
     * Set here rather than in the constructor body, because the super constructor already builds
     * the views that use it.
     */
    protected void initialize(Object container) {
        super.initialize(container);
        _observationContainer = (ContainerObservation)container;
    }
    protected void loadViewCommands(int y) {
        _buttonAdd = baseTemplateCreateButtonWithText(R.string.SymptomTypeAddTitle, ContainerBaseTemplate.ButtonColor.Yellow);
        _viewContent.addView(_buttonAdd);
        // Keeps the helper's margin and width and moves the button down to y.
        _buttonAdd.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonAdd.getLayoutParams()).offset(0, y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(_buttonAdd.getLayoutParams()).bottom() + Styles.marginGroup();

        // The type list fills the content height left below the add button.
        _viewTypes = baseTemplateAddScrollView(new CustomView.Rect(0, y, _viewContent.getBounds().width(), _viewContent.getBounds().height() - y));
        updateTypes();
    }
    private void updateTypes() {
        _viewTypes.removeAllViews();
        int y = 0;
        for (ContainerSymptomType symptomType : _observationContainer.getSymptoms()) {
            // Empty gives a transparent button with a grey pressed state; its text colour is then
            // set to the type's colour.
            Button button = baseTemplateCreateButtonWithText(symptomType.getTypeName(), ContainerBaseTemplate.ButtonColor.Empty);
            _viewTypes.addView(button);
            button.setTextColor(symptomType.getColor());
            // buttonClicked and onLongClick both read the type back from this tag.
            button.setTag(symptomType);
            button.setOnLongClickListener(this);
            button.setLayoutParams(CustomView.Rect.fromLayoutParams(button.getLayoutParams()).offset(0, y).toLayoutParams());
            y = CustomView.Rect.fromLayoutParams(button.getLayoutParams()).bottom() + Styles.marginSmall();
        }
        _viewTypes.setLayoutParams(new CustomView.Rect(0, 0, _viewContent.getBounds().width(), y).toLayoutParams());
    }
    protected void buttonClicked(View button) {
        super.buttonClicked(button);
        if (button == _buttonAdd) { _observationContainer.commandAdd.execute(null); }
        else if (button.getTag() instanceof ContainerSymptomType) {
            // As on the symptom screen, no picked time means now.
            if (_observationContainer.getTimestamp() == null) {_observationContainer.setTimestamp(new Date());}
            // Saves with the tapped type as the argument.
            _observationContainer.commandSave.execute(button.getTag());
        }
    }
    public boolean onLongClick(View button) {
        // The add command with a type instead of null; returning true consumes the long press so
        // no click follows it.
        _observationContainer.commandAdd.execute(button.getTag());
        return true;
    }
    @Override protected String baseTemplateGetTitle() { return getResources().getString(R.string.StartButtonObservations); }
    // Observer
    public void propertyChange(PropertyChangeEvent event) {
        // The null check skips rebuilding before loadViewCommands has created the list.
        super.propertyChange(event);
        // The types change while the container loads, before the views exist.
        if (event.getSource() == _observationContainer && event.getPropertyName().equals("PropertySymptoms") && _viewTypes != null) { updateTypes(); }
    }
}
