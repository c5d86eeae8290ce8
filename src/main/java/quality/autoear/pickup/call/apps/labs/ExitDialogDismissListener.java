/*
 * The No button of the exit screen's Play Store prompt; it only closes the dialog that was
 * clicked.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.DialogInterface;

class ExitDialogDismissListener implements DialogInterface.OnClickListener {
    final ExitPlayStoreItemClickListener owner;

    ExitDialogDismissListener(ExitPlayStoreItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
