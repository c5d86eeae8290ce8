/*
 * Video lifecycle callbacks tied to the settings activity; the end-of-video override only calls
 * the superclass, so nothing extra runs.
 */
package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.VideoController;

class SettingVideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    final Quality_SettingActivity activity;

    SettingVideoCallbacks(Quality_SettingActivity activity) {
        this.activity = activity;
    }

    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
