/*
 * Downloads one image, resizes it and writes it as a PNG into the app's private files directory;
 * failures are only logged. filenameDst must be set before execute, since it names the output
 * file. setContext only stores an object that the request carries along; execute does not read it.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the image url + filename, scales it to width (height 0 keeps the aspect ratio) and
 * saves it as filenameDst in the app's files dir.
 */
public class RequestResourceImage extends RequestBase {
    /**
     * Resolved against getFilesDir in execute; it must be set before then.
     */
    public String filenameDst;

    private final String _url;
    private final String _filename;
    private final int _width;
    private final int _height;
    private Object _context;

    public RequestResourceImage(String url, String filename, int width, int height) {
        _url = url;
        _filename = filename;
        _width = width;
        _height = height;
    }

    /**
     * The request that this one was queued for.
     */
    public void setContext(Object context) {
        _context = context;
    }

    @Override
    public void execute(Context context) {
        try (InputStream input = open(_url + _filename)) {
            Bitmap image = BitmapFactory.decodeStream(input);
            // decodeStream returns null for data it cannot decode; turning that into an
            // IOException sends it down the same logging path as a network failure.
            if (image == null) {
                throw new IOException("no image: " + _url + _filename);
            }
            // A zero height is taken from the aspect ratio, at least 1, multiplying before
            // dividing: a 400x300 image at width 200 gives 300 * 200 / 400 = 150.
            int height = _height != 0 ? _height : Math.max(1, image.getHeight() * _width / image.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(image, _width, height, true);
            try (FileOutputStream output = new FileOutputStream(new File(context.getFilesDir(), filenameDst))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                scaled.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
        } catch (IOException e) {
            // execute does not report failures to its caller, so the destination file may simply
            // not exist afterwards.
            Log.i("error", e.toString());
        }
    }
}
