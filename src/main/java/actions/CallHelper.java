package actions;

import android.app.Activity;

/** Call-screen helper, made with the screen it serves. */
public class CallHelper {
    /**
     * The screen this helper was made with, held for the helper's lifetime.
     */
    private final Activity activity;

    public CallHelper(Activity activity) {
        this.activity = activity;
    }
}
