/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package g1;

import com.google.android.gms.ads.AdError;

/** Ad error (new API, scrambled name). */
public class b_2 extends AdError {
    public b_2(int code, String message) {
        super(code, message);
    }
}
