/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package com.google.firebase.database;

/** Database: getInstance() is the instance, getReference() the root reference. */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    /** The data file on the class path that the database answers from; a test may name another. */
    public static String file = "/firebase-database.json";

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(file);
    }
}
