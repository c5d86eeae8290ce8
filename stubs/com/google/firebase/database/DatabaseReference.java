/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import I2.d_2;

/** A reference to the data file's root; b(listener) reads it and answers on the main thread. */
public class DatabaseReference {
    private final String resource;

    DatabaseReference(String resource) {
        this.resource = resource;
    }

    public void b(d_2 listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try (InputStream in = DatabaseReference.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new java.io.FileNotFoundException(resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            main.post(() -> listener.b(new a_2(root)));
        } catch (Exception e) {
            main.post(() -> listener.a(new I2.a_2(e.toString())));
        }
    }
}
