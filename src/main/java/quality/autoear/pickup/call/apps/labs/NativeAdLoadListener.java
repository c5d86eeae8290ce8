/*
 * Once a native ad arrives for the background screen, inflates the ad layout, has the activity
 * fill it with the ad's content, and shows it in the placeholder.
 */
package quality.autoear.pickup.call.apps.labs;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class NativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final Quality_SetBackground activity;

    NativeAdLoadListener(Quality_SetBackground activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.google_native_ad, null);
        activity.populateAdView(unifiedNativeAd, adView);
        // Clearing first keeps only one ad in the placeholder when a later ad replaces an earlier
        // one.
        activity.adPlaceholder.removeAllViews();
        activity.adPlaceholder.addView(adView);
    }
}
