// Stand-in for a Cloud Firestore collection reference: get() reads the collection from the file
// named by system property "firebase.firestore" instead of querying a server.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubFiles;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CollectionReference {

    private final String name;

    CollectionReference(String name) {
        this.name = name;
    }

    /**
     * Completes on the main thread with the collection's documents (empty when the file has no
     * such collection); fails when the property is unset, the file is missing or the JSON is bad.
     */
    public Task<QuerySnapshot> get() {
        return StubFiles.readOnMainThread(FirebaseFirestore.PROPERTY, json -> {
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            JSONObject collection = json.optJSONObject(name);
            if (collection != null) {
                Iterator<String> ids = collection.keys();
                while (ids.hasNext()) {
                    String id = ids.next();
                    Map<String, Object> data = fields(collection.getJSONObject(id));
                    documents.add(new QueryDocumentSnapshot(id, data));
                }
            }
            return new QuerySnapshot(documents);
        });
    }

    private static Map<String, Object> fields(JSONObject document) throws JSONException {
        Map<String, Object> data = new LinkedHashMap<>();
        Iterator<String> keys = document.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = document.get(key);
            data.put(key, value == JSONObject.NULL ? null : value);
        }
        return data;
    }
}
