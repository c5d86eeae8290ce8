/*
 * Interstitial listener that asks the settings activity for a new interstitial each time one is
 * closed; load failure and load success do nothing.
 */
package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.AdListener;

class SettingAdListener extends AdListener {
    final Quality_SettingActivity activity;

    SettingAdListener(Quality_SettingActivity activity) {
        this.activity = activity;
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
        this.activity.requestNewInterstitial();
    }

    public void onAdLoaded() {
    }
}
