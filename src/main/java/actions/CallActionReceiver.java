/*
 * Handles both hang-up broadcasts the same way. It stops the torch through the FlashControl given
 * at construction, ends the current call through CallManager, then runs the dismiss action if the
 * screen set one.
 */
package actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calls.CallManager;

/**
 * The call screen's receiver for the hang-up actions: it stops the torch, hangs up and runs the
 * dismiss action the screen set.
 */
public class CallActionReceiver extends BroadcastReceiver {
    public static final String ACTION_HANG_UP_INCOMING_CALL = "quality.autoear.pickup.call.apps.labsACTION_HANG_UP_INCOMING_CALL";
    public static final String ACTION_HANG_UP_ANSWERED_CALL = "quality.autoear.pickup.call.apps.labsACTION_HANG_UP_ANSWERED_CALL";

    private final FlashControl flashControl;
    private Runnable answerAction;
    private Runnable dismissAction;

    public CallActionReceiver(FlashControl flashControl) {
        this.flashControl = flashControl;
    }

    public void setAnswerAction(Runnable answerAction) {
        this.answerAction = answerAction;
    }

    public void setDismissAction(Runnable dismissAction) {
        this.dismissAction = dismissAction;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if (ACTION_HANG_UP_INCOMING_CALL.equals(action) || ACTION_HANG_UP_ANSWERED_CALL.equals(action)) {
            // The steps run in a fixed order: torch, then hangup, then dismiss.
            flashControl.stopFlash();
            CallManager.hangup();
            // dismissAction is null until setDismissAction is called, and then only the torch and
            // the call are handled.
            if (dismissAction != null) {
                dismissAction.run();
            }
        }
    }
}
