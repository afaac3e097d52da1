/*
 * A screen-filling view bound to one ContainerBase. Subclasses override initialize to keep typed
 * references, loadView to build views, updateState to fill them and propertyChange to react to the
 * container's events. Because the constructor calls initialize and loadView, a subclass's
 * overrides run before its own constructor body and field initializers, so its fields must be
 * assigned in initialize and must not have initializers that would overwrite them. Every helper
 * places views absolutely through FrameLayout params, and callers stack views with a running y.
 * Clicks on buttons made here go to buttonClicked, and edits in text fields made here go to the
 * TextWatcher methods.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import de.nortenia.symptomKalenderMigrane.MainActivity;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomTextField;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Shows a container: a navigation bar with its title and a back button where the template loads
 * one, and the content view below it. The constructor runs initialize, then load: the container is
 * loaded by its handlers, then loadView builds the views and updateState fills them. dispose
 * unloads the container.
 */
public class ContainerBaseTemplate extends CustomView implements View.OnClickListener, TextWatcher, PropertyChangeListener {
    /**
     * Empty is transparent with dark text and a light grey pressed state; Yellow and OvalYellow
     * use dark text and the rest use white; the Oval values draw an ellipse.
     */
    public enum ButtonColor { Empty, Red, Green, Yellow, OvalRed, OvalGreen, OvalYellow }

    /**
     * Typed Object so that subclasses can cast it; initialize sets it before load runs.
     */
    protected Object _container;
    /**
     * Set in loadView and null before that, which contentWidth checks.
     */
    protected CustomView _viewContent;
    /**
     * Written only when a field gains focus, so it keeps pointing at the last focused field after
     * the focus moves on.
     */
    protected CustomTextField _textFieldCurrent;
    /**
     * Set only when the navigation bar is built; otherwise it stays null and never matches a
     * clicked view.
     */
    private Button _buttonBack;

    public ContainerBaseTemplate(ContainerBase container, Context context) {
        super(context);
        // initialize must come before load, which reads _container and calls the overridden view
        // methods.
        initialize(container);
        load();
    }

    protected void initialize(Object container) {
        _container = container;
    }

