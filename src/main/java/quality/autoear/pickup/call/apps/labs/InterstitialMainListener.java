package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;

/**
 * Ad callbacks for the main-screen interstitial; only the closing callback acts.
 */
class InterstitialMainListener extends com.google.android.gms.ads.b_2 {
    final Activity_Main activity;

    InterstitialMainListener(Activity_Main main) {
        this.activity = main;
    }

    @Override
    public void d() {}

    @Override
    public void a(int errorCode) {}

    @Override
    public void a() {
        Intent settingIntent = new Intent(activity, Quality_MainActivity.class);
        activity.startActivity(settingIntent);
        activity.reloadAd();
    }
}
