package de.nortenia.symptomKalenderMigrane;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric: prints the texts on the screen and saves a screenshot as
 * target/screenshot.png. -Dclick=TEXT,TEXT taps those buttons first. Run it with
 * mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        for (String text : System.getProperty("click", "").split(",")) {
            if (!text.isEmpty()) {
                click(text);
            }
        }
        for (String text : texts()) {
            System.out.println(text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        File file = new File("target/screenshot.png");
        try (FileOutputStream output = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
