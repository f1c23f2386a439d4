// Shared by the Firebase stand-ins (Remote Config, Firestore): nothing is fetched from a
// server; each "fetch" reads a local JSON file named by a system property and completes a
// Task on the main thread.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StubFiles {

    /** Turns the JSON object read from the file into a task result. */
    public interface Reader<T> {
        T read(JSONObject json) throws Exception;
    }

    private StubFiles() {
    }

    /**
     * Reads the file named by the system property as one JSON object. Fails with IOException
     * when the property is unset or empty or the file cannot be read, and with JSONException
     * when the text is not a JSON object.
     */
    public static JSONObject readJsonObject(String property) throws IOException, JSONException {
        String path = System.getProperty(property);
        if (path == null || path.isEmpty()) {
            throw new IOException("system property " + property + " is not set");
        }
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    /**
     * Returns a task that, on the main thread, reads the file named by the property and hands
     * it to the reader. The task succeeds with the reader's result, or fails with whatever the
     * read or the reader threw.
     */
    public static <T> Task<T> readOnMainThread(final String property, final Reader<T> reader) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            T result;
            try {
                result = reader.read(readJsonObject(property));
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            source.setResult(result);
        });
        return source.getTask();
    }
}
