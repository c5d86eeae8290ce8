/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial ad (old scrambled name): a(id), a(listener), a(request) loads, b() is loaded, c() shows. */
public class h {
    private b_2 listener;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        NoFill.fail(() -> listener);
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
