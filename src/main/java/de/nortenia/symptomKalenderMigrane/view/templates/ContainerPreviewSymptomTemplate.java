/*
 * Shows one recorded symptom as a row: a square in the symptom type's colour on the left, the type
 * name over the time of day in italics, and a trash-can button on the right. A click on that
 * button runs the symptom's delete command. loadView builds the row and creates the button that
 * buttonClicked compares against.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.nortenia.symptomKalenderMigrane.R;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptom;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.text.SimpleDateFormat;

public class ContainerPreviewSymptomTemplate extends ContainerPreviewBaseTemplate {
    private ContainerSymptom _symptomContainer;
    private CustomView _buttonDelete;

    public ContainerPreviewSymptomTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void initialize(Object container) {
        super.initialize(container);
        _symptomContainer = (ContainerSymptom)container;
    }

    @Override
    protected void buttonClicked(View source) {
        if (source == _buttonDelete) {
            // The command is run with a null argument; what deleting does is left to the command.
            _symptomContainer.commandDelete.execute(null);
        }
    }

    @Override
    protected void loadView() {
        super.loadView();

        // getBackground() must return a drawable here, so this line relies on a background already
        // being set. Alpha 140 of 255 makes the row partly see-through.
        _viewContent.getBackground().setAlpha(140);

        // Define view size
        setFrame(new CustomView.Rect(0, 0, getBounds().width(), Styles.heightDefault()));

        // Make place for margin
        CustomView.Rect f = _viewContent.getFrame();
        f.origin.x = Styles.marginDefault();
        f.size.width -= 2 * Styles.marginDefault();
        f.size.height = getBounds().height();
        _viewContent.setFrame(f);

        // Add colored square
        CustomView view = new CustomView(getContext());
        _viewContent.addView(view);
        // The side equals the content height, so the square holds its shape for any row height.
        view.setFrame(new CustomView.Rect(0, 0, _viewContent.getBounds().height(), _viewContent.getBounds().height()));
        view.setBackgroundColor(_symptomContainer.getSymptomType().getColor());
        view.getBackground().setAlpha(200);

        // Add label
        TextView label = new TextView(getContext());
        _viewContent.addView(label);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(0, _viewContent.getBounds().height());
        // The label starts one default margin right of the square and ends one margin before the
        // content's right edge.
        p.leftMargin = view.getFrame().right() + Styles.marginDefault();
        p.width = _viewContent.getBounds().width() - p.leftMargin - Styles.marginDefault();
        label.setLayoutParams(p);
        label.setTextColor(Styles.colorTextDefault());
        // Html.fromHtml turns the markup into styled text, with a line break between name and time
        // and the time in italics, for example 14:05 Uhr.
        label.setText(Html.fromHtml(_symptomContainer.getSymptomType().getTypeName() + "<br><i>" + new SimpleDateFormat("HH:mm 'Uhr'", Styles.locale()).format(_symptomContainer.getTimestamp()) + "</i>"));
        label.setTypeface(Styles.fontDefault());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setLines(2);

        // Add delete button
        _buttonDelete = new CustomView(getContext());
        _viewContent.addView(_buttonDelete);
        // The button is a square of heightDefault − marginGroup, inset by half a group margin from
        // the top and right edges. For content width 1000, height 100 and group margin 20 it spans
        // x 910 to 990 and y 10 to 90.
        _buttonDelete.setFrame(new CustomView.Rect(_viewContent.getBounds().width() - Styles.heightDefault() + Styles.marginGroup() / 2, Styles.marginGroup() / 2, Styles.heightDefault() - Styles.marginGroup(), Styles.heightDefault() - Styles.marginGroup()));
        _buttonDelete.setBackgroundResource(R.mipmap.trashcan);
        _buttonDelete.setOnClickListener(this);
    }
}
