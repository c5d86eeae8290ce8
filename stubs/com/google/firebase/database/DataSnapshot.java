/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package com.google.firebase.database;

import org.json.JSONObject;

/** Data snapshot: child(key) is the child, getValue() its value (null where missing). */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    /**
     * Nested data stays JSONObject or JSONArray; real snapshots give Map and List.
     */
    public Object getValue() {
        return value;
    }
}
