/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** A reference to the data file's root; a listener added for a single value reads it and hears on the main thread. */
public class DatabaseReference {
    private final String resource;

    DatabaseReference(String resource) {
        this.resource = resource;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Reads the file synchronously on the caller's thread, where real reads are asynchronous.
        try (InputStream in = DatabaseReference.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new java.io.FileNotFoundException(resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            main.post(() -> listener.onDataChange(new DataSnapshot(root)));
        } catch (Exception e) {
            main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
        }
    }
}
