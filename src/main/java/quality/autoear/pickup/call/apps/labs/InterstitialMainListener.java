/*
 * Full-screen ad callbacks for the start screen: once the ad is closed, Quality_MainActivity opens
 * and a new ad is requested; load success and failure are ignored.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class InterstitialMainListener extends AdListener {
    final Activity_Main activity;

    InterstitialMainListener(Activity_Main main) {
        this.activity = main;
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdFailedToLoad(int errorCode) {}

    @Override
    public void onAdClosed() {
        Intent settingIntent = new Intent(activity, Quality_MainActivity.class);
        activity.startActivity(settingIntent);
        // A fresh request lets a later start tap find a loaded ad again.
        activity.reloadAd();
    }
}
