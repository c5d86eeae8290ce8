/*
 * Video callbacks for the background screen's native ad; the end of a video is left to the default
 * handling.
 */
package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.VideoController;

class BackgroundVideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    final Quality_SetBackground activity;

    BackgroundVideoCallbacks(Quality_SetBackground activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
