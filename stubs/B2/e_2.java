/* Stand-in for Firebase Realtime Database (no registry serves it here): answers from stubs/firebase-database.json. */
package B2;

import android.content.Context;

/** Firebase app (scrambled name): p(context) initialises it. */
public class e_2 {
    private static e_2 instance;

    public static e_2 p(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }
}
