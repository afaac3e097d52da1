/*
 * Builds a modal colour picker on top of a DialogColorPicker. loadView stacks a title, three 0–255
 * sliders, a swatch and two buttons in a white panel, keeping a running y for the next top edge,
 * and centres the panel vertically once the total height is known. Moving a slider writes that
 * channel into the picker; a "PropertyColor" change from the picker then comes back through
 * propertyChange to updateState, which repaints the swatch. Confirm and Cancel only set the
 * picker's state. initialize must have stored _colorPicker before loadView reads it, and
 * updateState needs the swatch that loadView creates.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import de.nortenia.symptomKalenderMigrane.R;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.DialogBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.DialogColorPicker;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.beans.PropertyChangeEvent;

/**
 * The colour dialog: a panel with the title, a slider each for red, green and blue, a swatch of
 * the colour, and Confirm and Cancel.
 */
public class DialogColorPickerTemplate extends DialogBaseTemplate implements SeekBar.OnSeekBarChangeListener {
    // Views
    private SeekBar _seekBarRed;
    private SeekBar _seekBarGreen;
    private SeekBar _seekBarBlue;
    private CustomView _viewSwatch;
    private Button _buttonConfirm;
    private Button _buttonCancel;
    // Members
    private DialogColorPicker _colorPicker;
    // Template
    public DialogColorPickerTemplate(ContainerBase container, Context context) { super(container, context); }
    protected void initialize(Object container) {
        super.initialize(container);
        // The cast throws ClassCastException if the container is not a DialogColorPicker.
        _colorPicker = (DialogColorPicker)container;
    }
    protected void loadView() {
        super.loadView();
        CustomView panel = new CustomView(getContext());
        _viewContent.addView(panel);
        panel.setBackgroundColor(Color.WHITE);
        // y is the top edge for the next view, measured from the panel's top; each block below
        // moves it past its own bottom.
        int y = Styles.marginGroup();

        TextView labelTitle = baseTemplateCreateLabel("<b>" + _colorPicker.title + "</b>");
        panel.addView(labelTitle);
        labelTitle.setLayoutParams(CustomView.Rect.fromLayoutParams(labelTitle.getLayoutParams()).offset(0, y).toLayoutParams());
        // The next block starts below the title's bottom plus a group margin, so a title that
        // wraps onto more lines pushes everything below it down.
        y = CustomView.Rect.fromLayoutParams(labelTitle.getLayoutParams()).bottom() + Styles.marginGroup();

        // Each slider fills one row of default height and starts at the picker's current value for
        // its channel.
        _seekBarRed = createSeekBar(panel, _colorPicker.getRed(), y, Color.RED);
        y += Styles.heightDefault();
        _seekBarGreen = createSeekBar(panel, _colorPicker.getGreen(), y, Color.GREEN);
        y += Styles.heightDefault();
        _seekBarBlue = createSeekBar(panel, _colorPicker.getBlue(), y, Color.BLUE);
        y += Styles.heightDefault();

        _viewSwatch = new CustomView(getContext());
        panel.addView(_viewSwatch);
        // The swatch spans the content width less a default margin on each side; with a width of
        // 1080 and a margin of 16 it would be 1048 wide.
        _viewSwatch.setFrame(new CustomView.Rect(Styles.marginDefault(), y, _viewContent.getBounds().width() - 2 * Styles.marginDefault(), Styles.heightButtonDefault()));
        y = _viewSwatch.getFrame().bottom() + Styles.marginGroup();

        _buttonConfirm = baseTemplateCreateButtonWithText(R.string.Confirm);
        panel.addView(_buttonConfirm);
        _buttonConfirm.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonConfirm.getLayoutParams()).offset(0, y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(_buttonConfirm.getLayoutParams()).bottom() + Styles.marginSmall();
        _buttonCancel = baseTemplateCreateButtonWithText(R.string.Cancel, ContainerBaseTemplate.ButtonColor.Red);
        panel.addView(_buttonCancel);
        _buttonCancel.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonCancel.getLayoutParams()).offset(0, y).toLayoutParams());
        // After this line y is the panel's full height, including a group margin under Cancel.
        y = CustomView.Rect.fromLayoutParams(_buttonCancel.getLayoutParams()).bottom() + Styles.marginGroup();

        // The panel sits in the middle of the dimmed screen.
        panel.setFrame(new CustomView.Rect(0, (_viewContent.getBounds().height() - y) / 2, _viewContent.getBounds().width(), y));
    }
    /**
     * A slider from 0 to 255 in the colour of its part.
     */
    private SeekBar createSeekBar(CustomView parent, int value, int y, int color) {
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setProgressTintList(ColorStateList.valueOf(color));
        seekBar.setThumbTintList(ColorStateList.valueOf(color));
        parent.addView(seekBar);
        // The maximum is raised before the value is set because ProgressBar clamps progress to its
        // current maximum, 100 by default; setting 200 first would leave the slider at 100.
        seekBar.setMax(255);
        seekBar.setProgress(value);
        // The listener is attached only after the initial value is set, so building the slider
        // does not write that value back into the picker.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setLayoutParams(new CustomView.Rect(Styles.marginDefault(), y, _viewContent.getBounds().width() - 2 * Styles.marginDefault(), Styles.heightDefault()).toLayoutParams());
        return seekBar;
    }
    protected void updateState() {
        super.updateState();
        // The swatch takes the picker's combined colour rather than reading the three sliders.
        _viewSwatch.setBackgroundColor(_colorPicker.getColor());
    }
    protected void buttonClicked(View button) {
        super.buttonClicked(button);
        // This method only changes the picker's state; it removes no view itself.
        if (button == _buttonConfirm) { _colorPicker.setState(DialogBase.StateConfirmed); }
        else if (button == _buttonCancel) { _colorPicker.setState(DialogBase.StateCancelled); }
    }
    // OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Android also calls this for progress set from code, with fromUser false; since fromUser
        // is ignored, programmatic changes reach the picker too.
        if (seekBar == _seekBarRed) { _colorPicker.setRed(progress); }
        else if (seekBar == _seekBarGreen) { _colorPicker.setGreen(progress); }
        else if (seekBar == _seekBarBlue) { _colorPicker.setBlue(progress); }
    }
    /**
     * Only value changes matter, so the start and end of a drag are ignored.
     */
    public void onStartTrackingTouch(SeekBar seekBar) { }
    public void onStopTrackingTouch(SeekBar seekBar) { }
    // Observer
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // Other properties and other sources reach only the base class's handler.
        if (event.getSource() == _colorPicker && event.getPropertyName().equals("PropertyColor")) { updateState(); }
    }
}
