/*
 * Settings button: opens the settings screen, then asks the main activity to show its ad if one is
 * loaded.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final Quality_MainActivity activity;

    SettingsClickListener(Quality_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent settingIntent = new Intent(activity, Quality_SettingActivity.class);
        activity.startActivity(settingIntent);
        activity.showAdIfLoaded();
    }
}
