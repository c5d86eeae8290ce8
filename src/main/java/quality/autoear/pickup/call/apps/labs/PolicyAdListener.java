/*
 * Ad callbacks for the policy screen: closing the ad finishes that screen, while load success and
 * failure are ignored.
 */
package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.AdListener;

class PolicyAdListener extends AdListener {
    final PolicyActivity activity;

    PolicyAdListener(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdFailedToLoad(int errorCode) {}

    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
