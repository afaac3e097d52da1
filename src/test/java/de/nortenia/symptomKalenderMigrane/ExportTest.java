/*
 * Checks the monthly PDF export started from the calendar. The file lands under the app's external
 * files directory, named after the current month, and is shared by an ACTION_SEND intent whose
 * content URI serves the same bytes. A month too long for one page continues on a second. PDFBox
 * opens and renders the file to count pages and to look for ink in the date column.
 */
package de.nortenia.symptomKalenderMigrane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

public class ExportTest extends AppTestBase {

    private File exported() {
        // The file name carries the current month's name in the app's locale, so the expected path
        // follows the month the test runs in.
        String month = new SimpleDateFormat("MMMM", Styles.locale()).format(new Date());
        return new File(activity.getExternalFilesDir(null), "mypdf/MigraeneIm" + month + ".pdf");
    }

    private static int pages(File file) throws Exception {
        try (PDDocument document = Loader.loadPDF(file)) {
            return document.getNumberOfPages();
        }
    }

    /** Whether the date column holds ink just above the baseline, in points from the page top. */
    private static boolean dateAt(File file, int page, int baseline) throws Exception {
        try (PDDocument document = Loader.loadPDF(file)) {
            // Without a scale PDFBox renders at 72 dpi, so one pixel is one point; pages are
            // zero-based, hence page - 1.
            BufferedImage image = new PDFRenderer(document).renderImage(page - 1);
            // x from 41 to 134 is the band searched as the date column; for a baseline of 790 the
            // rows 782 to 789 are checked.
            for (int x = 41; x < 135; x++) {
                for (int y = baseline - 8; y < baseline; y++) {
                    // The low byte of an ARGB pixel is its blue channel; white paper has 255, and
                    // anything below 160 counts as ink.
                    if ((image.getRGB(x, y) & 0xff) < 160) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Test
    public void exportWritesTheMonthAsPdfAndSharesIt() throws Exception {
        click("Migräne");
        click("Migräne beginnt");
        click("Migräne");
        click("Tablette genommen");
        click("Kalender");
        click("PDF exportieren");

        assertEquals(1, pages(exported()));
        // The share intent is the next activity the export started.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The URI is the app's provider authority followed by the mypdf folder and the file name.
        assertEquals("content://de.nortenia.symptomKalenderMigrane.provider/mypdf/" + exported().getName(), uri.toString());
        try (InputStream served = activity.getContentResolver().openInputStream(uri)) {
            // Reading through the content resolver must yield the exported file byte for byte.
            assertArrayEquals(Files.readAllBytes(exported().toPath()), served.readAllBytes());
        }
    }

    @Test
    public void aFullPageContinuesOnTheNext() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 12);
        String type = "Migräne";
        // Forty entries on the 1st at noon, a millisecond apart, all of one type.
        for (int i = 0; i < 40; i++) {
            ContentValues row = new ContentValues();
            row.put("identifier", "entry" + i);
            row.put("createdOn", day.getTimeInMillis());
            row.put("lastChange", day.getTimeInMillis());
            row.put("isDeleted", 0);
            row.put("timestamp", day.getTimeInMillis() + i);
            row.put("identifierType", type);
            activity.getDatabase().getWritableDatabase().insert("Symptoms", null, row);
        }
        click("Kalender");
        click("PDF exportieren");

        // The export takes two pages.
        assertEquals(2, pages(exported()));
        // Forty entries fill the first page down to the 18th; the 19th goes whole onto the second.
        assertFalse(dateAt(exported(), 1, 790));
        assertTrue(dateAt(exported(), 2, 64));
    }
}
