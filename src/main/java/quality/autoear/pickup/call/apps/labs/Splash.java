/*
 * Shows a launch screen, tries to show a full-screen ad, and then opens Activity_Main. The
 * splashActive flag guards that hand-off. A close of the ad, a retry after a failed load, or the
 * ten-second timeout can each start Activity_Main, and each one clears the flag first, so any
 * later path finds it false and does nothing.
 */
package quality.autoear.pickup.call.apps.labs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends Activity {
    InterstitialAd interstitialAd;

    boolean splashActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash_act);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.google_full_id));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

        // Set before the listener and the timeout are attached, so their checks find an active
        // splash.
        splashActive = true;

        interstitialAd.setAdListener(new SplashAdListener(this));

        Handler handler = new Handler();
        // 10000 ms is the fallback: after ten seconds Activity_Main opens if nothing else has
        // opened it.
        handler.postDelayed(new SplashTimeoutRunnable(this), 10000);
    }

}
