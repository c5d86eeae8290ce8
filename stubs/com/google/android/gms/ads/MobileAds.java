/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** SDK initialisation; completes at once. */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }

    /** Completes at once and tells the listener. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once here. The real SDK calls back when initialisation completes.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
