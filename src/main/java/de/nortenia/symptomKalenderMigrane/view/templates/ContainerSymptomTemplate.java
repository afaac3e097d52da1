/*
 * Shows and edits one symptom entry: a date button and a time button that show the container's
 * timestamp, then three command buttons, each with a subtitle label under it. The template listens
 * to the container for property changes from initialize until dispose, and a PropertyTimestamp
 * change redraws both time buttons through updateState. Taps on the date and time buttons open
 * pickers built once in initialize. Their callbacks merge the chosen fields into the current
 * timestamp and write it back to the container. The command buttons first fill in a missing
 * timestamp with the current time, then run the matching container command.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import de.nortenia.symptomKalenderMigrane.R;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptom;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ContainerSymptomTemplate extends ContainerBaseTemplate implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    // Views
    private Button _buttonDate;
    private Button _buttonTimestamp;
    private Button _buttonSymptomNow;
    private Button _buttonSymptomEnd;
    private Button _buttonDrug;
    // Members
    private ContainerSymptom _symptomContainer;
    /**
     * Both pickers are built once in initialize and seeded from the timestamp at that moment, or
     * from the current time when it is null; later timestamp changes do not re-seed them.
     */
    private DatePickerDialog _datePicker;
    private TimePickerDialog _timePicker;
    // Template
    public ContainerSymptomTemplate(ContainerBase container, Context context) { super(container, context); }
    protected void initialize(Object container) {
        super.initialize(container);
        _symptomContainer = (ContainerSymptom)container;
        // Paired with removePropertyChangeListener in dispose; without that removal the container
        // would keep notifying a disposed template.
        _symptomContainer.addPropertyChangeListener(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(_symptomContainer.getTimestamp() == null ? new Date() : _symptomContainer.getTimestamp());
        _datePicker = new DatePickerDialog(this.getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The final true selects 24-hour mode, which matches the HH:mm pattern used for the button
        // text.
        _timePicker = new TimePickerDialog(this.getContext(), TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }
    public void dispose() {
        _symptomContainer.removePropertyChangeListener(this);
        super.dispose();
    }
    protected void updateState() {
        super.updateState();
        // A null timestamp means the entry has no explicit time yet, so both buttons show resource
        // texts for today and now instead of formatted values.
        String date = this.getResources().getString(R.string.SymptomDateToday);
        if (_symptomContainer.getTimestamp() != null) {
            // The quoted part is literal text, so the date button shows 'Datum: ' followed by day,
            // month and four-digit year separated by dots.
            SimpleDateFormat format = new SimpleDateFormat("'Datum: 'dd.MM.yyyy", Styles.locale());
            date = format.format(_symptomContainer.getTimestamp());
        }
        _buttonDate.setText(date);
        String timestamp = this.getResources().getString(R.string.SymptomTimestampNow);
        if (_symptomContainer.getTimestamp() != null) {
            // Example: a timestamp at 14:05 gives 'Zeitpunkt: 14:05 Uhr'; HH counts hours 0 to 23.
            SimpleDateFormat format = new SimpleDateFormat("'Zeitpunkt: 'HH:mm 'Uhr'", Styles.locale());
            timestamp = format.format(_symptomContainer.getTimestamp());
        }
        _buttonTimestamp.setText(timestamp);
    }
    protected void buttonClicked(View button) {
        super.buttonClicked(button);
        // The three commands need a concrete time, so a timestamp that is still null is set to the
        // moment of the tap before the command runs; a timestamp already set through the pickers
        // is kept.
        if (button == _buttonSymptomNow || button == _buttonSymptomEnd || button == _buttonDrug) {
            if (_symptomContainer.getTimestamp() == null) {_symptomContainer.setTimestamp(new Date());}
        }
        if (button == _buttonSymptomNow) { _symptomContainer.commandSymptomNow.execute(null); }
        else if (button == _buttonSymptomEnd) { _symptomContainer.commandSymptomEnd.execute(null); }
        else if (button == _buttonDrug) { _symptomContainer.commandDrug.execute(null); }
        else if (button == _buttonDate) {
            // Recomputed on every opening so the upper limit follows the clock and days after
            // today cannot be picked.
            _datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            _datePicker.show();
        }
        else if (button == _buttonTimestamp) { _timePicker.show(); }
    }
    protected void loadView() {
        super.loadView();
        // y is a running top coordinate: each control is shifted down by y, then y moves to that
        // control's bottom plus a margin.
        int y = Styles.marginGroup() * 2;

        _buttonDate = baseTemplateCreateButtonWithText("", ContainerBaseTemplate.ButtonColor.Empty);
        _viewContent.addView(_buttonDate);
        _buttonDate.setTextColor(Styles.colorDarkGray());
        _buttonDate.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonDate.getLayoutParams()).offset(0, y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(_buttonDate.getLayoutParams()).bottom() + Styles.marginDefault();
        _buttonTimestamp = baseTemplateCreateButtonWithText("", ContainerBaseTemplate.ButtonColor.Empty);
        _viewContent.addView(_buttonTimestamp);
        _buttonTimestamp.setTextColor(Styles.colorDarkGray());
        _buttonTimestamp.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonTimestamp.getLayoutParams()).offset(0, y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(_buttonTimestamp.getLayoutParams()).bottom() + Styles.marginGroup() * 2;

        CustomView separator = new CustomView(getContext());
        _viewContent.addView(separator);
        separator.setBackgroundColor(Styles.colorGreen());
        // A thin bar whose height is marginSeparator, inset by marginDefault on both sides of the
        // content width.
        separator.setFrame(new CustomView.Rect(Styles.marginDefault(), y, _viewContent.getBounds().size.width - Styles.marginDefault() * 2, Styles.marginSeparator()));
        // Measured from the separator's top, not its bottom, so the gap to the commands includes
        // the bar's own height.
        y = y + Styles.marginGroup() * 2;
        loadViewCommands(y);
    }
    /**
     * The command buttons below the separator, from y down.
     */
    protected void loadViewCommands(int y) {
        // The resource text is a format string that is filled with the symptom title.
        _buttonSymptomNow = baseTemplateCreateButtonWithText(String.format(getResources().getString(R.string.SymptomButtonSymptomNow), _symptomContainer.title), ContainerBaseTemplate.ButtonColor.Red);
        _viewContent.addView(_buttonSymptomNow);
        _buttonSymptomNow.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonSymptomNow.getLayoutParams()).offset(0, y).toLayoutParams());
        // No margin is added here, so each label sits directly under its button; marginGroup is
        // added only after the label, to set off the next button.
        y = CustomView.Rect.fromLayoutParams(_buttonSymptomNow.getLayoutParams()).bottom();

        TextView labelSymptomNow = baseTemplateCreateLabel(_symptomContainer.getSubtitleSymptomNow());
        _viewContent.addView(labelSymptomNow);
        labelSymptomNow.setLayoutParams(CustomView.Rect.fromLayoutParams(labelSymptomNow.getLayoutParams()).offset(0, y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(labelSymptomNow.getLayoutParams()).bottom() + Styles.marginGroup();

        _buttonSymptomEnd = baseTemplateCreateButtonWithText(String.format(getResources().getString(R.string.SymptomButtonSymptomEnd), _symptomContainer.title), ContainerBaseTemplate.ButtonColor.Green);
        _viewContent.addView(_buttonSymptomEnd);
        _buttonSymptomEnd.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonSymptomEnd.getLayoutParams()).offset(0, y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(_buttonSymptomEnd.getLayoutParams()).bottom();

        TextView labelSymptomEnd = baseTemplateCreateLabel(_symptomContainer.getSubtitleSymptomEnd());
        _viewContent.addView(labelSymptomEnd);
        labelSymptomEnd.setLayoutParams(CustomView.Rect.fromLayoutParams(labelSymptomEnd.getLayoutParams()).offset(0, y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(labelSymptomEnd.getLayoutParams()).bottom() + Styles.marginGroup();

        // Takes its text straight from a string resource, without inserting the title.
        _buttonDrug = baseTemplateCreateButtonWithText(R.string.SymptomButtonDrug, ContainerBaseTemplate.ButtonColor.Yellow);
        _viewContent.addView(_buttonDrug);
        _buttonDrug.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonDrug.getLayoutParams()).offset(0, y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(_buttonDrug.getLayoutParams()).bottom();

        TextView labelDrug = baseTemplateCreateLabel(_symptomContainer.getSubtitleDrug());
        _viewContent.addView(labelDrug);
        labelDrug.setLayoutParams(CustomView.Rect.fromLayoutParams(labelDrug.getLayoutParams()).offset(0, y).toLayoutParams());
    }
    @Override protected String baseTemplateGetTitle() { return _symptomContainer.title; }
    // OnDateSetListener, OnTimeSetListener
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        // Keeps the time of day of the current timestamp, or of now, and replaces only year, month
        // and day; DatePicker months are zero-based like Calendar months, so the value is passed
        // through unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(_symptomContainer.getTimestamp() == null ? new Date() : _symptomContainer.getTimestamp());
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // When the container reports this as a PropertyTimestamp change, propertyChange redraws
        // the buttons.
        _symptomContainer.setTimestamp(calendar.getTime());
    }
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Keeps the date and replaces hour and minute; seconds and milliseconds stay those of the
        // base time. Example: a base time of 09:30:15 with 14:05 picked gives 14:05:15 on the same
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(_symptomContainer.getTimestamp() == null ? new Date() : _symptomContainer.getTimestamp());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        _symptomContainer.setTimestamp(calendar.getTime());
    }
    // Observer
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // Events from other sources and other property names get only the base class handling
        // above.
        if (event.getSource() == _symptomContainer) {
            if (event.getPropertyName().equals("PropertyTimestamp")) { updateState(); }
        }
    }
}
