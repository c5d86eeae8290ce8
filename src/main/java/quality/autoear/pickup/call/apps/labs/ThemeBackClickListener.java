/*
 * Forwards a view click to the theme activity's onBackPressed, so the button acts like the system
 * Back key, including any override.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class ThemeBackClickListener implements View.OnClickListener {
    final Quality_ThemeSelection activity;

    ThemeBackClickListener(Quality_ThemeSelection activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
