/*
 * Reacts to the splash interstitial. It shows the ad once it loads if the splash is still active,
 * and opens Activity_Main when the ad is closed. After a failed load it waits 3000 ms and then
 * hands off through SplashLaunchRunnable.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

class SplashAdListener extends AdListener {
	final Splash splash;

	SplashAdListener(Splash splash) {
		super();
		this.splash = splash;
	}

	@Override
	public void onAdClosed() {
		if (splash.splashActive) {
			Intent intent = new Intent(splash, Activity_Main.class);
			splash.splashActive = false;
			splash.startActivity(intent);
			splash.finish();
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Handler handler = new Handler();
		handler.postDelayed(new SplashLaunchRunnable(this), 3000);
	}

	@Override
	public void onAdLoaded() {
		// Shows the ad only while the splash is still active, so an ad that loads after the
		// timeout has already opened Activity_Main stays hidden.
		if (splash.interstitialAd.isLoaded() && splash.splashActive) {
			splash.interstitialAd.show();
		}
	}
}
