/*
 * Start button: shows the full-screen ad if one is loaded, and otherwise opens
 * Quality_MainActivity directly, so the user still gets there when no ad is ready.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;
import android.view.View;

class MainStartClickListener implements View.OnClickListener {
    final Activity_Main activity;

    MainStartClickListener(Activity_Main main) {
        this.activity = main;
    }

    @Override
    public void onClick(View v) {
        boolean isLoaded = activity.fullScreenAd.isLoaded();
        if (isLoaded) {
            activity.fullScreenAd.show();
        } else {
            Intent settingIntent = new Intent(activity, Quality_MainActivity.class);
            activity.startActivity(settingIntent);
        }
    }
}
