package ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The ad unit ids read from the remote config, and the rules for when ads are requested. The
 * setup methods keep the ids so that later screens can read them back.
 */
public class AdsHelper {
    private static final String PREFS = "ads";

    public static String bannerAdId = "";
    public static String interstitialAdId = "";
    public static String nativeBannerAdId = "";
    public static String appOpenAdId = "";
    public static String splashNativeAdId = "";

    /** Ads can be requested: the device is online. */
    public static boolean canShowAds(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Ads are shown only in this app's own package. */
    public static boolean isPackageAllowed(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }

    public static void setupInterstitial(Context context, String id) {
        keep(context, "interstitial", id);
    }

    public static void setupBanner(Context context, String id) {
        keep(context, "banner", id);
    }

    public static void setupNativeBanner(Context context, String id) {
        keep(context, "native", id);
    }

    private static void keep(Context context, String key, String id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, id).apply();
    }
}
