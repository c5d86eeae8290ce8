/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

import android.content.Context;

/** SDK initialisation with an app id (old scrambled name); completes at once. */
public class i {
    public static void a(Context context, String appId) {
    }
}
