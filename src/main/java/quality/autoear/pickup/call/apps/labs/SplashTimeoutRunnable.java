/*
 * Runs the ten-second fallback. It opens Activity_Main and finishes the splash only if no other
 * path has already cleared splashActive.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;

class SplashTimeoutRunnable implements Runnable {
	final Splash splash;

	SplashTimeoutRunnable(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		if (splash.splashActive) {
			Intent intent = new Intent(splash, Activity_Main.class);
			splash.splashActive = false;
			splash.startActivity(intent);
			splash.finish();
		}
	}
}
