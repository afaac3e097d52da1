/*
 * Builds the start screen: three buttons, one for observations, one labelled with the start
 * container's symptom name and one for the calendar, stacked top to bottom with equal gaps. Each
 * click is first passed to the base class and then runs the matching command of the start
 * container. The screen shows no navigation bar and takes its title from the container.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import de.nortenia.symptomKalenderMigrane.R;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerStart;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;

public class ContainerStartTemplate extends ContainerBaseTemplate {
    private Button _buttonObservations;
    private Button _buttonSymptom;
    private Button _buttonCalendar;
    private ContainerStart _startContainer;

    public ContainerStartTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void initialize(Object container) {
        super.initialize(container);
        _startContainer = (ContainerStart)container;
    }

    @Override
    protected void buttonClicked(View source) {
        super.buttonClicked(source);

        // Buttons are matched by identity with the fields set in loadView; any other source gets
        // only the base handling.
        if (source == _buttonObservations) {

            _startContainer.commandObservations.execute(null);
        } else if (source == _buttonSymptom) {
            _startContainer.commandSymptom.execute(null);

        } else if (source == _buttonCalendar) {

            _startContainer.commandCalendar.execute(null);
        }
    }

    @Override
    protected String baseTemplateGetTitle() {
        return _startContainer.title;
    }

    @Override
    protected boolean baseTemplateLoadsBarNavigation() {
        // Start title bar should not be inserted => return false
        return false;
    }

    @Override
    protected void loadView() {
        super.loadView();

        // Create buttons
        _buttonObservations = baseTemplateCreateButtonWithText(R.string.StartButtonObservations, ButtonColor.OvalYellow);
        _viewContent.addView(_buttonObservations);
        CustomView.Rect fObservations = CustomView.Rect.fromLayoutParams(_buttonObservations.getLayoutParams());

        _buttonSymptom = baseTemplateCreateButtonWithText(_startContainer.getSymptomName(), ButtonColor.OvalRed);
        _viewContent.addView(_buttonSymptom);
        CustomView.Rect fSymptom = CustomView.Rect.fromLayoutParams(_buttonSymptom.getLayoutParams());

        _buttonCalendar = baseTemplateCreateButtonWithText(R.string.StartButtonCalendar, ButtonColor.OvalGreen);
        _viewContent.addView(_buttonCalendar);
        CustomView.Rect fCalendar = CustomView.Rect.fromLayoutParams(_buttonCalendar.getLayoutParams());

        // Spread the three buttons evenly over the height
        int gap = (getFrame().height() - fObservations.height() - fSymptom.height() - fCalendar.height()) / 4;
        CustomView.Rect fNew = fObservations.offset(0, gap);
        _buttonObservations.setLayoutParams(fNew.toLayoutParams());
        // Each button is placed from the previous one's bottom edge, so these steps must stay in
        // this order.
        fNew = fSymptom.offset(0, fNew.bottom() + gap);
        _buttonSymptom.setLayoutParams(fNew.toLayoutParams());
        fNew = fCalendar.offset(0, fNew.bottom() + gap);
        _buttonCalendar.setLayoutParams(fNew.toLayoutParams());
    }


}
