package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.VideoController;

/**
 * Adds nothing beyond the base callback.
 */
class ThemeVideoCallback extends VideoController.VideoLifecycleCallbacks {
    final Quality_ThemeSelection activity;

    ThemeVideoCallback(Quality_ThemeSelection activity) {
        this.activity = activity;
    }

    public void a() {
        super.a();
    }
}
