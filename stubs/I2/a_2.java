/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package I2;

/** Database error (scrambled name). */
public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
