/*
 * Robolectric tests for SplashActivity's routing and for the three permission screens it can lead
 * to. host() sets the device state: the contacts permission, overlay drawing, the default dialer
 * package and, optionally, no active network. nextAfter() advances the main looper in virtual time
 * and then takes the next started intent. Offline, the splash waits about seven seconds and opens
 * the first screen whose condition is unmet, else the home screen. Online, it also fills the
 * AdsHelper ids and the "ads" preferences. ConsentInformation.adsAllowed and FirebaseDatabase.file
 * are static and outlive a test, so the test that changes them restores them in a finally block.
 */
package quality.autoear.pickup.call.apps.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.AdsHelper;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.database.FirebaseDatabase;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Application of the current test run; host() changes its shadow state and the tests read
     * started intents and preferences from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Passing online=true leaves Robolectric's default active network in place, so only the
     * offline case needs changing.
     */
    private void host(boolean contacts, boolean overlay, String dialer, boolean online) {
        if (contacts) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        }
        ShadowSettings.setCanDrawOverlays(overlay);
        // The dialer check compares against this package: app.getPackageName() makes this app the
        // default dialer, and "com.android.dialer" makes it not.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(dialer);
        if (!online) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
    }

    /**
     * idleFor runs every task that falls due within the window. getNextStartedActivity removes the
     * intent it returns, so a second call sees only a later start, or null.
     */
    private static String nextAfter(Activity activity, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only explicit intents are expected here; the component's class name is what the tests
        // compare.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Offline, so no ad or remote-config work runs. Nothing may start by 6900 ms, and the next
     * screen must start by 7000 ms, pinning the delay to the last 100 ms of that window.
     */
    private String splashLeadsTo(boolean contacts, boolean overlay, String dialer) {
        host(contacts, overlay, dialer, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(nextAfter(splash, 6900));
        return nextAfter(splash, 100);
    }

    @Test
    public void withoutAdsTheFirstMissingThingDecidesTheNextScreen() {
        // The checks run in a fixed order: contacts first, then overlay, then the dialer. Each
        // case fails exactly one of them, or none, and expects that screen.
        assertEquals(ContactPermissionActivity.class.getName(), splashLeadsTo(false, true, app.getPackageName()));
        assertEquals(OverlayPermissionActivity.class.getName(), splashLeadsTo(true, false, app.getPackageName()));
        // Both permissions are granted, but another package is the default dialer, so the dialer
        // screen is chosen.
        assertEquals(DefaultDialerPermissionActivity.class.getName(), splashLeadsTo(true, true, "com.android.dialer"));
        assertEquals(Activity_Main.class.getName(), splashLeadsTo(true, true, app.getPackageName()));
    }

    @Test
    public void withAdsConsentAndRemoteConfigKeepTheIdsThenMoveOn() {
        host(true, true, app.getPackageName(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idle() runs everything already posted, so the consent and remote-config callbacks finish
        // before the ids are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stub-banner-unit", AdsHelper.bannerAdId);
        assertEquals("stub-interstitial-unit", AdsHelper.interstitialAdId);
        assertEquals("stub-native-banner-unit", AdsHelper.nativeBannerAdId);
        assertEquals("stub-app-open-unit", AdsHelper.appOpenAdId);
        assertEquals("stub-splash-native-unit", AdsHelper.splashNativeAdId);
        // Only the interstitial and native ids are checked in the private preference file "ads"
        // (mode 0).
        assertEquals("stub-interstitial-unit", app.getSharedPreferences("ads", 0).getString("interstitial", null));
        assertEquals("stub-native-banner-unit", app.getSharedPreferences("ads", 0).getString("native", null));
        // The ad path keeps the same 7000 ms schedule before opening home.
        assertEquals(Activity_Main.class.getName(), nextAfter(splash, 7000));
    }

    /**
     * Runs one online splash with every condition met, so any other screen it returns comes from
     * the ad or config path.
     */
    private String onlineSplashLeadsTo() {
        host(true, true, app.getPackageName(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return nextAfter(splash, 7000);
    }

    @Test
    public void declinedConsentAFailedConfigReadOrAnEmptyAdIdStillMoveOn() {
        // The finally block puts both static switches back to their defaults, even when an
        // assertion fails midway, so that later tests still see consent allowed and the normal
        // config file.
        try {
            ConsentInformation.adsAllowed = false;
            assertEquals(Activity_Main.class.getName(), onlineSplashLeadsTo());
            ConsentInformation.adsAllowed = true;
            // A resource path that does not exist makes the config read fail; the splash must
            // still reach home.
            FirebaseDatabase.file = "/no-such-file.json";
            assertEquals(Activity_Main.class.getName(), onlineSplashLeadsTo());
            FirebaseDatabase.file = "/firebase-database-empty-id.json";
            assertEquals(Activity_Main.class.getName(), onlineSplashLeadsTo());
            // An empty id from the config is stored as "", not replaced.
            assertEquals("", AdsHelper.bannerAdId);
        } finally {
            ConsentInformation.adsAllowed = true;
            FirebaseDatabase.file = "/firebase-database.json";
        }
    }

    @Test
    public void theDialerRequestResultGoesHomeOrBackToTheDialerScreen() {
        host(true, true, app.getPackageName(), false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Request code 12 is not handled, so nothing starts.
        splash.onActivityResult(12, Activity.RESULT_OK, null);
        assertNull(nextAfter(splash, 0));
        // Request code 73 with RESULT_OK goes home; a cancel sends the user back to the dialer
        // screen.
        splash.onActivityResult(73, Activity.RESULT_OK, null);
        assertEquals(Activity_Main.class.getName(), nextAfter(splash, 0));
        splash.onActivityResult(73, Activity.RESULT_CANCELED, null);
        assertEquals(DefaultDialerPermissionActivity.class.getName(), nextAfter(splash, 0));
    }

    /**
     * Builds the given permission screen and taps its permission_button, returning the screen so
     * its request can be inspected.
     */
    private static <T extends PermissionActivity> T askingScreen(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(R.id.permission_button).performClick();
        return activity;
    }

    @Test
    public void eachPermissionScreenAsksAndReturnsWhenGranted() {
        // Everything is missing, so each screen has something to ask for.
        host(false, false, "com.android.dialer", false);
        ContactPermissionActivity contacts = askingScreen(ContactPermissionActivity.class);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        // The shadow grant comes before the callback, so the real permission state agrees with the
        // reported grant result 0 (PERMISSION_GRANTED).
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        contacts.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {0});
        assertEquals(SplashActivity.class.getName(), nextAfter(contacts, 0));

        // Keeps the controller so the screen can be paused and resumed, as when the user comes
        // back from the system settings.
        ActivityController<OverlayPermissionActivity> overlay = Robolectric.buildActivity(OverlayPermissionActivity.class).setup();
        overlay.get().findViewById(R.id.permission_button).performClick();
        // The overlay request is an implicit settings intent, so its action is checked instead of
        // a component.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(overlay.get()).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // On resume, with overlays now allowed, the screen sends the user back to the splash.
        overlay.pause().resume();
        assertEquals(SplashActivity.class.getName(), nextAfter(overlay.get(), 0));

        DefaultDialerPermissionActivity dialer = askingScreen(DefaultDialerPermissionActivity.class);
        // Keeps the for-result intent so that receiveResult can later answer that same request.
        Intent request = shadowOf(dialer).getNextStartedActivityForResult().intent;
        // Drains the started intents from the earlier screens, so the next check sees only what
        // the dialer screen does.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget the earlier screens' requests
        }
        // A cancelled result with request code 1 starts nothing.
        dialer.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(nextAfter(dialer, 0));
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        // receiveResult delivers RESULT_OK under the recorded request's code, after the app has
        // become the default dialer.
        shadowOf(dialer).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(SplashActivity.class.getName(), nextAfter(dialer, 0));
        assertTrue(dialer.isFinishing());
    }
}
