/*
 * Robolectric tests of the symptom-recording screen, driven through the AppTestBase helpers click,
 * texts, shown and idle, and checked against the "Symptoms" table and the texts on screen. Most
 * tests tap "Migräne" on the calendar to open a ContainerSymptom screen. They then record an
 * entry, set the date and time through the screen's picker callbacks, or run its commands
 * directly. The state they read is the activity's database, its SharedPreferences and the model's
 * stack of opened containers, whose top is the screen being shown.
 */
package de.nortenia.symptomKalenderMigrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;

import de.nortenia.symptomKalenderMigrane.controller.SymptomHandler;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptom;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptoms;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerPreviewDayTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerSymptomTemplate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SymptomTest extends AppTestBase {
    /**
     * One hour in milliseconds, used to place a stored last-symptom timestamp a whole number of
     * hours in the past.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /** The stored entries' types, in the order of their storing. */
    private List<String> storedTypes() {
        List<String> types = new ArrayList<>();
        // The selection leaves out rows flagged as deleted, so only live entries are compared.
        for (ContentValues row : activity.getDatabase().select("Symptoms", "isDeleted=0")) {
            types.add(row.getAsString("identifierType"));
        }
        return types;
    }

    private ContainerSymptomTemplate symptomScreen() {
        // Takes the first symptom template on screen; it throws if none is shown, so call it only
        // after the symptom screen has been opened.
        return shown(ContainerSymptomTemplate.class).get(0);
    }

    @Test
    public void eachRecordButtonStoresItsTypeAndClosesTheScreen() {
        // The screen is reopened on each pass because recording closes it, which the "Kalender"
        // check confirms.
        for (String button : new String[]{"Migräne beginnt", "Migräne endet", "Tablette genommen"}) {
            click("Migräne");
            click(button);
            assertTrue(texts().contains("Kalender"));
        }
        // The stored type is not always the button text: "Migräne beginnt" stores "Migräne" and
        // "Migräne endet" stores "Migräne Ende".
        assertEquals(List.of("Migräne", "Migräne Ende", "Tablette genommen"), storedTypes());

        click("Migräne");
        // All three entries were recorded moments ago, so each subtitle line reads 0 hours.
        assertTrue(texts().containsAll(List.of("Letzte Migräne: vor 0 Stunden", "Letztes Migräne-Ende: vor 0 Stunden", "Letzte Tablette: vor 0 Stunden")));
    }

    @Test
    public void subtitleShowsHoursBelow72ThenDays() {
        String key = SymptomHandler.SettingsKeyLastSymptomNowTimestamp;
        long now = System.currentTimeMillis();
        // The setting holds epoch milliseconds as a string; 72 hours minus one minute ago is 71
        // full hours, which is still below the limit, so hours are shown.
        activity.getSharedPreferences(MainActivity.Settings, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(now - 72 * HOUR + 60000)).commit();
        click("Migräne");
        assertTrue(texts().contains("Letzte Migräne: vor 71 Stunden"));

        // Leaves the symptom screen, so the next click reopens it and the subtitle is built from
        // the changed setting.
        activity.onBackPressed();
        // Exactly 72 hours ago reaches the limit and switches to days: 72 / 24 = 3.
        activity.getSharedPreferences(MainActivity.Settings, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(now - 72 * HOUR)).commit();
        click("Migräne");
        assertTrue(texts().contains("Letzte Migräne: vor 3 Tagen"));
    }

    @Test
    public void backdatedEntryLeavesTheSubtitleAsItWas() {
        click("Migräne");
        click("Migräne beginnt");

        click("Migräne");
        Calendar fiveDaysAgo = Calendar.getInstance();
        fiveDaysAgo.add(Calendar.DATE, -5);
        // The picker argument is null because the screen only uses the year, month and day it is
        // given.
        symptomScreen().onDateSet(null, fiveDaysAgo.get(Calendar.YEAR), fiveDaysAgo.get(Calendar.MONTH), fiveDaysAgo.get(Calendar.DAY_OF_MONTH));
        click("Migräne beginnt");
        // The backdated entry is stored as well, as the second row.
        assertEquals(2, storedTypes().size());

        click("Migräne");
        // The subtitle still shows the newer first entry (0 hours), not the five-day-old one.
        assertTrue(texts().contains("Letzte Migräne: vor 0 Stunden"));
    }

    @Test
    public void pickersOfferNoFutureDateAndKeepTheOtherPart() {
        click("Migräne");
        click("Datum: heute");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date dialog's upper limit is the present, so no future day can be picked.
        assertTrue(dialog.getDatePicker().getMaxDate() <= System.currentTimeMillis());

        ContainerSymptomTemplate screen = symptomScreen();
        screen.onTimeSet(null, 7, 30);
        // The time is set first and must survive the date change; Calendar months count from zero,
        // so FEBRUARY with day 29 gives the leap day 29.02.2024.
        screen.onDateSet(null, 2024, Calendar.FEBRUARY, 29);
        assertTrue(texts().containsAll(List.of("Datum: 29.02.2024", "Zeitpunkt: 07:30 Uhr")));
        // Changing the time afterwards must keep the date that was picked before.
        screen.onTimeSet(null, 22, 5);
        assertTrue(texts().containsAll(List.of("Datum: 29.02.2024", "Zeitpunkt: 22:05 Uhr")));
    }

    @Test
    public void newSymptomCommandOpensASymptomScreen() {
        click("Kalender");
        // Tapping a day preview pushes that day's ContainerSymptoms onto the stack; idle() runs
        // the queued UI work so the screen follows.
        shown(ContainerPreviewDayTemplate.class).get(0).performClick();
        idle();
        ContainerSymptoms day = (ContainerSymptoms) activity.getModel().getOpenedContainers().peek();

        day.commandNewSymptom.execute(null);
        idle();
        assertTrue(activity.getModel().getOpenedContainers().peek() instanceof ContainerSymptom);
        assertTrue(texts().contains("Migräne beginnt"));
    }

    @Test
    public void recordWithoutAPickedTimeStoresTheCurrentTime() {
        click("Migräne");
        long before = System.currentTimeMillis();
        ((ContainerSymptom) activity.getModel().getOpenedContainers().peek()).commandSymptomNow.execute(null);
        idle();
        // With a null selection every row is returned, and this test stores only one.
        assertTrue(activity.getDatabase().select("Symptoms", null).get(0).getAsLong("timestamp") >= before);
    }
}
