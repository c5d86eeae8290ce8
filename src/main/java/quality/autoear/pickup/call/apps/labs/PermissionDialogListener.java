package quality.autoear.pickup.call.apps.labs;

import android.content.DialogInterface;

/**
 * Listens to a dialog of Quality_MainActivity: refusing closes that screen, accepting hands
 * control to its onDialogAccepted.
 */
class PermissionDialogListener implements DialogInterface.OnClickListener {
    final Quality_MainActivity activity;

    PermissionDialogListener(Quality_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button finishes the activity; the positive one asks again. Other buttons
        // are ignored.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                activity.finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                activity.onDialogAccepted();
                break;
        }
    }
}
