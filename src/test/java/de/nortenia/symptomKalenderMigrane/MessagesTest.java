/*
 * Runs the message download against a local HTTP server started by MessageServer on a temporary
 * folder with one group, kopf, holding messages.json and an image. The server's address goes into
 * the app's settings, a RequestMessages is put on the model's request queue, and runRequests
 * sleeps and drains the main looper until the queue empties. The tests check the stored rows and
 * the scaled image, and that a request for a missing group records an error and stores nothing.
 */
package de.nortenia.symptomKalenderMigrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;

import de.nortenia.symptomKalenderMigrane.Globals.Globals;
import de.nortenia.symptomKalenderMigrane.server.MessageServer;
import de.nortenia.symptomKalenderMigrane.valueObjects.RequestMessages;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class MessagesTest extends AppTestBase {
    private HttpServer _server;
    private String _address;

    @Before
    public void startServer() throws Exception {
        // The server's root is the parent folder, so the group name becomes a path segment of the
        // request URL.
        File group = Files.createTempDirectory("messages").resolve("kopf").toFile();
        group.mkdirs();
        // The second message has an apostrophe in its identifier, numbers written as strings, a
        // null text and no image.
        Files.write(new File(group, "messages.json").toPath(), ("["
                + "{\"identifier\":\"m1\",\"createdOn\":1000,\"lastChange\":2000,\"isDeleted\":0,\"identifierGroup\":\"kopf\",\"messageText\":\"Hallo\",\"imageFilename\":\"bild.png\"},"
                + "{\"identifier\":\"m'2\",\"createdOn\":\"3000\",\"lastChange\":\"4000\",\"isDeleted\":\"0\",\"identifierGroup\":\"kopf\",\"messageText\":null}"
                + "]").getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream image = new FileOutputStream(new File(group, "bild.png"))) {
            // A blank image 300 by 150, two to one.
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        }
        // Port 0 lets the system pick a free port, which is read back on the next line.
        _server = MessageServer.start(0, group.getParentFile());
        _address = "http://localhost:" + _server.getAddress().getPort();
        // commit writes synchronously, so the address is in place before any request runs.
        activity.getSharedPreferences(MainActivity.Settings, Context.MODE_PRIVATE).edit().putString(Globals.SettingsKeyServerAddress, _address).commit();
    }

    @After
    public void stopServer() {
        _server.stop(0);
    }

    /** Lets the requests run until none is left, for ten seconds at the most. */
    private void runRequests() throws InterruptedException {
        // At most 500 rounds of 20 ms, ten seconds; the i > 0 test means the loop never ends
        // before one sleep and looper pass, even if the queue is empty at the start.
        for (int i = 0; i < 500 && !(activity.getModel().getRequests().isEmpty() && i > 0); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(activity.getModel().getRequests().isEmpty());
    }

    @Test
    public void messagesAreStoredAndTheirImageSavedScaled() throws Exception {
        activity.getModel().getRequests().add(new RequestMessages(_address + "/messages/kopf"));
        runRequests();

        List<ContentValues> rows = activity.getDatabase().select("Symptoms", null);
        assertEquals(2, rows.size());
        assertEquals("Hallo", rows.get(0).getAsString("messageText"));
        assertEquals("bild.png", rows.get(0).getAsString("imageFilename"));
        // A createdOn given as the string 3000 is stored as the number 3000.
        assertEquals(3000L, (long) rows.get(1).getAsLong("createdOn"));

        // The image is stored in the app's files directory under its original name.
        Bitmap image = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "bild.png").getPath());
        assertNotNull(image);
        // Scaled to a third of the screen width, keeping the 2:1 shape: a 1080-pixel screen gives
        // 360 by 180.
        assertEquals(Styles.getScreenWidth() / 3, image.getWidth());
        assertEquals(Styles.getScreenWidth() / 3 / 2, image.getHeight());
    }

    @Test
    public void aFailedFetchSetsTheErrorAndStoresNothing() throws Exception {
        // The server has no folder fehlt, so the fetch fails.
        RequestMessages request = new RequestMessages(_address + "/messages/fehlt");
        activity.getModel().getRequests().add(request);
        runRequests();

        assertNotNull(request.getResponse().error);
        assertTrue(activity.getDatabase().select("Symptoms", null).isEmpty());
    }
}
