/*
 * Runs on its own thread once an incoming call is seen: it marks the receiver active, waits, then,
 * depending on the receiver's flags, arms the proximity sensor for automatic pickup and opens the
 * incoming-call screen. It reads the receiver's sensor fields and settings and writes the static
 * active and inCall flags, which the accept paths in the click and sensor listeners check.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

class DelayedCallStartRunnable implements Runnable {
    final Quality_PhoneStateBroadcastReceiver receiver;
    final Context context;
    final Intent intent;

    DelayedCallStartRunnable(Quality_PhoneStateBroadcastReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            // Set before the pause, so the older-release accept paths, which require active, work
            // as soon as this task starts.
            Quality_PhoneStateBroadcastReceiver.active = true;
            // If the thread is interrupted during this pause, everything below is skipped, since
            // the catch only prints the trace.
            Thread.sleep(1500);

            if (receiver.autoPickup) {
                if (receiver.proximitySensor == null) {
                    // A toast needs a looper thread, so it is shown from the main one.
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(receiver.context, "No Light Sensor! quit-", Toast.LENGTH_LONG).show());
                } else {
                    // ProximitySensorListener swallows the first event after arming and
                    // unregisters itself after a pickup.
                    receiver.sensorManager.registerListener(receiver.sensorListener, receiver.proximitySensor,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            }

            if (receiver.incomingCallServiceOn) {
                Quality_PhoneStateBroadcastReceiver.inCall = true;
                Intent call_intent = new Intent(context, Quality_Incomingcall.class);
                // Copies the extras of the triggering intent so the incoming-call screen gets the
                // same call data.
                call_intent.putExtras(intent);
                // This flag lets the start succeed when the context is not an activity.
                call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                receiver.context.startActivity(call_intent);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
