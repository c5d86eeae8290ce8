/*
 * Shows a privacy policy page in a WebView, loaded from a URL built from ServerConfig parts, and
 * preloads an interstitial ad that Back shows once it is ready. With no network only a toast
 * appears; the WebView is not set up and no ad is requested.
 */
package quality.autoear.pickup.call.apps.labs;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import quality.autoear.pickup.call.apps.labs.utils.ServerConfig;

public class PolicyActivity extends Activity {
    /**
     * Null until loadInterstitialAd runs, which happens only on the network branch of onCreate.
     */
    private InterstitialAd interstitialAd;
    protected WebView webView;
    private String policyUrl;

    /**
     * loadAd returns before the ad arrives, so isLoaded stays false until loading completes;
     * PolicyAdListener receives this activity for ad events.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.google_full_id));
        this.interstitialAd.setAdListener(new PolicyAdListener(this));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting()
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void onBackPressed() {
        // When interstitialAd.isLoaded() is true, Back shows the ad instead of finishing. With no network,
        // interstitialAd stays null and Back finishes directly.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);
        this.policyUrl = ServerConfig.hostPrefix + "." + ServerConfig.hostName + "/" + ServerConfig.rootFolder + "/" + ServerConfig.policyFolder + "/" + ServerConfig.policyFile;
        if (isNetworkAvailable()) {
            loadInterstitialAd();
            this.webView = findViewById(R.id.webView);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            this.webView.setWebViewClient(new WebViewClient());
            // Wide viewport plus overview mode lays the page out at its own width and zooms out to
            // fit the screen.
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            refreshWebView(this.webView);
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection...", Toast.LENGTH_LONG).show();
    }

    /**
     * The View argument is ignored; it reloads policyUrl into webView, which is only non-null
     * after the network branch of onCreate.
     */
    public void refreshWebView(View v) {
        this.webView.loadUrl(this.policyUrl);
    }
}
