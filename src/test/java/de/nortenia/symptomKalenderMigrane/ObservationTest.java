/*
 * Exercises the editor for observation types from the observation screen: adding a type and
 * recording with it, cancelling, choosing a colour in the picker dialog, editing and deleting by
 * long press, and enabling Übernehmen only once the name is filled. Results are checked on screen
 * and in the SymptomTypes and Symptoms tables, where deletion leaves the row with isDeleted set.
 */
package de.nortenia.symptomKalenderMigrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.SeekBar;

import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerBaseTemplate;

import org.junit.Test;

import java.util.List;

public class ObservationTest extends AppTestBase {

    /** The type editor's colour button. */
    private CustomView colorButton() {
        // Returns the first clickable CustomView in traversal order that is not a template, which
        // on the editor is taken to be the colour button; null when none is shown.
        for (CustomView view : shown(CustomView.class)) {
            if (view.hasOnClickListeners() && !(view instanceof ContainerBaseTemplate)) {
                return view;
            }
        }
        return null;
    }

    private ContentValues storedType(String name) {
        // Deleted types are not filtered out, so a deleted row is still found.
        for (ContentValues row : activity.getDatabase().select("SymptomTypes", null)) {
            if (name.equals(row.getAsString("typeName"))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void addedTypeIsListedAndRecordsAnObservation() {
        click("Beobachtungen");
        addType("Übelkeit");
        assertTrue(texts().contains("Beobachtungen"));
        // The observation screen is shown again, not the migraine screen.
        assertFalse(texts().contains("Migräne"));

        click("Übelkeit");
        // Tapping a type records an observation and returns to the start screen.
        assertTrue(texts().contains("Kalender"));
        List<ContentValues> rows = activity.getDatabase().select("Symptoms", null);
        assertEquals(1, rows.size());
        // The observation refers to its type by the type's generated identifier, not by its name.
        assertEquals(storedType("Übelkeit").getAsString("identifier"), rows.get(0).getAsString("identifierType"));
    }

    @Test
    public void cancelStoresNoType() {
        click("Beobachtungen");
        click("Neue Beobachtung");
        type(0, "Schwindel");
        click("Abbrechen");
        assertFalse(texts().contains("Schwindel"));
        // Nothing reaches the database on cancel.
        assertNull(storedType("Schwindel"));
    }

    @Test
    public void colorPickerConfirmSetsTheColourAndCancelKeepsIt() {
        click("Beobachtungen");
        click("Neue Beobachtung");
        colorButton().performClick();
        idle();
        assertTrue(texts().contains("Farbe wählen"));
        List<SeekBar> seekBars = shown(SeekBar.class);
        // The sliders open on the current colour, yellow for a new type, with red first.
        assertEquals(Color.red(Styles.colorYellow()), seekBars.get(0).getProgress());
        // setProgress from code still reaches the picker through onProgressChanged.
        seekBars.get(0).setProgress(10);
        seekBars.get(1).setProgress(20);
        seekBars.get(2).setProgress(30);
        click("Abbrechen");
        assertFalse(texts().contains("Farbe wählen"));
        // Cancel leaves the button's colour at yellow despite the slider changes.
        assertEquals(Styles.colorYellow(), ((ColorDrawable) colorButton().getBackground()).getColor());

        colorButton().performClick();
        idle();
        // Only blue changes; red and green keep yellow's values.
        shown(SeekBar.class).get(2).setProgress(255);
        click("Übernehmen");
        assertFalse(texts().contains("Farbe wählen"));
        int color = Color.rgb(Color.red(Styles.colorYellow()), Color.green(Styles.colorYellow()), 255);
        assertEquals(color, ((ColorDrawable) colorButton().getBackground()).getColor());

        type(0, "Aura");
        click("Übernehmen");
        // The confirmed colour is saved with the type.
        assertEquals(color, (int) storedType("Aura").getAsInteger("color"));
    }

    @Test
    public void longPressEditsAStoredTypeAndDeleteRemovesIt() {
        click("Beobachtungen");
        addType("Aura");
        // A long press opens the editor with the stored name filled in and a Löschen button.
        button("Aura").performLongClick();
        idle();
        assertTrue(texts().containsAll(List.of("Beobachtung bearbeiten", "Löschen")));
        assertEquals("Aura", shown(EditText.class).get(0).getText().toString());

        click("Löschen");
        assertTrue(texts().contains("Beobachtungen"));
        assertFalse(texts().contains("Aura"));
        // Deleted types stay stored, marked with isDeleted 1.
        assertEquals(1, (int) storedType("Aura").getAsInteger("isDeleted"));
    }

    @Test
    public void saveStaysDisabledWhileTheNameIsEmpty() {
        click("Beobachtungen");
        click("Neue Beobachtung");
        assertFalse(button("Übernehmen").isEnabled());
        // Field 1 is the comment; text there alone does not enable saving.
        type(1, "nur ein Kommentar");
        assertFalse(button("Übernehmen").isEnabled());
        type(0, "Aura");
        assertTrue(button("Übernehmen").isEnabled());
        // Clearing the name disables the button again.
        type(0, "");
        assertFalse(button("Übernehmen").isEnabled());
    }
}
