/*
 * Ad callbacks for the main activity: closing the ad makes the activity load another, while load
 * success and failure are ignored.
 */
package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.AdListener;

class MainAdListener extends AdListener {
    final Quality_MainActivity activity;

    MainAdListener(Quality_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdFailedToLoad(int errorCode) {}

    @Override
    public void onAdClosed() {
        activity.loadAd();
    }
}
