/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package com.google.firebase.database;

/** Database error. */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
