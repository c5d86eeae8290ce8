/*
 * Flips the stored ON flag and sets the checkbox to the new value, the same way as the
 * toggle-button listener.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

import quality.autoear.pickup.call.apps.labs.common.PreferenceFlags;

class MainToggleClickListener implements View.OnClickListener {
    final Quality_MainActivity activity;

    MainToggleClickListener(Quality_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Refreshes serviceOn from preferences first; e.g. a stored false checks the box and saves
        // true.
        activity.serviceOn = PreferenceFlags.getFlag("ON", activity);
        if (activity.serviceOn) {
            activity.unlockCheckBox.setChecked(false);
            PreferenceFlags.setFlag("ON", false, activity);
        } else {
            activity.unlockCheckBox.setChecked(true);
            PreferenceFlags.setFlag("ON", true, activity);
        }
    }
}
