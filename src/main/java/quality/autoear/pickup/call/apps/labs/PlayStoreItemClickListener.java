/*
 * Handles taps on an app in the start screen's list by asking, in an AndroidX dialog, whether to
 * open it in the Play Store. Yes hands this object and the position to PlayStoreOpenListener, and
 * No closes the dialog.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import quality.autoear.pickup.call.apps.labs.utils.AppInfo;

class PlayStoreItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_Main activity;
    /**
     * Entries must be AppInfo objects in the adapter's order, because the tapped position indexes
     * this list directly, so a position out of range throws.
     */
    final ArrayList items;

    PlayStoreItemClickListener(Activity_Main main, ArrayList list) {
        this.activity = main;
        this.items = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                R.style.CustomDialogTheme);
        AppInfo app1 = (AppInfo) items.get(position);
        builder.setTitle(app1.getName());
        builder.setMessage("Do you want to open " + app1.getName()
                + " in Google Play Store?");
        builder.setPositiveButton("Yes", new PlayStoreOpenListener(this, position));
        builder.setNegativeButton("No", new PlayStoreDismissListener(this));

        builder.show();
    }
}
