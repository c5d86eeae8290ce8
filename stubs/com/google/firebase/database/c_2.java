/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package com.google.firebase.database;

/** Database (scrambled name): b() is the instance, e() the root reference. */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    /** The data file on the class path that the database answers from; a test may name another. */
    public static String file = "/firebase-database.json";

    public static c_2 b() {
        return INSTANCE;
    }

    public DatabaseReference e() {
        return new DatabaseReference(file);
    }
}
