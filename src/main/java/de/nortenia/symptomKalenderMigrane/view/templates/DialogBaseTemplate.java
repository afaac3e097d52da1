/*
 * Base for dialog templates: the wrapped container is kept as a DialogBase, and the template's own
 * background serves as a backdrop. The backdrop is transparent after load and hide and dark while
 * the dialog is shown, and the login and navigation bars are turned off.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.graphics.Color;

import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.DialogBase;

public class DialogBaseTemplate extends ContainerBaseTemplate {
    // Members
    private DialogBase _dialog;
    // Template
    public DialogBaseTemplate(ContainerBase container, Context context) { super(container, context); }
    protected void initialize(Object container) {
        super.initialize(container);
        // The cast requires every container given to this template to be a DialogBase.
        _dialog = (DialogBase)container;
    }
    public void load() {
        super.load();
        this.setBackgroundColor(Color.TRANSPARENT);
    }
    public void show() {
        super.show();
        // Black at alpha 178 of 255, about 70 percent opaque, dims the content behind the dialog.
        this.setBackgroundColor(Color.argb(178, 0, 0, 0));
    }
    public void hide() {
        super.hide();
        this.setBackgroundColor(Color.TRANSPARENT);
    }
    public DialogBase getDialog() { return _dialog; }
    @Override protected boolean baseTemplateLoadsBarLogin() { return false; }
    @Override protected boolean baseTemplateLoadsBarNavigation() { return false; }
}
