/*
 * Watches the call state for the main activity and sends a broadcast with a fixed action whenever
 * a call starts ringing; idle and off-hook states send nothing.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final Quality_MainActivity activity;

    CallStateListener(Quality_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Only a ringing call triggers the broadcast.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // The intent carries only its action, so the incoming number is not passed on.
            Intent intent = new Intent( "sure.unstoppable.service");
            activity.sendBroadcast(intent);
        }
    }
}
