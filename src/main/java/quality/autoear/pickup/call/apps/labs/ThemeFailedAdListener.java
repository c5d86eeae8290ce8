/*
 * Ad listener whose only override, load failure, does nothing; all other events fall to
 * AdListener's defaults.
 */
package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.AdListener;

class ThemeFailedAdListener extends AdListener {
    final Quality_ThemeSelection activity;

    ThemeFailedAdListener(Quality_ThemeSelection activity) {
        this.activity = activity;
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
