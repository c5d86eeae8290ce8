/*
 * Sets openThemeSelection true and openSetBackground false on the settings activity, then calls
 * openPendingScreen, so exactly one flag is set for that call.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class SelectThemeClickListener implements View.OnClickListener {
    final Quality_SettingActivity activity;

    SelectThemeClickListener(Quality_SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.openSetBackground = false;
        this.activity.openThemeSelection = true;
        this.activity.openPendingScreen();
    }
}
