/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial ad of the old API: loading fails with no fill, so it is never loaded and show does nothing. */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        NoFill.fail(() -> listener);
    }

    public boolean isLoaded() {
        // Always false here. The real ad reports true once loaded.
        return false;
    }

    public void show() {
    }
}
