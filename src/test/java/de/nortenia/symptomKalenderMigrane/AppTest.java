/*
 * Checks that the start screen shows its three entry buttons and that the migraine screen can be
 * left both by the system back action and by its Zurück button.
 */
package de.nortenia.symptomKalenderMigrane;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppTest extends AppTestBase {
    @Test
    public void startScreenOpensTheSymptomScreenAndBackReturns() {
        assertTrue(texts().containsAll(java.util.List.of("Beobachtungen", "Migräne", "Kalender")));

        click("Migräne");
        assertTrue(texts().toString(), texts().contains("Migräne beginnt"));

        activity.onBackPressed();
        idle();
        assertTrue(texts().contains("Kalender"));

        click("Migräne");
        click("Zurück");
        assertTrue(texts().contains("Kalender"));
    }
}
