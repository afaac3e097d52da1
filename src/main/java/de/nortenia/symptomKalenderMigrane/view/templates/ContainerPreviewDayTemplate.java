/*
 * Draws one calendar cell for a day: a red or green full-cell background for migraine and
 * migraine-end entries, split into left and right halves when both occur, a centred badge for pill
 * entries, a translucent bar of coloured dots for the other symptoms, a grey weekend or light grey
 * weekday background, and the day number over its German weekday abbreviation. loadView sizes the
 * cell to one seventh of the screen row and calls updateView, which rebuilds all child views.
 * propertyChange calls updateView again when the day's symptom list changes. The listener added in
 * initialize stays attached until dispose removes it.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerDay;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptom;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView.Rect;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ContainerPreviewDayTemplate extends ContainerPreviewBaseTemplate {
    private ContainerDay _dayContainer;

    public ContainerPreviewDayTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void initialize(Object container) {
        super.initialize(container);
        _dayContainer = (ContainerDay)container;

        // Bind child change event
        _dayContainer.addPropertyChangeListener(this);
    }

    @Override
    public void dispose() {
        // Undoes the registration made in initialize, so later symptom changes no longer reach
        // propertyChange.
        _dayContainer.removePropertyChangeListener(this);
        super.dispose();
    }

    private void updateView() {
        // Clearing first means each call after a symptom change starts from an empty cell instead
        // of stacking new views on the old ones.
        _viewContent.removeAllViews();

        int width = _viewContent.getBounds().width();
        int height = _viewContent.getBounds().height();

        // Four dots and five equal gaps fill the width. For example, width 100 gives diameter 20
        // and margin 4, because 4·20 + 5·4 = 100; posY is then 2.
        int diameter = width / 5;
        int margin = (width - diameter * 4) / 5;
        int position = margin;
        int posY = margin / 2;

        // A new list is built so that the removals below leave the day's own children untouched.
        ArrayList symptoms = new ArrayList<>(_dayContainer.getSymptoms().children);
        CustomView viewDots = null;

        CustomView viewMigraine = null;
        CustomView viewMigraineEnd = null;
        int pillsTaken = 0;
        // Dark day text unless a migraine background is shown without a pill badge
        boolean darkText = true;
        // Walks backwards so that removing entry i does not shift entries still to be visited.
        // Afterwards the list holds only entries other than migraine and migraine end, and
        // pillsTaken counts the pill entries among them.
        for (int i = symptoms.size() - 1; i >= 0; i--) {
            ContainerSymptom symptom = (ContainerSymptom) symptoms.get(i);

            if (symptom.getSymptomType().identifier.equals("Migr\u00e4ne")) {
                // Migraine over complete day
                viewMigraine = new CustomView(getContext());
                _viewContent.addView(viewMigraine);

                viewMigraine.setFrame(new Rect(0, 0, width, height));
                viewMigraine.setBackgroundColor(Styles.colorRed());

                // Remove symptom from list
                symptoms.remove(i);
                darkText = false;
            } else if (symptom.getSymptomType().identifier.equals("Migr\u00e4ne Ende")) {
                // Migraine end over complete day
                viewMigraineEnd = new CustomView(getContext());
                _viewContent.addView(viewMigraineEnd);

                viewMigraineEnd.setFrame(new Rect(0, 0, width, height));
                viewMigraineEnd.setBackgroundColor(Styles.colorGreen());

                // Remove symptom from list
                symptoms.remove(i);
                darkText = false;
            } else if (symptom.getSymptomType().identifier.equals("Tablette genommen")) {
                pillsTaken++;
            }
        }
        // When both kinds occur, each background is halved: for width 100 the migraine view covers
        // x 0 to 50 and the end view starts at 50 with width 50.
        if (viewMigraine != null && viewMigraineEnd != null) {
            Rect frameMigraine = viewMigraine.getFrame();
            frameMigraine.size.width = frameMigraine.size.width / 2;
            viewMigraine.setFrame(frameMigraine);

            Rect frameMigraineEnd = viewMigraineEnd.getFrame();
            frameMigraineEnd.size.width = frameMigraineEnd.size.width / 2;
            frameMigraineEnd.origin.x = frameMigraine.right();
            viewMigraineEnd.setFrame(frameMigraineEnd);
        }

        int dotCount = 0;
        for (int i = 0; i < symptoms.size(); i++) {
            ContainerSymptom symptom = (ContainerSymptom) symptoms.get(i);

            // Show a "+" after three dots when there are more than four entries besides pills. The
            // further dots are left out, and a pill later in the list still gets its badge.
            if (symptoms.size() - pillsTaken > 4 && dotCount >= 3 && !symptom.getSymptomType().identifier.equals("Tablette genommen")) {
                // At dotCount 3 the comparison is false, the count becomes 4 and the "+" is drawn
                // once; any later entry reaching this branch is skipped, since the count is then
                // above 3.
                if (dotCount++ > 3) {
                    continue;
                }
                TextView morelabel = baseTemplateCreateLabel("+", diameter);
                _viewContent.addView(morelabel);

                Rect f = CustomView.Rect.fromLayoutParams(morelabel.getLayoutParams());
                f = f.offset(position, _viewContent.getBounds().bottom() - f.size.height + 2 * margin);
                morelabel.setLayoutParams(f.toLayoutParams());
                continue;
            }

            CustomView view = new CustomView(getContext());
            Rect frame = new Rect(0, 0, diameter, diameter);
            GradientDrawable bg = new GradientDrawable();
            bg.setSize(diameter, diameter);
            bg.setColor(symptom.getSymptomType().getColor());

            // If Symptom = "Tablette genommen", display badge
            if (symptom.getSymptomType().identifier.equals("Tablette genommen")) {
                bg.setCornerRadius(0);
                frame.size.width *= 2;
                // The badge is 2 dot diameters wide and 3.3 high, centred horizontally. For
                // diameter 20 it is 40 × 66 at x = width/2 − 20.
                frame.size.height = (int)(3.3f * frame.size.height);
                frame = frame.offset(width / 2 - frame.width() / 2, Styles.marginMinimal());
                _viewContent.addView(view);
                // A badge forces dark text even over a migraine background, because this loop runs
                // after the one that cleared darkText.
                darkText = true;
            } else {
                // A corner radius of half the diameter turns the square into a circle. Each dot
                // moves position one diameter plus one margin to the right, so for width 100 the
                // dots start at x 4, 28, 52 and 76.
                bg.setCornerRadius(diameter / 2);
                dotCount++;
                frame = frame.offset(position, posY);
                position += frame.width() + margin;

                if (viewDots == null) {
                    // Bar at the bottom holding the symptom dots
                    viewDots = new CustomView(getContext());
                    _viewContent.addView(viewDots);

                    // The bar is diameter + margin high, and dots are offset by margin/2 inside it,
                    // so they sit vertically centred.
                    int heightBar = diameter + margin;
                    viewDots.setFrame(new Rect(0, _viewContent.getBounds().bottom() - heightBar, _viewContent.getBounds().width(), heightBar));
                    viewDots.setBackgroundColor(Color.WHITE);
                    // Alpha 180 of 255 keeps the bar partly see-through over a migraine
                    // background.
                    viewDots.getBackground().setAlpha(180);
                }

                viewDots.addView(view);
            }
            view.setBackgroundDrawable(bg);
            view.setFrame(frame);

        }

        // Weekends get a darker background
        Calendar dayCal = Calendar.getInstance();
        dayCal.setTime(_dayContainer.getDayDate());
        // Calendar.getInstance uses the device's default time zone to turn the stored date into a
        // weekday.
        if (dayCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || dayCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            _viewContent.setBackgroundColor(Styles.colorGray());
        } else {
            _viewContent.setBackgroundColor(Styles.colorLightGray());
        }
        _viewContent.getBackground().setAlpha(140);

        SimpleDateFormat format = new SimpleDateFormat("EE", Locale.GERMANY);

        // Update day text
        TextView label = baseTemplateCreateLabel(dayCal.get(Calendar.DAY_OF_MONTH) + "<br><small> " + format.format(dayCal.getTime()) + "</small>", getBounds().width());
        _viewContent.addView(label);
        // The text turns white only when a migraine or migraine-end background was drawn and no
        // pill badge set darkText back.
        if (!darkText) {
            label.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void loadView() {
        super.loadView();
        // Seven square cells and six separators fill the screen inside the default margins. For a
        // screen width of 1080, margin 20 and separator 4 this gives (1080 − 40 − 24) / 7 = 145,
        // with the remainder dropped.
        int w = (Styles.getScreenWidth() - 2 * Styles.marginDefault() - 6 * Styles.marginSeparator()) / 7;
        setFrame(new Rect(0, 0, w, w));
        _viewContent.setFrame(getBounds());
        updateView();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // Only a symptom-list change on this cell's own container triggers a full rebuild; other
        // events are left to the base class.
        if (event.getSource() == _container && event.getPropertyName().equals("PropertySymptoms")) {
            updateView();
        }
    }
}
