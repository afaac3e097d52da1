/*
 * Form for adding or editing a symptom type: text fields for name and comment, a colour swatch
 * that acts as a button, then save, an optional delete button and cancel. Typing flows into the
 * container through afterTextChanged. The container's PropertyTextField and PropertyColor events
 * flow back through updateState, which syncs the fields, the swatch colour and whether save is
 * enabled. The container's identifier decides between adding and editing: when it is null, the
 * form gets the add title and no delete button.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.nortenia.symptomKalenderMigrane.R;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptomType;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomTextField;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.beans.PropertyChangeEvent;

public class ContainerSymptomTypeTemplate extends ContainerBaseTemplate {
    // Views
    private CustomTextField _textFieldTypeName;
    private CustomTextField _textFieldComment;
    /**
     * A plain CustomView rather than a Button, filled with the type colour; loadView makes this
     * template its click listener.
     */
    private CustomView _buttonColor;
    private Button _buttonSave;
    private Button _buttonDelete;
    private Button _buttonCancel;
    // Members
    private ContainerSymptomType _symptomTypeContainer;
    // Template
    public ContainerSymptomTypeTemplate(ContainerBase container, Context context) {
        super(container, context);
    }
    protected void initialize(Object container) {
        super.initialize(container);
        _symptomTypeContainer = (ContainerSymptomType)container;
    }
    protected void updateState() {
        super.updateState();
        // The save button exists only after loadView has run, so this block does nothing to it
        // before then.
        if (_buttonSave != null) {
            _buttonSave.setEnabled(_symptomTypeContainer.commandSave.canExecute(null));
            // A disabled button is shown by lowering its alpha to Styles.disabledButtonAlpha;
            // enabling it restores full opacity.
            _buttonSave.setAlpha(_buttonSave.isEnabled() ? 1.0f : Styles.disabledButtonAlpha());
        }
        // Text is written only when it differs, so a value just typed and pushed into the
        // container is not written back over the same field.
        baseViewSetTextIfNotEqual(_textFieldTypeName, _symptomTypeContainer.getTypeName());
        baseViewSetTextIfNotEqual(_textFieldComment, _symptomTypeContainer.getComment());
        _buttonColor.setBackgroundColor(_symptomTypeContainer.getColor());
    }
    protected void buttonClicked(View button) {
        super.buttonClicked(button);
        if (button == _buttonCancel) {_symptomTypeContainer.commandCancel.execute(null);}
        else if (button == _buttonSave) {_symptomTypeContainer.commandSave.execute(null);}
        else if (button == _buttonDelete) {_symptomTypeContainer.commandDelete.execute(null);}
        else if (button == _buttonColor) {_symptomTypeContainer.commandColor.execute(null);}
    }
    protected void loadView() {
        super.loadView();
        // y is a running top coordinate that moves below each control as it is placed.
        int y = Styles.marginGroup();

        _textFieldTypeName = baseTemplateAddTextFieldWithLabel(_viewContent, R.string.SymptomTypeTypeNameTitle, y, 1);
        y = CustomView.Rect.fromLayoutParams(_textFieldTypeName.getLayoutParams()).bottom() + Styles.marginDefault();
        _textFieldComment = baseTemplateAddTextFieldWithLabel(_viewContent, R.string.SymptomTypeCommentTitle, y, 1);
        y = CustomView.Rect.fromLayoutParams(_textFieldComment.getLayoutParams()).bottom() + Styles.marginDefault();

        TextView labelColor = baseTemplateCreateLabel(getContext().getString(R.string.SymptomTypeColorTitle));
        _viewContent.addView(labelColor);
        labelColor.setGravity(Gravity.LEFT);
        // Left-aligned and indented by marginDefault, so the label lines up with the swatch's left
        // edge.
        labelColor.setLayoutParams(CustomView.Rect.fromLayoutParams(labelColor.getLayoutParams()).offset(Styles.marginDefault(), y).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(labelColor.getLayoutParams()).bottom() + Styles.marginMinimal();

        _buttonColor = new CustomView(getContext());
        _viewContent.addView(_buttonColor);
        // Spans the content width minus marginDefault on each side, with the height of a default
        // button.
        _buttonColor.setFrame(new CustomView.Rect(Styles.marginDefault(), y, _viewContent.getBounds().width() - Styles.marginDefault() * 2, Styles.heightButtonDefault()));
        _buttonColor.setBackgroundColor(_symptomTypeContainer.getColor());
        _buttonColor.setOnClickListener(this);
        y = _buttonColor.getFrame().bottom() + Styles.marginGroup() * 2;

        CustomView separator = new CustomView(getContext());
        _viewContent.addView(separator);
        separator.setBackgroundColor(Styles.colorGreen());
        separator.setFrame(new CustomView.Rect(Styles.marginDefault(), y, _viewContent.getBounds().size.width - Styles.marginDefault() * 2, Styles.marginSeparator()));
        y = separator.getFrame().bottom() + Styles.marginGroup() * 2;

        _buttonSave = baseTemplateCreateButtonWithText(R.string.Confirm);
        _viewContent.addView(_buttonSave);
        // The extra marginGroup widens the gap above save beyond the one already added after the
        // separator.
        _buttonSave.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonSave.getLayoutParams()).offset(0, y + Styles.marginGroup()).toLayoutParams());
        y = CustomView.Rect.fromLayoutParams(_buttonSave.getLayoutParams()).bottom();

        // Only an entry with an identifier gets a delete button; without one the form ends with
        // save and cancel.
        if (_symptomTypeContainer.identifier != null) {
            _buttonDelete = baseTemplateCreateButtonWithText(R.string.Remove);
            _viewContent.addView(_buttonDelete);
            _buttonDelete.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonDelete.getLayoutParams()).offset(0, y + Styles.marginSmall()).toLayoutParams());
            y = CustomView.Rect.fromLayoutParams(_buttonDelete.getLayoutParams()).bottom();
        }
        // y is the bottom of delete when that button exists, otherwise the bottom of save, so
        // cancel follows whichever came last.
        _buttonCancel = baseTemplateCreateButtonWithText(R.string.Cancel);
        _viewContent.addView(_buttonCancel);
        _buttonCancel.setLayoutParams(CustomView.Rect.fromLayoutParams(_buttonCancel.getLayoutParams()).offset(0, y + Styles.marginSmall()).toLayoutParams());
    }
    @Override protected String baseTemplateGetTitle() { return getResources().getString(_symptomTypeContainer.identifier == null ? R.string.SymptomTypeAddTitle : R.string.SymptomTypeEditTitle); }
    // TextWatcher
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // _textFieldCurrent is the field being edited, as the base class tracks it; on every
        // change its whole text replaces the matching container value.
        if (_textFieldCurrent == _textFieldTypeName) {_symptomTypeContainer.setTypeName(_textFieldCurrent.getText().toString());}
        else if (_textFieldCurrent == _textFieldComment) {_symptomTypeContainer.setComment(_textFieldCurrent.getText().toString());}
    }
    // Observer
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        if (event.getSource() == _symptomTypeContainer) {
            // Both a text change and a colour change need the same full refresh.
            if (event.getPropertyName().equals("PropertyTextField")) { updateState(); }
            else if (event.getPropertyName().equals("PropertyColor")) { updateState(); }
        }
    }
}
