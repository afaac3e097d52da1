/*
 * Builds the calendar screen inside one scroll view and rebuilds it whenever the container reports
 * PropertyMonthNow. updateMonth stacks views with a running y: the month preview, the two
 * navigation buttons side by side, one colour square and label per legend type, then the export
 * button, and finally sets the scrolled view's height to that y. Button taps become calls to the
 * container's commands; the template never changes the month itself.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.nortenia.symptomKalenderMigrane.R;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerCalendar;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptomType;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.beans.PropertyChangeEvent;

/**
 * The calendar: the shown month's grid, buttons for the previous and the next month, the legend of
 * the types and the export button. The grid is built anew when the shown month changes.
 */
public class ContainerCalendarTemplate extends ContainerBaseTemplate {
    // Views
    private CustomView _viewScroll;
    /**
     * Replaced on each rebuild; buttonClicked compares the click source with the current
     * instances.
     */
    private Button _buttonPrevious;
    private Button _buttonNext;
    private Button _buttonExport;
    // Members
    private ContainerCalendar _calendarContainer;
    // Template
    public ContainerCalendarTemplate(ContainerBase container, Context context) { super(container, context); }
    /**
     * Runs inside the super constructor, before this class's constructor body; loadView, also
     * called from there, needs _calendarContainer.
     */
    protected void initialize(Object container) {
        super.initialize(container);
        _calendarContainer = (ContainerCalendar)container;
    }
    protected void loadView() {
        super.loadView();
        // The scroll view covers the whole content view.
        _viewScroll = baseTemplateAddScrollView(_viewContent.getBounds());
        updateMonth();
    }
    /**
     * The month grid, then the buttons and the legend below it.
     */
    private void updateMonth() {
        // The month preview is itself a template, so it is disposed first, unloading its container
        // before its views are dropped.
        disposeTemplates(_viewScroll);
        _viewScroll.removeAllViews();
        ContainerPreviewMonthTemplate viewMonth = new ContainerPreviewMonthTemplate(_calendarContainer.getMonthNow(), getContext());
        _viewScroll.addView(viewMonth);
        // Shifted right by marginDefault while keeping the size the preview gave itself.
        viewMonth.setFrame(viewMonth.getFrame().offset(Styles.marginDefault(), 0));
        int y = viewMonth.getFrame().bottom() + Styles.marginGroup();

        // Each half of the row is half the content width less one margin: on 1080 px with 42 px
        // margins, (1080 - 42) / 2 = 519. Each button is 477 px wide, the first at x 42 and the
        // second at x 561, leaving a margin between them and at both ends.
        int width = (_viewContent.getBounds().width() - Styles.marginDefault()) / 2;
        // The helper gives it a full-width frame, which the explicit params below replace.
        _buttonPrevious = baseTemplateCreateButtonWithText("<", ContainerBaseTemplate.ButtonColor.Green);
        _viewScroll.addView(_buttonPrevious);
        _buttonPrevious.setLayoutParams(new CustomView.Rect(Styles.marginDefault(), y, width - Styles.marginDefault(), Styles.heightButtonDefault()).toLayoutParams());
        _buttonNext = baseTemplateCreateButtonWithText(">", ContainerBaseTemplate.ButtonColor.Green);
        _viewScroll.addView(_buttonNext);
        _buttonNext.setLayoutParams(new CustomView.Rect(width + Styles.marginDefault(), y, width - Styles.marginDefault(), Styles.heightButtonDefault()).toLayoutParams());
        y += Styles.heightButtonDefault() + Styles.marginGroup();

        for (ContainerSymptomType symptomType : _calendarContainer.getLegend()) {
            CustomView square = new CustomView(getContext());
            _viewScroll.addView(square);
            // A marginDefault-sized square at the left margin; the label starts at three margins,
            // leaving a margin gap after the square.
            square.setFrame(new CustomView.Rect(Styles.marginDefault(), y, Styles.marginDefault(), Styles.marginDefault()));
            square.setBackgroundColor(symptomType.getColor());
            TextView label = baseTemplateCreateLabel(Html.escapeHtml(symptomType.getTypeName()));
            _viewScroll.addView(label);
            label.setGravity(Gravity.LEFT);
            label.setLayoutParams(CustomView.Rect.fromLayoutParams(label.getLayoutParams()).offset(3 * Styles.marginDefault(), y).toLayoutParams());
            // The next row starts below whichever is taller, the square or the wrapped label, plus
            // marginSmall.
            y = Math.max(square.getFrame().bottom(), CustomView.Rect.fromLayoutParams(label.getLayoutParams()).bottom()) + Styles.marginSmall();
        }
        y += Styles.marginGroup();

        _buttonExport = baseTemplateCreateButtonWithText("PDF exportieren", ContainerBaseTemplate.ButtonColor.Yellow);
        _viewScroll.addView(_buttonExport);
        // Keeps the helper's margin and width and only moves the button down to y.
        _buttonExport.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonExport.getLayoutParams()).offset(0, y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(_buttonExport.getLayoutParams()).bottom() + Styles.marginGroup();
        // The scrolled view's height is the final y, so the scroll view can reach the export
        // button.
        _viewScroll.setLayoutParams(new CustomView.Rect(0, 0, _viewContent.getBounds().width(), y).toLayoutParams());
    }
    protected void buttonClicked(View button) {
        super.buttonClicked(button);
        // The back button is handled by super first; each other button runs its command without an
        // argument.
        if (button == _buttonPrevious) { _calendarContainer.commandPrevious.execute(null); }
        else if (button == _buttonNext) { _calendarContainer.commandNext.execute(null); }
        else if (button == _buttonExport) { _calendarContainer.commandExport.execute(null); }
    }
    @Override protected String baseTemplateGetTitle() { return getResources().getString(R.string.StartButtonCalendar); }
    // Observer
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // Other properties and sources are ignored, so only a month change rebuilds the grid.
        if (event.getSource() == _calendarContainer && event.getPropertyName().equals("PropertyMonthNow")) { updateMonth(); }
    }
}
