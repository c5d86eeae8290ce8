package quality.autoear.pickup.call.apps.labs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.google.android.gms.ads.d_2;

/**
 * Splash screen that waits for an interstitial; the main screen is opened by whichever comes first
 * of ad close, load failure plus 3 seconds, or the 10 second timeout.
 */
public class Splash extends Activity {
    com.google.android.gms.ads.h interstitialAd;

    boolean splashActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash_act);

        interstitialAd = new com.google.android.gms.ads.h(this);
        interstitialAd.a(getString(R.string.google_full_id));

        d_2 adRequest = new d_2.a_2().a();

        interstitialAd.a(adRequest);

        // Set before the listener is attached so every launch path sees an active splash.
        splashActive = true;

        interstitialAd.a(new SplashAdListener(this));

        Handler handler = new Handler();
        // Upper bound of 10000 ms on the splash even if the ad never answers.
        handler.postDelayed(new SplashTimeoutRunnable(this), 10000);
    }

}
