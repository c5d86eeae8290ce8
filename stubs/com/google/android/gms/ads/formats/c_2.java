/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.m;

/** Native ad options (old scrambled name); the builder's a(videoOptions) sets them, a() builds. */
public class c_2 {
    public static class a_2 {
        public a_2 a(m videoOptions) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
