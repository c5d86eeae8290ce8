/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package i1;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.NoFill;

import g1.g_2;
import g1.l_2;
import g1.m_2;

/** Interstitial ad (new API, scrambled name): b(...) loads and always fails; c(callback), d(activity) shows. */
public abstract class a_2 {
    public static void b(Context context, String adUnitId, g_2 request, a_3 callback) {
        NoFill.post(() -> callback.a(new m_2(NoFill.ERROR_CODE_NO_FILL, NoFill.MESSAGE)));
    }

    public abstract void c(l_2 callback);

    public abstract void d(Activity activity);

    /** Load callback: a(error) failed, b(ad) loaded. */
    public abstract static class a_3 {
        public void a(m_2 error) {
        }

        public void b(Object ad) {
        }
    }
}