    public void load() {
        ((ContainerBase) _container).load();
        ((ContainerBase) _container).addPropertyChangeListener(this);
        // Listening starts before loadView, so an event fired while the views are built reaches
        // propertyChange before a subclass's views exist.
        loadView();
        updateState();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Disposes the templates inside this one, then stops listening and unloads the container.
     */
    public void dispose() {
        // Children are disposed first, while the view tree is still intact, so nested templates
        // unload their own containers before this one does.
        disposeTemplates(this);
        ((ContainerBase) _container).removePropertyChangeListener(this);
        ((ContainerBase) _container).unload();
    }

    /**
     * Walks depth-first but stops at a template, whose own dispose handles its subtree; it removes
     * no views.
     */
    protected static void disposeTemplates(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ContainerBaseTemplate) {
                ((ContainerBaseTemplate) child).dispose();
            } else if (child instanceof ViewGroup) {
                disposeTemplates((ViewGroup) child);
            }
        }
    }

    /**
     * The whole screen; the content view lies below the navigation bar, if any.
     */
    protected void loadView() {
        // Later sizes are read back through getBounds, which reads these params, so the frame must
        // be set first.
        setFrame(new Rect(0, 0, Styles.getScreenWidth(), Styles.getScreenHeight()));
        int top = 0;
        if (baseTemplateLoadsBarNavigation()) {
            CustomView bar = new CustomView(getContext());
            addView(bar);
            bar.setFrame(new Rect(0, 0, getBounds().width(), Styles.heightDefault()));
            bar.setBackgroundColor(Styles.colorDarkGray());

            _buttonBack = new Button(getContext());
            bar.addView(_buttonBack);
            _buttonBack.setText("Zurück");
            _buttonBack.setAllCaps(false);
            // The back button spans two default heights at the left end of the bar.
            _buttonBack.setLayoutParams(new Rect(0, 0, Styles.heightDefault() * 2, Styles.heightDefault()).toLayoutParams());
            _buttonBack.setOnClickListener(this);

            // The title is escaped, then bolded, because the label renders HTML; String.valueOf
            // shows a null title as the text null. Its width leaves two default heights on each
            // side: at 48 px on a 1080 px screen, 1080 - 4 * 48 = 888 px, starting at x 96.
            TextView labelTitle = baseTemplateCreateLabel("<b>" + Html.escapeHtml(String.valueOf(baseTemplateGetTitle())) + "</b>", getBounds().width() - 4 * Styles.heightDefault());
            bar.addView(labelTitle);
            labelTitle.setTextColor(Color.WHITE);
            // Keeps the measured width but takes the bar's full height, so gravity centres the
            // text vertically too.
            labelTitle.setLayoutParams(new Rect(2 * Styles.heightDefault(), 0, labelTitle.getLayoutParams().width, Styles.heightDefault()).toLayoutParams());
            labelTitle.setGravity(Gravity.CENTER);
            top = Styles.heightDefault();
        }
        _viewContent = new CustomView(getContext());
        addView(_viewContent);
        // The content takes the rest of the height: on a 2400 px screen with a 48 px bar, 2352 px
        // starting at y 48.
        _viewContent.setFrame(new Rect(0, top, getBounds().width(), getBounds().height() - top));
    }

    /**
     * Adds a scroll view of the frame to the content view and returns the view it scrolls, whose
     * height the caller sets.
     */
    protected CustomView baseTemplateAddScrollView(Rect frame) {
        ScrollView scroll = new ScrollView(getContext());
        // ScrollView extends FrameLayout, so the FrameLayout params that callers later set on the
        // returned view are valid for it.
        _viewContent.addView(scroll, frame.toLayoutParams());
        CustomView view = new CustomView(getContext());
        scroll.addView(view);
        return view;
    }

    /**
     * Hook for subclasses; load calls it once, after loadView.
     */
    protected void updateState() {
    }

    protected void buttonClicked(View source) {
        if (source == _buttonBack) {
            // Going back is left to the activity's own back handling.
            MainActivity.getSharedActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        buttonClicked(view);
    }

    protected String baseTemplateGetTitle() {
        return ((ContainerBase) _container).title;
    }

    /**
     * A subclass that returns false gets no bar, and its content view starts at y 0.
     */
    protected boolean baseTemplateLoadsBarNavigation() {
        return true;
    }

    /**
     * The app has no sign-in, so no template loads a login bar.
     */
    protected boolean baseTemplateLoadsBarLogin() {
        return false;
    }

    protected TextView baseTemplateCreateLabel(String html) {
        return baseTemplateCreateLabel(html, contentWidth());
    }

    /**
     * The content view's width, or the template's before the content view exists.
     */
    private int contentWidth() {
        // Lets the helpers work during loadView too, before the content view has been created.
        return _viewContent != null ? _viewContent.getBounds().width() : getBounds().width();
    }

    /**
     * A centred label of the given width showing HTML; its height fits the text.
     */
    protected TextView baseTemplateCreateLabel(String html, int width) {
        TextView label = new TextView(getContext());
        // A null string shows as empty. The text is rendered as HTML, so callers escape plain text
        // with Html.escapeHtml first.
        label.setText(Html.fromHtml(html == null ? "" : html));
        label.setTextColor(Styles.colorTextDefault());
        label.setTypeface(Styles.fontDefault());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        // Measuring at an exact width and an unspecified height gives the wrapped text's height
        // before the label is attached, so callers can stack it at once.
        label.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        label.setLayoutParams(new Rect(0, 0, width, label.getMeasuredHeight()).toLayoutParams());
        return label;
    }

    protected Button baseTemplateCreateButtonWithText(int resId) {
        return baseTemplateCreateButtonWithText(resId, ButtonColor.Green);
    }

    protected Button baseTemplateCreateButtonWithText(int resId, ButtonColor color) {
        return baseTemplateCreateButtonWithText(getResources().getString(resId), color);
    }

    /**
     * A button across the content width less the margins, at y 0; an oval one is an ellipse in the
     * middle. A pressed button turns darker.
     */
    protected Button baseTemplateCreateButtonWithText(String text, ButtonColor color) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTypeface(Styles.fontDefault());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        button.setOnClickListener(this);

        boolean oval = color == ButtonColor.OvalRed || color == ButtonColor.OvalGreen || color == ButtonColor.OvalYellow;
        int fill = Color.TRANSPARENT;
        if (color == ButtonColor.Red || color == ButtonColor.OvalRed) {
            fill = Styles.colorRed();
        } else if (color == ButtonColor.Green || color == ButtonColor.OvalGreen) {
            fill = Styles.colorGreen();
        } else if (color == ButtonColor.Yellow || color == ButtonColor.OvalYellow) {
            fill = Styles.colorYellow();
        }
        // Yellow fills and the transparent Empty button get dark text for contrast; the other
        // fills get white.
        boolean darkText = color == ButtonColor.Empty || color == ButtonColor.Yellow || color == ButtonColor.OvalYellow;
        button.setTextColor(darkText ? Styles.colorTextDefault() : Color.WHITE);

        StateListDrawable background = new StateListDrawable();
        // The pressed entry must be added first: StateListDrawable uses the first entry that
        // matches, and the empty state set matches every state. darker turns the green fill
        // rgb(56, 142, 60) into rgb(42, 106, 45).
        background.addState(new int[]{android.R.attr.state_pressed}, buttonShape(color == ButtonColor.Empty ? Styles.colorLightGray() : darker(fill), oval));
        background.addState(new int[]{}, buttonShape(fill, oval));
        button.setBackground(background);

        // The frame spans the content width less a margin on each side: 1080 - 2 * 42 = 996 px.
        int width = contentWidth() - 2 * Styles.marginDefault();
        Rect frame = new Rect(Styles.marginDefault(), 0, width, Styles.heightButtonDefault());
        if (oval) {
            // An oval is a quarter of the screen high and 1.5 times that wide, capped at the
            // button width and centred between the margins: on a 2400 px screen, 900 x 600 at x 42
            // + (996 - 900) / 2 = 90.
            int size = Styles.getScreenHeight() / 4;
            int sizeWide = Math.min(width, size * 3 / 2);
            frame = new Rect(Styles.marginDefault() + (width - sizeWide) / 2, 0, sizeWide, size);
        }
        button.setLayoutParams(frame.toLayoutParams());
        return button;
    }

    private static Drawable buttonShape(int color, boolean oval) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        shape.setCornerRadius(oval ? 0 : Styles.marginSmall());
        shape.setColor(color);
        return shape;
    }

    private static int darker(int color) {
        // Scales each channel to three quarters with integer division; Color.rgb makes the result
        // opaque.
        return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
    }

    /**
     * Adds a label and below it a text field of the given lines at y, inset by marginDefault. The
     * field becomes the current one when it gets the focus.
     */
    protected CustomTextField baseTemplateAddTextFieldWithLabel(ViewGroup parent, int labelResId, int y, int lines) {
        TextView label = baseTemplateCreateLabel(Html.escapeHtml(getResources().getString(labelResId)));
        parent.addView(label);
        label.setGravity(Gravity.LEFT);
        // Moves the label to x marginDefault and the given y, keeping the size it was measured at.
        label.setLayoutParams(Rect.fromLayoutParams(label.getLayoutParams()).offset(Styles.marginDefault(), y).toLayoutParams());

        final CustomTextField textField = new CustomTextField(getContext());
        parent.addView(textField);
        textField.setLines(lines);
        textField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        // Measured at the label's width less two margins, so its height fits the requested number
        // of lines before layout.
        textField.measure(MeasureSpec.makeMeasureSpec(label.getLayoutParams().width - 2 * Styles.marginDefault(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Placed directly below the label's bottom edge.
        textField.setLayoutParams(new Rect(Styles.marginDefault(), Rect.fromLayoutParams(label.getLayoutParams()).bottom(), label.getLayoutParams().width - 2 * Styles.marginDefault(), textField.getMeasuredHeight()).toLayoutParams());
        textField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                _textFieldCurrent = textField;
            }
        });
        // Edits reach this template's afterTextChanged, which does nothing unless a subclass
        // overrides it.
        textField.addTextChangedListener(this);
        return textField;
    }

    /**
     * Writes the text (null as empty) only when the view shows another, so a field being edited
     * keeps its cursor.
     */
    protected void baseViewSetTextIfNotEqual(TextView view, String text) {
        String value = text == null ? "" : text;
        if (!view.getText().toString().equals(value)) {
            view.setText(value);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Does nothing here; the subclasses call it first and then check the event's source and
     * property name.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
    }
}
