/*
 * Drives the calendar through the UI and through rows written straight into the database, then
 * inspects the drawn month grid. Day cells are found as ContainerPreviewDayTemplate views in
 * traversal order, and their contents are told apart by background: plain colour stripes for
 * entries, a square yellow shape for the pill badge and a resource drawable for the overlay. The
 * tests cover the half-cell split of start and end, month paging and reuse of month objects,
 * deletion from a day's list, which entries fall into a day, and the badge when dots overflow.
 */
package de.nortenia.symptomKalenderMigrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerCalendar;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerMonth;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerPreviewDayTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerPreviewSymptomTemplate;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarTest extends AppTestBase {
    /**
     * Read once when the class loads; the cell index and the month titles below are taken from it.
     */
    private static final Calendar TODAY = Calendar.getInstance();

    /**
     * Each recording starts from the start screen, since the next call clicks Migräne again.
     */
    private void record(String button) {
        click("Migräne");
        click(button);
    }

    private ContainerPreviewDayTemplate cell(int dayOfMonth) {
        // Assumes the month's cells are the only day templates shown and come in day order, so day
        // 15 is index 14.
        return shown(ContainerPreviewDayTemplate.class).get(dayOfMonth - 1);
    }

    /** The views inside the cell with a plain background of the colour. */
    private List<CustomView> coloured(View cell, int color) {
        List<CustomView> views = new ArrayList<>();
        for (CustomView view : shown(CustomView.class)) {
            // The cell itself is left out, and only ColorDrawable backgrounds are compared, so
            // shaped badges and dots never count as stripes.
            if (view != cell && isInside(view, cell) && view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getColor() == color) {
                views.add(view);
            }
        }
        return views;
    }

    private static boolean isInside(View view, View ancestor) {
        // The walk starts above view and stops at the first parent that is not a View, the window
        // root, so a view is never inside itself.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The pill badge is the cell's one square-cornered yellow shape; dots are round. */
    private boolean hasPillBadge(View cell) {
        for (CustomView view : shown(CustomView.class)) {
            if (isInside(view, cell) && view.getBackground() instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) view.getBackground();
                if (shape.getColor().getDefaultColor() == Styles.colorYellow() && shape.getCornerRadius() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private String monthTitle(Calendar month) {
        // Uses the app's locale so the expected text matches the month title shown by the
        // calendar.
        return new SimpleDateFormat("MMMM yyyy", Styles.locale()).format(month.getTime());
    }

    @Test
    public void gridShowsTodaysEntriesAndTheLegend() {
        // Three recordings on today: a migraine start, its end and a pill.
        record("Migräne beginnt");
        record("Migräne endet");
        record("Tablette genommen");
        click("Kalender");

        ContainerPreviewDayTemplate today = cell(TODAY.get(Calendar.DAY_OF_MONTH));
        // A start entry fills the left half and an end entry begins at the middle; with a
        // 101-pixel cell, integer division gives 50 for both the red width and the green x.
        int half = today.getBounds().width() / 2;
        assertEquals(half, coloured(today, Styles.colorRed()).get(0).getFrame().width());
        assertEquals(half, coloured(today, Styles.colorGreen()).get(0).getFrame().origin.x);
        boolean overlay = false;
        for (CustomView view : shown(CustomView.class)) {
            // Robolectric's shadow remembers which resource a drawable was loaded from, which
            // identifies the overlay image.
            if (isInside(view, today) && view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == R.mipmap.overlay_day) {
                overlay = true;
            }
        }
        assertTrue(hasPillBadge(today) && overlay);
        // Besides the month title the legend lists the types by name, so the entry from the
        // Migräne endet button shows as Migräne Ende.
        assertTrue(texts().toString(), texts().containsAll(List.of(monthTitle(TODAY), "Tablette genommen", "Migräne", "Migräne Ende")));
    }

    @Test
    public void previousAndNextShowTheNeighbourMonthsAndReuseTheOneJustLeft() {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        click("Migräne");
        // Sets the recording date to the 15th of last month before recording; the month is
        // zero-based as Calendar uses it, and null stands for the picker view.
        shown(de.nortenia.symptomKalenderMigrane.view.templates.ContainerSymptomTemplate.class).get(0).onDateSet(null, lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), 15);
        click("Migräne beginnt");
        click("Kalender");
        // Once the calendar is shown it is on top of the opened-container stack.
        ContainerCalendar calendar = (ContainerCalendar) activity.getModel().getOpenedContainers().peek();
        ContainerMonth shown = calendar.getMonthNow();

        click("<");
        assertTrue(texts().contains(monthTitle(lastMonth)));
        // Exactly one red stripe on the 15th shows that the back-dated start was stored and drawn
        // in the previous month.
        assertEquals(1, coloured(cell(15), Styles.colorRed()).size());
        click(">");
        assertTrue(texts().contains(monthTitle(TODAY)));
        // Paging forward again must give back the very same ContainerMonth object, not a rebuilt
        // copy.
        assertSame(shown, calendar.getMonthNow());

        click(">");
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        assertTrue(texts().contains(monthTitle(nextMonth)));
        click("<");
        // The same holds when leaving the next month backwards.
        assertSame(shown, calendar.getMonthNow());
    }

    @Test
    public void deleteInTheDayListHidesTheEntryAndRedrawsTheCell() {
        record("Migräne beginnt");
        click("Kalender");
        // Tapping a day cell opens its list of entries, whose title carries the date.
        cell(TODAY.get(Calendar.DAY_OF_MONTH)).performClick();
        idle();
        assertTrue(texts().contains(new SimpleDateFormat("'Beobachtungen vom 'dd.MM.yyyy", Styles.locale()).format(TODAY.getTime())));
        ContainerPreviewSymptomTemplate row = shown(ContainerPreviewSymptomTemplate.class).get(0);
        // Clicks each clickable view nested inside the first row, which the test relies on to
        // reach the row's delete control; the row is not nested in itself, so it is not clicked.
        for (CustomView view : shown(CustomView.class)) {
            if (isInside(view, row) && view.hasOnClickListeners()) {
                view.performClick();
            }
        }
        idle();
        assertTrue(shown(ContainerPreviewSymptomTemplate.class).isEmpty());
        // Deletion only marks the row: it stays in Symptoms with isDeleted set to 1.
        assertEquals(1, (int) activity.getDatabase().select("Symptoms", null).get(0).getAsInteger("isDeleted"));

        activity.onBackPressed();
        idle();
        // Back on the grid, today's cell no longer has a red stripe.
        assertTrue(coloured(cell(TODAY.get(Calendar.DAY_OF_MONTH)), Styles.colorRed()).isEmpty());
    }

    /**
     * Writes rows straight to SQLite, past the model. Symptoms rows get the timestamp and type
     * identifier; type rows use the identifier as their name and a gray colour, and ignore type.
     */
    private void insert(String table, String identifier, String type, long timestamp, int isDeleted) {
        ContentValues row = new ContentValues();
        row.put("identifier", identifier);
        row.put("createdOn", timestamp);
        row.put("lastChange", timestamp);
        row.put("isDeleted", isDeleted);
        if (table.equals("Symptoms")) {
            row.put("timestamp", timestamp);
            row.put("identifierType", type);
        } else {
            row.put("typeName", identifier);
            row.put("color", Styles.colorGray());
        }
        activity.getDatabase().getWritableDatabase().insert(table, null, row);
    }

    @Test
    public void aDayHoldsItsOwnUndeletedEntriesOfUndeletedTypes() {
        Calendar day = Calendar.getInstance();
        // start is midnight on the 10th and end midnight on the 11th; the day holds timestamps
        // from start up to end minus one.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 10, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        day.add(Calendar.DATE, 1);
        long end = day.getTimeInMillis();
        // Of the six entries only first and last belong on the list: dayBefore and dayAfter fall
        // just outside the range, deleted is marked deleted, and deletedType belongs to the
        // deleted type Gestrichen.
        insert("SymptomTypes", "Gestrichen", null, start, 1);
        insert("Symptoms", "first", "Migräne", start, 0);
        insert("Symptoms", "last", "Migräne Ende", end - 1, 0);
        insert("Symptoms", "dayBefore", "Migräne", start - 1, 0);
        insert("Symptoms", "dayAfter", "Tablette genommen", end, 0);
        insert("Symptoms", "deleted", "Migräne", start + 2, 1);
        insert("Symptoms", "deletedType", "Gestrichen", start + 3, 0);

        click("Kalender");
        cell(10).performClick();
        idle();
        assertEquals(2, shown(ContainerPreviewSymptomTemplate.class).size());
        // Each row shows the type name and, on the next line, the time; 23:59 comes from end minus
        // one millisecond.
        assertTrue(texts().containsAll(List.of("Migräne\n00:00 Uhr", "Migräne Ende\n23:59 Uhr")));
    }

    @Test
    public void aPillAfterTheThirdDotKeepsItsBadgeBesideThePlus() {
        click("Beobachtungen");
        addType("Schwindel");
        activity.onBackPressed();
        // The identifier of the newly saved type is looked up by its name.
        String dizzy = activity.getDatabase().select("SymptomTypes", "typeName='Schwindel'").get(0).getAsString("identifier");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 10);
        // The pill comes fourth, after three dizziness dots, and two more dots follow; the cell
        // must still show the badge and a single plus sign.
        String[] types = {dizzy, dizzy, dizzy, "Tablette genommen", dizzy, dizzy};
        for (int i = 0; i < types.length; i++) {
            // Entries are a millisecond apart, so their order follows the array.
            insert("Symptoms", "entry" + i, types[i], day.getTimeInMillis() + i, 0);
        }

        click("Kalender");
        assertTrue(hasPillBadge(cell(10)));
        assertEquals(1, texts().stream().filter("+"::equals).count());
    }
}
