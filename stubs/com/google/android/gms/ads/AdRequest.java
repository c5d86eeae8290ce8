/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads;

public class AdRequest extends d_2 {
    public static class Builder extends d_2.a_2 {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
