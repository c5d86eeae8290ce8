/*
 * Sets openSetBackground true and openThemeSelection false on the settings activity, then calls
 * openPendingScreen, so exactly one flag is set for that call.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class SelectImageClickListener implements View.OnClickListener {
    final Quality_SettingActivity activity;

    SelectImageClickListener(Quality_SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.openSetBackground = true;
        this.activity.openThemeSelection = false;
        this.activity.openPendingScreen();
    }
}
