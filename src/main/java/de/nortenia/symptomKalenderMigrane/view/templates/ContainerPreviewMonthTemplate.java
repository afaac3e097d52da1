/*
 * Lays out one month as a large month-and-year title followed by a grid of day cells, one
 * ContainerPreviewDayTemplate per day, in rows of seven starting on Monday. Each cell's column
 * comes from a Calendar that starts at the month date and advances one day per list entry, so the
 * day list is read as consecutive days from that date. The cell covering the current moment gets
 * an overlay image. Finally the view's height is set to the bottom edge of the last cell.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import de.nortenia.symptomKalenderMigrane.R;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerMonth;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ContainerPreviewMonthTemplate extends ContainerPreviewBaseTemplate {
    private ContainerMonth _monthContainer;

    public ContainerPreviewMonthTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void initialize(Object object) {
        super.initialize(object);
        _monthContainer = (ContainerMonth)object;
    }

    @Override
    protected void loadView() {
        super.loadView();

        _viewContent.setBackgroundColor(Color.TRANSPARENT);

        int w = Styles.getScreenWidth() - 2 * Styles.marginDefault();
        // Full width, the height is set once the days are laid out
        setFrame(new CustomView.Rect(0, 0, w, 0));
        _viewContent.setFrame(getBounds());

        int padding = Styles.marginGroup();
        int posY = padding;

        if (_monthContainer != null && _monthContainer.getMonthDate() != null) {
            // Show month title
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Styles.locale());
            TextView labelTitle = baseTemplateCreateLabel("<big>" + formatter.format(_monthContainer.getMonthDate()) + "</big>");
            _viewContent.addView(labelTitle);

            CustomView.Rect f = CustomView.Rect.fromLayoutParams(labelTitle.getLayoutParams()).offset(Styles.marginDefault(), padding);
            labelTitle.setLayoutParams(f.toLayoutParams());
            // Rows of days begin one group margin below the title.
            posY = f.bottom() + Styles.marginGroup();

            // Add all days
            Calendar day = Calendar.getInstance(Styles.locale());
            day.setTime(_monthContainer.getMonthDate());
            CustomView viewDay;

            Calendar today = Calendar.getInstance();
            boolean todayReached = false;

            int yAdd = 0;
            int bottom = 0;
            for (int i = 0; i < _monthContainer.getDays().size(); i++) {
                viewDay = new ContainerPreviewDayTemplate(_monthContainer.getDays().get(i), getContext());
                _viewContent.addView(viewDay);
                int p;

                // Set position
                int dayInWeek = day.get(Calendar.DAY_OF_WEEK) - 2;          // (-2) because monday = 2
                if (dayInWeek < 0) {
                    dayInWeek += 7;     // monday = 0
                }
                // A Sunday gives 1 − 2 = −1 and is moved to column 6. With cells 145 wide and
                // separator 4, a Wednesday in column 2 sits at 2·145 + 2·4 = 298.
                p = dayInWeek * viewDay.getBounds().width() + dayInWeek * Styles.marginSeparator();

                // A Monday after the first entry starts a new row, one cell height plus one
                // separator lower.
                if (i != 0 && p == 0) {                 // Check if new week
                    yAdd += viewDay.getBounds().height() + Styles.marginSeparator();
                }

                viewDay.setFrame(viewDay.getBounds().offset(p, posY + yAdd));

                // Remember the lowest edge for the view height
                bottom = viewDay.getFrame().bottom();

                // todayReached turns true at the first cell whose start lies before now. With the
                // check below, the overlay goes on the cell whose start is before now while the
                // start of the following cell is after it.
                if (!todayReached && today != null && day.before(today)) {
                    todayReached = true;
                }

                // Increment day
                day.add(Calendar.DAY_OF_MONTH, 1);

                if (today != null && day.after(today) && todayReached) {
                    // Clearing today ensures only one cell is marked. For a month that starts
                    // after now, no cell is marked, since todayReached stays false.
                    today = null;

                    // Mark today
                    CustomView view = new CustomView(getContext());
                    viewDay.addView(view);
                    view.setFrame(viewDay.getBounds());
                    view.setBackgroundResource(R.mipmap.overlay_day);
                }
            }

            CustomView.Rect frame = getFrame();
            // With no days, bottom stays 0 and the preview has no height; without a month date the
            // height set at the start, 0, also remains.
            frame.size.height = bottom;
            setFrame(frame);
            _viewContent.setFrame(getBounds());
        }
    }

    protected String previewDefaultTemplateGetTitle() {
        return ((ContainerBase)_container).title;
    }

    @Override
    protected void buttonClicked(View source) {

    }

}
