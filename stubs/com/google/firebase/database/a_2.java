/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package com.google.firebase.database;

import org.json.JSONObject;

/** Data snapshot (scrambled name): a(key) is the child, d() its value (null where missing). */
public class a_2 {
    private final Object value;

    a_2(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public a_2 a(String key) {
        return new a_2(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    public Object d() {
        return value;
    }
}
