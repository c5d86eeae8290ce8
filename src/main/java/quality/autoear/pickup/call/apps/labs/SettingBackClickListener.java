/*
 * Forwards a view click to the settings activity's onBackPressed, so the button acts like the
 * system Back key, including any override.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
    final Quality_SettingActivity activity;

    SettingBackClickListener(Quality_SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
