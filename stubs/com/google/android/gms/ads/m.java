/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

/** Video options (old scrambled name); the builder's a(boolean) sets start muted, a() builds. */
public class m {
    public static class a_2 {
        public a_2 a(boolean startMuted) {
            return this;
        }

        public m a() {
            return new m();
        }
    }
}
