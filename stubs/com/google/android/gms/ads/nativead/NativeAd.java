/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Native ad of the new API, under its plain names and the scrambled ones the code also calls:
 * b() advertiser, c() body, d() call to action, e() headline, f() icon, h() store.
 */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getStore();

    public abstract String getAdvertiser();

    public abstract void destroy();

    public String b() {
        return getAdvertiser();
    }

    public String c() {
        return getBody();
    }

    public String d() {
        return getCallToAction();
    }

    public String e() {
        return getHeadline();
    }

    public Image f() {
        return getIcon();
    }

    public String h() {
        return getStore();
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public Drawable a() {
            return getDrawable();
        }
    }

    /** The listener of a loaded ad. */
    public interface c_2 {
        void a(NativeAd ad);
    }
}
