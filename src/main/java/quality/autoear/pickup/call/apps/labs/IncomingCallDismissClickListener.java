/*
 * Reject button of the incoming-call screen: it ends the ringing call through the activity, then
 * closes that screen.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class IncomingCallDismissClickListener implements View.OnClickListener {
    final Quality_Incomingcall activity;

    IncomingCallDismissClickListener(Quality_Incomingcall incomingcall) {
        this.activity = incomingcall;
    }

    @Override
    public void onClick(View v) {
        activity.rejectCall(activity.getApplicationContext());
        activity.finish();
    }
}
