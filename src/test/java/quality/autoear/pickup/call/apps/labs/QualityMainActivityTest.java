/*
 * Robolectric tests of the main screen. On start it requests the permissions it lacks under
 * request code 101, and answers a denial with either a rationale dialog or a toast. Once all are
 * granted it opens notification-listener settings until the app is listed in the secure
 * "enabled_notification_listeners" setting. It also binds a checkbox and a row to the stored "ON"
 * flag and broadcasts "sure.unstoppable.service" when the phone rings. Permissions granted through
 * the application shadow apply to every activity started later in the same test, so each test
 * starts fresh activities with start().
 */
package quality.autoear.pickup.call.apps.labs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import quality.autoear.pickup.call.apps.labs.common.PreferenceFlags;

@RunWith(RobolectricTestRunner.class)
public class QualityMainActivityTest {

    /**
     * The permissions in the exact order the activity requests them; assertArrayEquals checks
     * order as well as content.
     */
    private static final String[] SIX = {
            "android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS",
            "android.permission.CALL_PHONE", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Shared by every activity a test starts, so granted permissions and written settings carry
     * over to later start() calls within one test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives create, start and resume, so any permission request or settings launch made
     * during startup is already recorded when this returns.
     */
    private Quality_MainActivity start() {
        return Robolectric.buildActivity(Quality_MainActivity.class).setup().get();
    }

    @Test
    public void asksForTheSixPermissionsThatAreMissing() {
        // Returns the most recent requestPermissions call, or null if the activity made none.
        ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(SIX, request.requestedPermissions);

        // With everything granted, a freshly started activity requests nothing, which shows it
        // asks only for what is missing.
        shadowOf(app).grantPermissions(SIX);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void deniedWithRationaleShowsTheDialogWhoseOkAsksAgainAndCancelFinishes() {
        Quality_MainActivity activity = start();
        // Only CALL_PHONE is flagged for a rationale, and it is left as the sole ungranted
        // permission (SIX[2]), so the handler has exactly one case to react to.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        shadowOf(app).grantPermissions(SIX[0], SIX[1], SIX[3], SIX[4], SIX[5]);
        activity.onRequestPermissionsResult(101, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call Permission required for this app", shadowOf(dialog).getMessage().toString());

        // Idling the main looper runs the work queued by the click before the shadow is queried;
        // the positive button repeats the request for CALL_PHONE alone.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isFinishing());

        // The same dialog instance is used for the negative path, which finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedWithoutRationaleOnlyToastsAndEmptyOrGrantedResultsDoNothing() {
        Quality_MainActivity activity = start();
        // An empty result must produce neither a toast nor a dialog.
        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        // 0 equals PackageManager.PERMISSION_GRANTED, so this is the all-granted case.
        activity.onRequestPermissionsResult(101, SIX, new int[] {0, 0, 0, 0, 0, 0});
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // No rationale flag is set in this test, so a denial falls through to the settings toast
        // instead of the dialog.
        activity.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void opensNotificationListenerSettingsUntilTheAppIsListed() {
        shadowOf(app).grantPermissions(SIX);
        // With all permissions granted, startup goes on to check notification-listener access.
        // getNextStartedActivity pops the intent launched for that check.
        Intent next = shadowOf(start()).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next.getAction());

        // The entry is written as package/service component; once the app is listed, a newly
        // started activity launches nothing.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/quality.autoear.pickup.call.apps.labs.utils.NLService");
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void checkboxAndRowToggleTheStoredOnFlag() {
        // Seeded before start, so the checkbox's initial state proves the flag is read from
        // storage.
        PreferenceFlags.setFlag("ON", true, app);
        Quality_MainActivity activity = start();
        CheckBox box = activity.findViewById(R.id.incomingservice_unlock1);
        assertTrue(box.isChecked());

        // One click both toggles the box and writes the new value, keeping the flag and the box in
        // agreement.
        box.performClick();
        assertFalse(PreferenceFlags.getFlag("ON", app));
        assertFalse(box.isChecked());

        // The surrounding row toggles the same flag and must refresh the checkbox as well.
        activity.findViewById(R.id.activate_rel1).performClick();
        assertTrue(PreferenceFlags.getFlag("ON", app));
        assertTrue(box.isChecked());
    }

    @Test
    public void settingsRowOpensTheSettingsScreen() {
        shadowOf(app).grantPermissions(SIX);
        Quality_MainActivity activity = start();
        // Discards the notification-listener launch from startup, so the next pop returns the
        // intent from the row click.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.activate_rel3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Quality_SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRingingCallSendsTheServiceBroadcast() {
        // The controller is kept so this first activity can be paused, stopped and destroyed
        // later.
        ActivityController<Quality_MainActivity> first = Robolectric.buildActivity(Quality_MainActivity.class).setup();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Going off-hook sends nothing; only the RINGING state triggers the broadcast.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        assertTrue(broadcasts("sure.unstoppable.service").isEmpty());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        // Exactly one broadcast, so only one listener is active.
        assertEquals(1, broadcasts("sure.unstoppable.service").size());

        // Reopened, the screen listens once: the closed one no longer hears the calls.
        first.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        start();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        // The count rises from 1 to 2, not 3. The destroyed activity's listener no longer fires,
        // and the new activity's listener fires once.
        assertEquals(2, broadcasts("sure.unstoppable.service").size());
    }

    /**
     * Returns the broadcasts sent through the application whose action matches, in the order they
     * were sent.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // An intent with a null action is dropped as well, because action.equals(null) is false.
        all.removeIf(i -> !action.equals(i.getAction()));
        return all;
    }
}
