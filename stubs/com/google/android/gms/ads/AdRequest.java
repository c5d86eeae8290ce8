/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

public class AdRequest extends d_2 {
    public static final int ERROR_CODE_NO_FILL = NoFill.ERROR_CODE_NO_FILL;

    public static class Builder extends d_2.a_2 {
        public AdRequest build() {
            return new AdRequest();
        }

        @Override
        public AdRequest a() {
            return build();
        }
    }
}
