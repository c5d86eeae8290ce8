/*
 * No button of the start screen's Play Store prompt; it closes the dialog that was clicked and
 * does nothing else.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.DialogInterface;

class PlayStoreDismissListener implements DialogInterface.OnClickListener {
    final PlayStoreItemClickListener owner;

    PlayStoreDismissListener(PlayStoreItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
