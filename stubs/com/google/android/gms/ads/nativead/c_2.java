/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads.nativead;

import g1.x_2;

/** Native ad options (new scrambled name): c(placement), h(videoOptions), a() builds. */
public class c_2 {
    public static class a_2 {
        public a_2 c(int adChoicesPlacement) {
            return this;
        }

        public a_2 h(x_2 videoOptions) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
