/*
 * Turns a GET answer into a list of string maps and keeps the outcome in one Response object that
 * the caller reads after execute. execute reads the whole body as UTF-8, parses it as a JSON array
 * and copies each object's keys into a new HashMap. A failed request or malformed JSON sets only
 * error, so result is left unset.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Fetches a JSON array of message objects. Each object becomes a map whose values are strings
 * (null for a JSON null).
 */
public class RequestMessages extends RequestBase {
    public static class Response {
        public String error;
        public ArrayList<HashMap<String, Object>> result;
    }

    private final String _url;
    private final Response _response = new Response();

    public RequestMessages(String url) {
        _url = url;
    }

    public Response getResponse() {
        return _response;
    }

    @Override
    public void execute(Context context) {
        try (InputStream input = open(_url)) {
            // An element that is not a JSON object makes getJSONObject throw JSONException, which
            // ends up in error like a parse failure.
            JSONArray array = new JSONArray(new String(input.readAllBytes(), StandardCharsets.UTF_8));
            ArrayList<HashMap<String, Object>> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // isNull is checked first so that a JSON null is stored as Java null instead
                    // of being passed to getString.
                    item.put(key, object.isNull(key) ? null : object.getString(key));
                }
                result.add(item);
            }
            // Assigned only after every element has been converted, so a failure partway through
            // leaves result unset rather than partly filled.
            _response.result = result;
        } catch (IOException | JSONException e) {
            _response.error = e.toString();
        }
    }
}
