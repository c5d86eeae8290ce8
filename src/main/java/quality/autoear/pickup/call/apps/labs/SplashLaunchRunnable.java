/*
 * Runs the delayed hand-off after a failed ad load. If the splash is still active, it clears the
 * flag, starts Activity_Main and finishes the splash; otherwise it does nothing.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;

class SplashLaunchRunnable implements Runnable {
  final SplashAdListener listener;

  SplashLaunchRunnable(SplashAdListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    if (listener.splash.splashActive) {
      Intent intent = new Intent(listener.splash, Activity_Main.class);
      // Cleared before startActivity, so the timeout or close path that runs later skips its own
      // launch.
      listener.splash.splashActive = false;
      listener.splash.startActivity(intent);
      listener.splash.finish();
    }
  }
}
