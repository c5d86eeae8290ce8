/* Stand-in for StartApp (no registry serves it here): no ad ever shows. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    /** Shows no ad on leaving, so it never consumes the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
