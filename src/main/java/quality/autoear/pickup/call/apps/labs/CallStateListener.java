package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;
import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener {
    final Quality_MainActivity activity;

    CallStateListener(Quality_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // State 1 is the ringing state; only a ringing call triggers the broadcast.
        if (state == 1) {
            Intent intent = new Intent( "sure.unstoppable.service");
            activity.sendBroadcast(intent);
        }
    }
}
