/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.j;

/** Native ad loader (old scrambled name); its builder's a(...) overloads set listeners and options, a() builds. */
public class c_2 {
    private final b_2 listener;

    c_2(b_2 listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        NoFill.fail(() -> listener);
    }

    public static class a_2 {
        private b_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded) {
            return this;
        }

        public a_2 a(j.a_2 loaded) {
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.c_2 options) {
            return this;
        }

        public a_2 a(b_2 listener) {
            this.listener = listener;
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
