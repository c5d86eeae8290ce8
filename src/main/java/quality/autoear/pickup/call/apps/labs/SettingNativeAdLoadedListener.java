/*
 * On each loaded native ad, it inflates the google_native_ad layout, has the settings activity
 * fill it through populateNativeAdView, and puts it in the fl_adplaceholder container, storing
 * that container in the activity's adContainer.
 */
package quality.autoear.pickup.call.apps.labs;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class SettingNativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final Quality_SettingActivity activity;

    SettingNativeAdLoadedListener(Quality_SettingActivity activity) {
        this.activity = activity;
    }

    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        this.activity.adContainer = (FrameLayout) this.activity.findViewById(R.id.fl_adplaceholder);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) this.activity.getLayoutInflater().inflate(R.layout.google_native_ad, null);
        this.activity.populateNativeAdView(unifiedNativeAd, adView);
        // Clearing first makes a later ad replace the earlier one instead of stacking beside it.
        this.activity.adContainer.removeAllViews();
        this.activity.adContainer.addView(adView);
    }
}
