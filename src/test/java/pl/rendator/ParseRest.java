/*
 * Helpers for tests that reach the local Parse backend directly and wait on the SDK. call sends
 * one REST request with the application id and master key, and clearTargets uses it to list and
 * delete stored Target objects. await pumps the main looper until a condition holds.
 */
package pl.rendator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Reads and writes the test backend (stubs/parse-server) with its master key, and waits for the
 * SDK's background work.
 */
public final class ParseRest {

    private static final String SERVER = "http://127.0.0.1:1337/parse/";

    public static JSONObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "movaSignalApp");
        connection.setRequestProperty("X-Parse-Master-Key", "movaSignalMasterKey");
        connection.setRequestProperty("Content-Type", "application/json");
        // A body is written, as UTF-8, only when one is given; GET and DELETE here pass null.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and up are read from the error stream, so a backend error comes back as its
        // JSON instead of an exception.
        try (InputStream in = connection.getResponseCode() < 400
                ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The whole body must be one JSON object; an array or an empty body makes the
            // constructor throw.
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** Deletes the targets that the backend holds, such as those that earlier tests saved. */
    public static void clearTargets() throws Exception {
        // One listing returns at most 1000 targets, and each is deleted by its objectId in its own
        // request.
        JSONArray targets = call("GET", "classes/Target?limit=1000", null).getJSONArray("results");
        for (int i = 0; i < targets.length(); i++) {
            call("DELETE", "classes/Target/" + targets.getJSONObject(i).getString("objectId"), null);
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling each round runs callbacks that background work has posted to the main thread,
            // which the condition may depend on.
            shadowOf(Looper.getMainLooper()).idle();
            // A null result counts as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // The condition is checked before the deadline, so one that holds on the last round
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(50);
        }
    }
}
