/*
 * Button handler for a dialog on the exit screen that closes the dialog given to its constructor.
 */
package quality.autoear.pickup.call.apps.labs;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final Exit_Activity activity;
    final AlertDialog dialog;

    DialogDismissListener(Exit_Activity activity, AlertDialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        // Dismisses the stored dialog, not the one passed in, so the constructor must receive the
        // dialog this button belongs to.
        dialog.dismiss();
    }
}
