package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import quality.autoear.pickup.call.apps.labs.R;

/**
 * The ad unit ids read from the remote config, and the rules for when ads are requested. The
 * setup methods keep the ids so that later screens can read them back. It also carries the
 * incoming-call look chosen on the settings screen until Done stores it.
 */
public class AdsHelper {
    /**
     * Preferences file that holds the ids under the keys "interstitial", "banner" and "native".
     */
    private static final String PREFS = "ads";

    /**
     * These fields start empty. The setup methods below write their ids to the "ads" preferences,
     * not to these fields.
     */
    public static String bannerAdId = "";
    public static String interstitialAdId = "";
    public static String nativeBannerAdId = "";
    public static String appOpenAdId = "";
    public static String splashNativeAdId = "";

    /** The settings screen's current choices: asset paths, or the picked image's URI. */
    public static String backgroundAsset = "";
    /**
     * After a tap on the settings screen, at most one of backgroundAsset and backgroundGallery is
     * non-empty.
     */
    public static String backgroundGallery = "";
    public static String callAnswerAsset = "";
    public static String callHangupAsset = "";

    /**
     * Replaced on every showLoadingDialog call, so only the latest dialog can be reached to
     * dismiss.
     */
    public static Dialog loadingDialog;

    /** Ads can be requested: the device is online. */
    public static boolean canShowAds(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null network means there is no active default network.
        return network != null && network.isConnected();
    }

    /** Ads are shown only in this app's own package. */
    public static boolean isPackageAllowed(Context context, String packageName) {
        // Exact match against this app's own package name.
        return context.getPackageName().equals(packageName);
    }

    public static boolean shouldShowAds(Context context, String packageName) {
        return canShowAds(context) && isPackageAllowed(context, packageName);
    }

    /** A short "loading ad" dialog, shown before an interstitial. */
    public static void showLoadingDialog(Activity activity) {
        loadingDialog = new Dialog(activity);
        loadingDialog.setContentView(R.layout.dialog_loading);
        // Back cannot close it, so whatever shows the dialog must also dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static String getInterstitialAdId(Context context) {
        // Returns the empty string when no id has been stored yet.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("interstitial", "");
    }

    public static String getNativeAdId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("native", "");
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
        // apply writes to disk later, but the new value can be read back from these preferences at
        // once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, id).apply();
    }
}
