/*
 * Ad listener for the background-picking screen; it overrides only the load-failure callback, and
 * that override does nothing.
 */
package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.AdListener;

class BackgroundAdFailedListener extends AdListener {
    final Quality_SetBackground activity;

    BackgroundAdFailedListener(Quality_SetBackground activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {}
}
