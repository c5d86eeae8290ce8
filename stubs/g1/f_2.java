/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package g1;

import android.content.Context;

import com.google.android.gms.ads.NoFill;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.c_2;

/** Native ad loader (new API, scrambled name): a(request) loads and always fails with no fill. */
public class f_2 {
    private final d_2 listener;

    f_2(d_2 listener) {
        this.listener = listener;
    }

    public void a(g_2 request) {
        NoFill.post(() -> {
            if (listener != null) {
                listener.a(new m_2(NoFill.ERROR_CODE_NO_FILL, NoFill.MESSAGE));
            }
        });
    }

    /** Builder: b(loaded listener), d(options), c(ad listener), a() builds. */
    public static class a_2 {
        private d_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 b(NativeAd.c_2 loaded) {
            return this;
        }

        public a_2 d(c_2 options) {
            return this;
        }

        public a_2 c(d_2 listener) {
            this.listener = listener;
            return this;
        }

        public f_2 a() {
            return new f_2(listener);
        }
    }
}
