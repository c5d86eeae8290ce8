/*
 * Answers an incoming call on proximity events, using the receiver's shared sensor manager,
 * context and flags. While registered is false, an event only sets it, so pickup waits for the
 * next proximity event. After a pickup the flag is reset and the listener unregisters itself,
 * ready for the next call.
 */
package quality.autoear.pickup.call.apps.labs;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;

class ProximitySensorListener implements SensorEventListener {
    final Quality_PhoneStateBroadcastReceiver receiver;

    ProximitySensorListener(Quality_PhoneStateBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent proximityEvent) {
        // The event that finds registered false is swallowed, e.g. with the flag cleared, the
        // first event sets it and the second picks up.
        if (!receiver.registered) {
            receiver.registered = true;
        } else {
            if (proximityEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {

                if (Build.VERSION.SDK_INT >= 26) {
                    new Thread(receiver.new PickupApi26Task(receiver.context)).start();

                    receiver.registered = false;
                    receiver.sensorManager.unregisterListener(this);

                } else if (Build.VERSION.SDK_INT >= 21) {
                    new Thread(receiver.new PickupApi21Task(receiver.context)).start();
                    receiver.registered = false;
                    receiver.sensorManager.unregisterListener(this);

                } else {
                    // On older releases pickup needs active; without it the event is ignored and
                    // the listener stays registered.
                    if (Quality_PhoneStateBroadcastReceiver.active) {
                        Quality_PhoneStateBroadcastReceiver.sendMediaButton(receiver.context);
                        receiver.pressMediaKey();

                        // isShowing is cleared before finishing, so the screen is not closed
                        // twice.
                        if (Quality_Incomingcall.isShowing) {
                            Quality_Incomingcall.isShowing = false;
                            Quality_Incomingcall.instance.finish();
                        }
                        receiver.registered = false;
                        receiver.sensorManager.unregisterListener(this);
                    }
                }
            }
        }
    }
}
