/*
 * Handles taps in the background grid: the first cell starts custom image selection, and any other
 * cell saves its position as the chosen background and leaves the screen.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;
import android.widget.AdapterView;

class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
    final Quality_SetBackground activity;

    BackgroundItemClickListener(Quality_SetBackground background) {
        this.activity = background;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // Position 0 is the custom-image cell, so presets are saved by grid position, e.g. a tap
        // on the third cell saves 2.
        if (position == 0) {
            activity.chooseCustomImage();
        } else {
            activity.editor = activity.prefs.edit();
            activity.editor.putInt("Quality_BACKGROUNG_IMAGE_NO", position);
            // commit writes synchronously, so the choice is stored before onBackPressed closes the
            // screen.
            activity.editor.commit();
            activity.onBackPressed();
        }
    }
}
