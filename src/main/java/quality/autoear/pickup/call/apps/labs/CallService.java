/*
 * Keeps one call at a time in the static currentCall, which CallManager reads. A newly added call
 * replaces it, and a removed call clears it only while it is still current. Each state change is
 * pushed to CallManager.state. Leaving the ringing state cancels the notification, so its Answer
 * and Hang up actions exist only while the call rings.
 */
package quality.autoear.pickup.call.apps.labs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.telecom.Call;
import android.telecom.InCallService;

import calls.CallManager;

/**
 * The app's in-call service: keeps the current call, hands its states to CallManager, opens
 * IncomingCallActivity for it and, while it rings, shows the call notification (id 11) whose
 * Answer and Hang up open the screen with the notificationanswer / notificationhangup extras.
 */
public class CallService extends InCallService {
    /**
     * Shared by notify and cancel, so cancel removes the same ringing notification.
     */
    static final int NOTIFICATION_ID = 11;
    private static final String CHANNEL_ID = "incoming_calls";

    public static Call currentCall;
    public static CallService instance;
    public static String phoneNumber;

    /**
     * One callback object serves every call, so onCallRemoved unregisters the same instance that
     * onCallAdded registered.
     */
    private final Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            CallManager.state.onNext(state);
            if (state != Call.STATE_RINGING) {
                getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
            }
        }
    };

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        instance = this;
        currentCall = call;
        // Null when the call has no handle; for a tel: handle, the scheme-specific part is the
        // number itself.
        phoneNumber = call.getDetails().getHandle() == null ? null : call.getDetails().getHandle().getSchemeSpecificPart();
        call.registerCallback(callback);
        // Pushed before the screen opens, so a subscriber created by the screen sees the starting
        // state at once.
        CallManager.state.onNext(call.getState());
        IncomingCallActivity.startIncomingCall(this, call);
        if (call.getState() == Call.STATE_RINGING) {
            showRingingNotification();
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        call.unregisterCallback(callback);
        // Removing an older call leaves a newer current call in place.
        if (call == currentCall) {
            currentCall = null;
        }
    }

    private void showRingingNotification() {
        NotificationManager notifications = getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel; high importance lets it appear as a
            // heads-up.
            notifications.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Incoming calls", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle("Incoming call")
                .setContentText(phoneNumber)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_CALL)
                .setContentIntent(screen(0, null))
                .addAction(new Notification.Action.Builder(null, "Answer", screen(1, "notificationanswer")).build())
                .addAction(new Notification.Action.Builder(null, "Hang up", screen(2, "notificationhangup")).build());
        notifications.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Request codes 0, 1 and 2 keep the three intents apart. The intents differ only in extras,
     * which do not distinguish PendingIntents, so with one shared code FLAG_UPDATE_CURRENT would
     * give all three the last extras.
     */
    private PendingIntent screen(int requestCode, String extra) {
        // NEW_TASK is needed to start an activity from a service.
        Intent intent = new Intent(this, IncomingCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        // FLAG_IMMUTABLE is required for PendingIntents from API 31.
        return PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
