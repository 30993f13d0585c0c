/*
 * Downloads the whole body of a URL as UTF-8 text and turns it into a JSON object in one blocking
 * call.
 */
package com.lanvitix.tac.json;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Fetches the given URL over HTTP and parses the answer as a JSON object;
     * an HTTP error or a broken answer throws.
     */
    public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
        // try-with-resources closes the stream even when reading or parsing throws.
        try (InputStream is = new URL(url).openStream()) {
            return new JSONObject(IOUtils.toString(is, "UTF-8"));
        }
    }
}
