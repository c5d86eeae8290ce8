/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package I2;

/** Value listener (scrambled name): a(error) cancelled, b(snapshot) data. */
public interface d_2 {
    void a(a_2 error);

    void b(com.google.firebase.database.a_2 snapshot);
}
