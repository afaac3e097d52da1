package de.nortenia.symptomKalenderMigrane.valueObjects;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request to the server. The model's requests run it once, off the main thread.
 */
public abstract class RequestBase {
    public abstract void execute(Context context);

    /**
     * Opens the answer of a GET on url; a status other than 200 is an IOException.
     */
    protected InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }
}
