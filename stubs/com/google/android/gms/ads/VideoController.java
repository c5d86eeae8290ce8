/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

/** Video controller of an ad: the stand-in's ads never carry video. */
public class VideoController {
    /**
     * Always false here; the real controller reports whether the ad carries video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
