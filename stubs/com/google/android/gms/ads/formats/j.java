/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.l;

/**
 * Unified native ad (old scrambled name): a() advertiser, b() body, c() call to action,
 * d() headline, e() icon, g() price, h() star rating, i() store, j() video controller.
 */
public abstract class j {
    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract b_2 e();

    public abstract String g();

    public abstract Double h();

    public abstract String i();

    public abstract l j();

    /** The listener of a loaded ad. */
    public interface a_2 {
        void a(j ad);
    }

    /** An image asset: a() is its drawable. */
    public abstract static class b_2 {
        public abstract Drawable a();
    }
}
