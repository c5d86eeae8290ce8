/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

public class VideoController extends l {
    public abstract static class VideoLifecycleCallbacks extends l.a_2 {
    }
}
