/*
 * Answer button of the incoming-call screen, which picks an accept path by Android release: at
 * level 26 and above, and at level 21 and above, it runs the matching activity task on a new
 * thread, while older releases accept directly.
 */
package quality.autoear.pickup.call.apps.labs;

import android.os.Build;
import android.view.View;

class IncomingCallStartClickListener implements View.OnClickListener {
    final Quality_Incomingcall activity;

    IncomingCallStartClickListener(Quality_Incomingcall incomingcall) {
        this.activity = incomingcall;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= 26) {
            new Thread(activity.new AcceptCallApi26Task(activity)).start();
        } else if (Build.VERSION.SDK_INT >= 21) {
            new Thread(activity.new AcceptCallApi21Task(activity)).start();
        } else {
            // On older releases the accept runs once per ring: active is cleared first, so a
            // second tap does nothing until the flag is set again.
            if (Quality_PhoneStateBroadcastReceiver.active) {
                Quality_PhoneStateBroadcastReceiver.active = false;
                Quality_Incomingcall.acceptCall(activity.getApplicationContext());
                activity.afterCallAccepted();
                activity.finish();
            }
        }
    }
}
