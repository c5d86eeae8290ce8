/*
 * Tests IncomingCallActivity as driven through the app's CallService the way the telecom host
 * drives it. ring builds a platform Call by reflection around a proxy IInCallAdapter that records
 * the name of each method the app invokes into telecom. It makes the call ringing, hands it to the
 * service, and returns the activity intent the service started; state pushes later states the same
 * way. Tests build the screen from that intent and check the contact display, the call
 * notification, answering by button, sensor or notification extra, state-driven views and timer,
 * audio toggles, keypad tones, torch blinking, and the release of receiver, sensor and timer.
 */
package quality.autoear.pickup.call.apps.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.ParcelableCall;
import android.view.View;
import android.widget.TextView;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.android.internal.telecom.IInCallAdapter;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created once per test in setUp; ring hands every call to this instance.
     */
    private CallService service;
    private CameraManager cameras;

    /** Contacts: one with a photo, one without. */
    public static class Contacts extends FakeContacts {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String number = uri.getLastPathSegment();
            if ("5550100".equals(number)) {
                // Each row holds five values in the order the screen's projection asks for. Only
                // the first number has a photo URI, the second has null, and any other number gets
                // no row, which the screen shows as Unknown.
                cursor.addRow(new Object[] {"1", "Asha", number, "content://contacts/photo/1", number});
            } else if ("5550111".equals(number)) {
                cursor.addRow(new Object[] {"2", "Ravi", number, null, number});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Declaring the camera feature and adding a camera with id 0 gives the torch something to
        // switch; the no-camera test turns the feature off again.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        service = Robolectric.buildService(CallService.class).create().get();
    }

    /** What the screen asked the host's telecom service to do with the call. */
    private final List<String> telecom = new CopyOnWriteArrayList<>();
    /**
     * Holds the call from the latest ring; state always updates this call.
     */
    private Call call;

    private ParcelableCall parcel(String number, int state) {
        // The parcel carries the call's state and a tel: handle of the number, which the started
        // intent carries as its data, for example tel:5550100.
        return new ParcelableCall.ParcelableCallBuilder()
                .setId("call-" + number)
                .setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setChildCallIds(List.of())
                .setConferenceableCallIds(List.of())
                .setCannedSmsResponses(List.of())
                .createParcelableCall();
    }

    /** The host adds a ringing call to the app's in-call service. */
    private Intent ring(String number) {
        // Each adapter method is recorded by name and does nothing else, so tests can assert which
        // telecom requests the screen made and in what order.
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInCallAdapter.class}, (proxy, method, args) -> {
                    telecom.add(method.getName());
                    return null;
                });
        InCallAdapter inCallAdapter = new InCallAdapter(adapter);
        // The Phone and Call constructors are not public API, so ReflectionHelpers calls them,
        // with 34 passed as the final argument both times.
        Phone phone = ReflectionHelpers.callConstructor(Phone.class, ClassParameter.from(InCallAdapter.class, inCallAdapter),
                ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, 34));
        call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, phone), ClassParameter.from(String.class, "call-" + number),
                ClassParameter.from(InCallAdapter.class, inCallAdapter),
                ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, 34));
        // The ringing state is applied before onCallAdded, so the service first sees a ringing
        // call; the intent it started is then taken from the application.
        state(number, Call.STATE_RINGING);
        service.onCallAdded(call);
        return shadowOf(app).getNextStartedActivity();
    }

    private void state(String number, int state) {
        // internalUpdate is the hidden method that applies a new parcel to the call; idling then
        // runs anything posted to the main looper.
        ReflectionHelpers.callInstanceMethod(call, "internalUpdate",
                ClassParameter.from(ParcelableCall.class, parcel(number, state)), ClassParameter.from(Map.class, new HashMap<>()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IncomingCallActivity screen(Intent intent) {
        return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup().get();
    }

    private static String text(IncomingCallActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int shown(IncomingCallActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static void after(long millis) {
        // Advances the main looper's clock by the given time, running every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aRingingCallOpensTheScreenWithTheContactAndTheCallNotification() {
        Intent intent = ring("5550100");
        assertEquals("tel:5550100", intent.getDataString());
        // The call notification uses id 11. Its first action carries the answer extra and its
        // second the hang-up extra, the same extras that theNotificationsAnswerAndHangUpExtras
        // feeds to the screen.
        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(11);
        assertEquals("Answer", notification.actions[0].title.toString());
        assertTrue(shadowOf(notification.actions[0].actionIntent).getSavedIntent().getBooleanExtra("notificationanswer", false));
        assertTrue(shadowOf(notification.actions[1].actionIntent).getSavedIntent().getBooleanExtra("notificationhangup", false));

        IncomingCallActivity screen = screen(intent);
        assertEquals("Asha", text(screen, R.id.nameText));
        assertEquals("5550100", text(screen, R.id.numberText));
        // A contact with a photo shows the photo card and hides the letter avatar.
        assertEquals(View.VISIBLE, shown(screen, R.id.contact_photo_card));
        assertEquals(View.GONE, shown(screen, R.id.avatar_icon));
        assertEquals("Incoming call...", text(screen, R.id.statusText));
        assertEquals(View.VISIBLE, shown(screen, R.id.answer_button));

        // Once the call turns active, notification 11 is cancelled.
        state("5550100", Call.STATE_ACTIVE);
        assertNull(shadowOf(service.getSystemService(NotificationManager.class)).getNotification(11));
    }

    @Test
    public void aContactWithoutPhotoGetsTheLetterAvatarAndAnUnknownNumberStaysUnknown() {
        IncomingCallActivity screen = screen(ring("5550111"));
        assertEquals("Ravi", text(screen, R.id.nameText));
        assertEquals(View.GONE, shown(screen, R.id.contact_photo_card));
        // Without a photo, the avatar shows the first letter of the contact's name.
        assertEquals("R", ((MaterialLetterIcon) screen.findViewById(R.id.avatar_icon)).getLetter());

        // A number with no contact row shows Unknown as the name and keeps the raw number.
        screen = screen(ring("5550999"));
        assertEquals("Unknown", text(screen, R.id.nameText));
        assertEquals("5550999", text(screen, R.id.numberText));
    }

    @Test
    public void answeringByButtonOrByCoveringTheSensorAnswersOnce() {
        IncomingCallActivity screen = screen(ring("5550100"));
        screen.findViewById(R.id.answer_button).performClick();
        assertEquals(List.of("answerCall"), telecom);
        // After answering by button, the answer layout is visible.
        assertEquals(View.VISIBLE, shown(screen, R.id.answerLayout));

        telecom.clear();
        screen = screen(ring("5550100"));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // A far reading of 5 must not answer.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {5f}).build());
        assertTrue(telecom.isEmpty());
        // The two covered readings together must lead to exactly one answerCall, which also starts
        // the timer.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build());
        assertEquals(List.of("answerCall"), telecom);
        assertEquals(View.VISIBLE, shown(screen, R.id.timerText));
    }

    @Test
    public void stateChangesDriveStatusButtonsTimerAndTheCloseAfterDisconnect() {
        IncomingCallActivity screen = screen(ring("5550100"));
        // DIALING shows Dialing... and removes the answer button.
        state("5550100", Call.STATE_DIALING);
        assertEquals("Dialing...", text(screen, R.id.statusText));
        assertEquals(View.GONE, shown(screen, R.id.answer_button));
        // ACTIVE makes the status invisible, keeping its space, shows hang-up, and starts the
        // timer at 0:00:00 in H:MM:SS form.
        state("5550100", Call.STATE_ACTIVE);
        assertEquals(View.INVISIBLE, shown(screen, R.id.statusText));
        assertEquals(View.VISIBLE, shown(screen, R.id.hangUpButton));
        assertEquals("0:00:00", text(screen, R.id.timerText));
        // After 2.5 s of looper time the timer reads 0:00:02, so it counts whole elapsed seconds.
        after(2500);
        assertEquals("0:00:02", text(screen, R.id.timerText));

        // Disconnecting removes hang-up at once and closes the screen between 900 and 1000 ms
        // later: it is not finishing at 900 ms and is finishing by 1000 ms.
        state("5550100", Call.STATE_DISCONNECTED);
        assertEquals(View.GONE, shown(screen, R.id.hangUpButton));
        // Here the screen must not yet be finishing.
        after(900);
        assertFalse(screen.isFinishing());
        after(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theScreenLetsGoOfItsReceiverSensorAndTimer() {
        ActivityController<IncomingCallActivity> controller = Robolectric.buildActivity(IncomingCallActivity.class, ring("5550100")).setup();
        IncomingCallActivity screen = controller.get();
        Intent hangUp = new Intent(actions.CallActionReceiver.ACTION_HANG_UP_INCOMING_CALL);
        // After stop, restart and resume, exactly one hang-up receiver may be registered, so
        // registering again on resume must not leave a duplicate.
        controller.pause().stop().restart().resume();
        assertEquals(1, shadowOf(app).getReceiversForIntent(hangUp).size());
        state("5550100", Call.STATE_ACTIVE);
        // Destroy must unregister the receiver and the proximity listener.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(hangUp).isEmpty());
        assertFalse(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).hasListener(screen.proximityListener));
        String time = text(screen, R.id.timerText);
        // The timer text stays the same over 2 s of looper time, so destroy also stopped the
        // ticking.
        after(2000);
        assertEquals(time, text(screen, R.id.timerText));
    }

    @Test
    public void withoutACameraTheScreenStillRingsAnswersAndCloses() {
        // The flash setting is on while the camera feature is off, so ringing, answering and
        // teardown must all work without a torch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        app.getSharedPreferences("AutoEarPref", 0).edit().putBoolean("flash_on_off", true).putInt("flash_seek", 10).commit();
        ActivityController<IncomingCallActivity> controller = Robolectric.buildActivity(IncomingCallActivity.class, ring("5550100")).setup();
        controller.get().findViewById(R.id.answer_button).performClick();
        assertEquals(List.of("answerCall"), telecom);
        controller.pause().stop().destroy();
    }

    @Test
    public void hangUpBroadcastAndHangUpButtonDisconnect() {
        screen(ring("5550100"));
        // The broadcast is limited to the app's package; the screen's registered receiver turns it
        // into one disconnectCall.
        app.sendBroadcast(new Intent(actions.CallActionReceiver.ACTION_HANG_UP_INCOMING_CALL).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("disconnectCall"), telecom);

        telecom.clear();
        IncomingCallActivity screen = screen(ring("5550100"));
        // The hang-up button both disconnects the call and finishes the screen.
        screen.findViewById(R.id.hangUpButton).performClick();
        assertEquals(List.of("disconnectCall"), telecom);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void speakerMuteAndHoldToggle() {
        IncomingCallActivity screen = screen(ring("5550100"));
        // Speaker switches the service's audio route between speaker and wired-or-earpiece; 400 ms
        // of looper time lets scheduled work run before the route is checked.
        screen.findViewById(R.id.speakerButton).performClick();
        after(400);
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        screen.findViewById(R.id.speakerButton).performClick();
        after(400);
        assertEquals(CallAudioState.ROUTE_WIRED_OR_EARPIECE, service.getCallAudioState().getRoute());

        // Mute switches the service's muted state at once, with no wait needed.
        screen.findViewById(R.id.MuteButton).performClick();
        assertTrue(service.getCallAudioState().isMuted());
        screen.findViewById(R.id.MuteButton).performClick();
        assertFalse(service.getCallAudioState().isMuted());

        // Two presses of hold send holdCall and then unholdCall.
        screen.findViewById(R.id.holdButton).performClick();
        screen.findViewById(R.id.holdButton).performClick();
        assertEquals(List.of("holdCall", "unholdCall"), telecom);
    }

    @Test
    public void keypadSendsTonesAndDeleteAndBackClearTheDigits() {
        IncomingCallActivity screen = screen(ring("5550100"));
        screen.findViewById(R.id.keypadButton).performClick();
        assertEquals(View.VISIBLE, shown(screen, R.id.dialpadLayout));
        // Each key appends its character and sends one play and one stop of a DTMF tone, so two
        // keys give two pairs.
        screen.findViewById(R.id.key5Button).performClick();
        screen.findViewById(R.id.keyHashButton).performClick();
        assertEquals("5#", text(screen, R.id.dialedDigitsText));
        assertEquals(List.of("playDtmfTone", "stopDtmfTone", "playDtmfTone", "stopDtmfTone"), telecom);
        screen.findViewById(R.id.deleteButton).performClick();
        assertEquals("5", text(screen, R.id.dialedDigitsText));
        // Back with the dialpad open hides the dialpad and clears the dialed digits.
        screen.onBackPressed();
        assertEquals(View.GONE, shown(screen, R.id.dialpadLayout));
        assertEquals("", text(screen, R.id.dialedDigitsText));
    }

    @Test
    public void theNotificationsAnswerAndHangUpExtras() {
        // The answer extra answers while the screen is being created and starts the timer.
        IncomingCallActivity screen = screen(ring("5550100").putExtra("notificationanswer", true));
        assertEquals(List.of("answerCall"), telecom);
        assertEquals(View.VISIBLE, shown(screen, R.id.timerText));

        telecom.clear();
        // The hang-up extra disconnects the call and finishes the screen.
        screen = screen(ring("5550100").putExtra("notificationhangup", true));
        assertEquals(List.of("disconnectCall"), telecom);
        assertTrue(screen.isFinishing());
    }

    private boolean torchBlinks() throws InterruptedException {
        // Samples camera 0's torch every 10 ms for up to about 1 s of real time and returns true
        // only if it was seen both on and off. The main looper is never idled here, so the
        // blinking it observes runs on another thread.
        boolean sawOn = false;
        boolean sawOff = false;
        for (int i = 0; i < 100 && !(sawOn && sawOff); i++) {
            Thread.sleep(10);
            sawOn |= shadowOf(cameras).getTorchMode("0");
            sawOff |= !shadowOf(cameras).getTorchMode("0");
        }
        return sawOn && sawOff;
    }

    @Test
    public void theTorchBlinksWhileRingingAndStopsOnAnswer() throws Exception {
        // flash_on_off turns on torch blinking while the call rings.
        app.getSharedPreferences("AutoEarPref", 0).edit().putBoolean("flash_on_off", true).putInt("flash_seek", 10).commit();
        IncomingCallActivity screen = screen(ring("5550100"));
        assertTrue("blinks", torchBlinks());
        // After answering, the torch must be off within 300 ms of real time.
        screen.findViewById(R.id.answer_button).performClick();
        Thread.sleep(300);
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // Answered from the call notification: a second screen covers the first, which the host
        // pauses and stops, and the first screen's blinking ends.
        Intent intent = ring("5550111");
        // The first screen is built and blinking before it is paused and covered by the second
        // screen.
        ActivityController<IncomingCallActivity> first = Robolectric.buildActivity(IncomingCallActivity.class, intent).setup();
        assertTrue("blinks", torchBlinks());
        first.pause();
        screen(new Intent(intent).putExtra("notificationanswer", true));
        first.stop();
        // Once the call is active, 150 ms lets any blink in progress finish; the torch must then
        // stay off across 30 samples 20 ms apart, about 600 ms.
        state("5550111", Call.STATE_ACTIVE);
        Thread.sleep(150);
        for (int i = 0; i < 30; i++) {
            assertFalse(shadowOf(cameras).getTorchMode("0"));
            Thread.sleep(20);
        }
    }
}
