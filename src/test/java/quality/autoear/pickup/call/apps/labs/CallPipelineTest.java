/*
 * Tests the call path under Robolectric: phone-state broadcasts reaching
 * Quality_PhoneStateBroadcastReceiver, the proximity-based auto pickup, and the
 * Quality_Incomingcall screen's display, stored contact, drawables, buttons and teardown. Before
 * each test, setUp installs a contacts provider that knows one number, a proximity sensor, and a
 * media session whose controller reports the telecom package. The shadowed controller records
 * every key dispatched to it in the static telecomKeys list, which setUp clears. Several tests
 * poll with short real sleeps between looper idles, because the results they wait for can arrive
 * after the triggering call has returned.
 */
package quality.autoear.pickup.call.apps.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import quality.autoear.pickup.call.apps.labs.common.PreferenceFlags;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallPipelineTest.RecordingMediaController.class)
public class CallPipelineTest {

    /** Records the keys sent to a media session (the host's sessions live in another process). */
    @Implements(MediaController.class)
    public static class RecordingMediaController extends ShadowMediaController {
        /**
         * Dispatching only records the key; returning true reports it as handled.
         */
        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            telecomKeys.add(event);
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The list is static because the shadow is a separate static class with no reference to the
     * test instance, and CopyOnWriteArrayList allows keys to be added while a test thread reads
     * the list.
     */
    private static final List<KeyEvent> telecomKeys = new CopyOnWriteArrayList<>();
    private SensorManager sensors;

