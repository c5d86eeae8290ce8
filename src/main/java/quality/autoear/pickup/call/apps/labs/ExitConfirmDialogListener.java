package quality.autoear.pickup.call.apps.labs;

import android.content.DialogInterface;

class ExitConfirmDialogListener implements DialogInterface.OnClickListener {
    final Quality_MainActivity activity;

    ExitConfirmDialogListener(Quality_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -2 is the negative button and finishes the activity; -1 is the positive button. Other
        // buttons are ignored.
        switch (which) {
            case -2:
                activity.finish();
                break;
            case -1:
                activity.onDialogAccepted();
                break;
        }
    }
}
