/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Every load of the stand-in ends in this failure, delivered on the main thread. */
public final class NoFill {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String MESSAGE = "No fill.";

    private NoFill() {
    }

    public static void post(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }

    /** Tells the ad listener, if one is set by then, that the load found no ad. */
    public static void fail(java.util.function.Supplier<AdListener> listener) {
        post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, MESSAGE));
            }
        });
    }
}