    /** A contacts provider that knows one number. */
    public static class Contacts extends FakeContacts {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Matches on the last path segment, which is the number being looked up. The row
            // supplies exactly two values, so the query must ask for two columns or addRow throws.
            // Any other number gives an empty cursor.
            if ("09876543210".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {"Asha", "7"});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() {
        // Registering under the contacts authority routes the app's contact lookups to this
        // provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Every test starts with a proximity sensor; the test that needs none removes it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        telecomKeys.clear();
        // The controller reports the platform telecom package and is added to the session manager,
        // so it appears among the active sessions the app can list.
        MediaController controller = new MediaSession(app, "telecom").getController();
        shadowOf(controller).setPackageName("com.android.server.telecom");
        MediaSessionManager manager = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        shadowOf(manager).addController(controller);
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // Robolectric delivers the broadcast on the main looper, so idling it runs the receiver
        // before the caller continues.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls with real 50 ms sleeps and looper idles until an activity is started or the deadline
     * passes, then returns null. The first check happens before any idle.
     */
    private Intent awaitStartedActivity(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    @Test
    public void ringingWithTheScreenOnOpensTheCallScreenWithTheNumber() throws Exception {
        prefs.edit().putBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", true).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        // No activity exists yet right after the broadcast, so the call screen is started later;
        // the wait below allows up to 4 s.
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent next = awaitStartedActivity(4000);
        assertEquals(Quality_Incomingcall.class.getName(), next.getComponent().getClassName());
        assertEquals("5550100", next.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        // The receiver records that a call is in progress in its static inCall flag.
        assertTrue(Quality_PhoneStateBroadcastReceiver.inCall);
    }

    @Test
    public void withoutAProximitySensorAutoPickupOnlyToastsAndTheScreenStillOpens() throws Exception {
        // Without a proximity sensor, the ON flag only produces the toast checked below. The
        // incoming-call service flag still opens the screen.
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY));
        PreferenceFlags.setFlag("ON", true, app);
        prefs.edit().putBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", true).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        Intent next = awaitStartedActivity(4000);
        assertEquals(Quality_Incomingcall.class.getName(), next.getComponent().getClassName());
        assertEquals("No Light Sensor! quit-", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringingWithTheScreenOffOpensNothingButAutoPickupAnswersOnce() throws Exception {
        // The incoming-call service flag stays unset, so no screen opens within 2.5 s; the ON flag
        // alone registers exactly one proximity listener.
        PreferenceFlags.setFlag("ON", true, app);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        assertNull(awaitStartedActivity(2500));
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        assertEquals(1, shadowSensors.getListeners().size());

        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        shadowSensors.sendSensorEventToListeners(covered(proximity), proximity);
        assertTrue("the first reading only arms", telecomKeys.isEmpty());
        // A second covered reading answers. The loop allows about 2 s for two keys, and the second
        // key must be the headset-hook code.
        shadowSensors.sendSensorEventToListeners(covered(proximity), proximity);
        for (int i = 0; i < 100 && telecomKeys.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, telecomKeys.size());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, telecomKeys.get(1).getKeyCode());
        // Once it has answered, the listener is unregistered, so further readings cannot answer
        // again.
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    private static android.hardware.SensorEvent covered(Sensor proximity) {
        // A proximity reading of 0 means the nearest distance, which counts as covered.
        return SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build();
    }

    private ActivityController<Quality_Incomingcall> showCallScreen(String number) {
        // Sets inCall by hand, as the ringing broadcast would, then builds the screen through its
        // full setup with the number extra.
        Quality_PhoneStateBroadcastReceiver.inCall = true;
        Intent intent = new Intent(app, Quality_Incomingcall.class).putExtra("incoming_number", number);
        return Robolectric.buildActivity(Quality_Incomingcall.class, intent).setup();
    }

    @Test
    public void theCallScreenShowsTheContactAndStoresIt() {
        Quality_Incomingcall screen = showCallScreen("09876543210").get();
        assertEquals("09876543210", ((TextView) screen.findViewById(R.id.phon_num)).getText().toString());
        assertEquals("Asha", ((TextView) screen.findViewById(R.id.cont_name)).getText().toString());
        assertEquals("09876543210", prefs.getString("Quality_CON_NUMBER", null));
        assertEquals("Asha", prefs.getString("Quality_CON_NAME", null));
        // Only the stored number keeps its leading 0: incomingNumber for 09876543210 drops that
        // one character, giving 9876543210.
        assertEquals("9876543210", Quality_Incomingcall.incomingNumber);
        assertTrue(Quality_Incomingcall.isShowing);

        showCallScreen("+919812345678");
        // For +919812345678 the leading +91 is dropped, leaving 9812345678.
        assertEquals("919812345678".substring(2), Quality_Incomingcall.incomingNumber);
    }

    @Test
    public void backgroundAndThemeNumbersPickTheirDrawables() {
        // Background number 9 selects bg9, and theme number 4 selects green3 for answer and red3
        // for reject.
        prefs.edit().putInt("Quality_BACKGROUNG_IMAGE_NO", 9).putInt("Quality_THEME_NO", 4).commit();
        Quality_Incomingcall screen = showCallScreen("5550100").get();
        assertEquals(R.drawable.bg9, drawableOf(screen, R.id.Image_Photo));
        assertEquals(R.drawable.green3, drawableOf(screen, R.id.answer));
        assertEquals(R.drawable.red3, drawableOf(screen, R.id.reject));

        // Background number 99 is out of range and falls back to bg1, and theme 0 gives the plain
        // green.
        prefs.edit().putInt("Quality_BACKGROUNG_IMAGE_NO", 99).putInt("Quality_THEME_NO", 0).commit();
        screen = showCallScreen("5550100").get();
        assertEquals(R.drawable.bg1, drawableOf(screen, R.id.Image_Photo));
        assertEquals(R.drawable.green, drawableOf(screen, R.id.answer));
    }

    private static int drawableOf(Quality_Incomingcall screen, int id) {
        // Returns the resource id that the ImageView's drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void answerSendsTheHookKeyAndRejectEndsTheCall() throws Exception {
        Quality_Incomingcall screen = showCallScreen("5550100").get();
        screen.findViewById(R.id.answer).performClick();
        // Answer sends one press, down then up; the loop allows about 2 s for both keys to arrive.
        for (int i = 0; i < 100 && telecomKeys.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(KeyEvent.ACTION_DOWN, telecomKeys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, telecomKeys.get(1).getAction());

        screen = showCallScreen("5550100").get();
        // Only the reject button's effect of finishing the screen is checked; no key is expected.
        screen.findViewById(R.id.reject).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closingTheCallScreenLocksTheKeyguardAgainAndStopsItsTicker() {
        ActivityController<Quality_Incomingcall> controller = showCallScreen("5550100");
        // The new lock is expected to reflect the state the screen set: disabled while the screen
        // is up and enabled again once it is destroyed.
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        assertFalse(shadowOf(lock).isEnabled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(lock).isEnabled());
        // After 500 ms of looper time nothing may remain scheduled, so destroy must have removed
        // the screen's repeating ticker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void idleEndsTheCallAndClosesTheScreen() {
        Quality_Incomingcall screen = showCallScreen("5550100").get();
        // active is set by hand because this screen was built without a ringing broadcast. An IDLE
        // state with no number must clear both flags and finish the screen.
        Quality_PhoneStateBroadcastReceiver.active = true;
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(Quality_PhoneStateBroadcastReceiver.inCall);
        assertFalse(Quality_PhoneStateBroadcastReceiver.active);
        assertTrue(screen.isFinishing());
    }
}
