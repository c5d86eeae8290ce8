/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void a(m1.b_2 status);
    }

    /** Initialises the SDK; completes at once and tells the listener. */
    public static void a(Context context, OnInitializationCompleteListener listener) {
        listener.a(new m1.b_2());
    }
}
