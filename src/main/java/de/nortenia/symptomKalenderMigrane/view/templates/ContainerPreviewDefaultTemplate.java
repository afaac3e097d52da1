/*
 * Shows a container as a single row of standard height holding its title in at most two lines, cut
 * off with an ellipsis. loadView keeps the current width, fixes the height, insets the content by
 * the default margin on each side and places the label inside it with another such margin.
 * Subclasses can change the text by overriding previewDefaultTemplateGetTitle, which loadView
 * calls.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

public class ContainerPreviewDefaultTemplate extends ContainerPreviewBaseTemplate {
    public ContainerPreviewDefaultTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void initialize(Object container) {
        super.initialize(container);
    }

    @Override
    protected void loadView() {
        super.loadView();

        // Define view size
        setFrame(new CustomView.Rect(0, 0, getBounds().width(), Styles.heightDefault()));

        // Make place for margin
        CustomView.Rect f = _viewContent.getFrame();
        f.origin.x = Styles.marginDefault();
        // Shifting right by one margin and narrowing by two leaves an equal gap on both sides; for
        // width 400 and margin 16 the content spans x 16 to 384.
        f.size.width -= 2 * Styles.marginDefault();
        f.size.height = getBounds().height();
        _viewContent.setFrame(f);

        // Add label
        TextView labelTitle = new TextView(getContext());
        _viewContent.addView(labelTitle);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(0, _viewContent.getBounds().height());
        p.leftMargin = Styles.marginDefault();
        p.width = _viewContent.getBounds().width() - p.leftMargin - Styles.marginDefault();
        labelTitle.setLayoutParams(p);
        labelTitle.setTextColor(Styles.colorTextDefault());
        labelTitle.setText(previewDefaultTemplateGetTitle());
        labelTitle.setTypeface(Styles.fontDefault());
        labelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        labelTitle.setGravity(Gravity.CENTER_VERTICAL);
        labelTitle.setEllipsize(TextUtils.TruncateAt.END);
        labelTitle.setLines(2);
    }

    protected String previewDefaultTemplateGetTitle() {
        return ((ContainerBase)_container).title;
    }
}
