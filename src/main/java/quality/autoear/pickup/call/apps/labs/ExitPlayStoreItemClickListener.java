/*
 * Handles taps on an app in the exit screen's list by asking whether to open that app in the Play
 * Store. The Yes button gets a listener holding this object and the tapped position, and the No
 * button only closes the dialog.
 */
package quality.autoear.pickup.call.apps.labs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import quality.autoear.pickup.call.apps.labs.utils.AppInfo;

class ExitPlayStoreItemClickListener implements AdapterView.OnItemClickListener {
    final Exit_Activity activity;
    /**
     * Raw list whose entries must be AppInfo objects in the adapter's order, since the tapped
     * position indexes it directly.
     */
    final ArrayList items;

    ExitPlayStoreItemClickListener(Exit_Activity activity, ArrayList list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
        // A position past the list's end throws IndexOutOfBoundsException, and an entry that is
        // not AppInfo throws ClassCastException.
        AppInfo app1 = (AppInfo) items.get(position);

        builder.setTitle(app1.getName()).setMessage(
                "Do you want to open " + app1.getName()
                        + " in Google Play Store?")
                .setPositiveButton("Yes", new ExitPlayStoreOpenListener(this, position))
                .setNegativeButton("No", new ExitDialogDismissListener(this)).show();
    }
}
