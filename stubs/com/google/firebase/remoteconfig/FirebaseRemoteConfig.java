// Stand-in for Firebase Remote Config: no server is contacted; fetchAndActivate reads values from
// the file named by system property "firebase.remote.config" (a JSON object of key -> string).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubFiles;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static final String PROPERTY = "firebase.remote.config";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /** Values made active by the last successful fetchAndActivate; replaced as a whole. */
    private volatile Map<String, String> active = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Completes on the main thread: true after the file's values are active; fails (keeping the
     * previously active values) when the property is unset, the file is missing or the JSON is bad.
     */
    public Task<Boolean> fetchAndActivate() {
        return StubFiles.readOnMainThread(PROPERTY, json -> {
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            active = Collections.unmodifiableMap(values);
            return Boolean.TRUE;
        });
    }

    /** Returns "" for a key that has no active value. */
    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
