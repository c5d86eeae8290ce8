/*
 * Video lifecycle callbacks tied to the theme activity; the end-of-video override only calls the
 * superclass, so nothing extra runs.
 */
package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.VideoController;

class ThemeVideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    final Quality_ThemeSelection activity;

    ThemeVideoCallbacks(Quality_ThemeSelection activity) {
        this.activity = activity;
    }

    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
