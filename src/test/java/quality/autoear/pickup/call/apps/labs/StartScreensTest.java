/*
 * Robolectric tests for the Splash, home, exit and policy screens, run against a local HTTP server
 * that startServer() starts or reuses before each test. opened() takes the next started intent. It
 * gives a class name for explicit intents and the data URI for implicit ones, such as store links.
 * after() moves virtual time on the main looper. The tests check four things. The splash opens
 * home exactly once, whether from the ad failure, an ad close or the timeout. Home and exit list
 * the server's apps and open store pages. Offline, the list is hidden and an alert is shown. The
 * policy page loads from the server URL, or shows a toast when offline.
 */
package quality.autoear.pickup.call.apps.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import appserver.OtherAppsServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Base URL of the local server; the policy test expects the page under it.
     */
    private String server;

    @Before
    public void startServer() throws Exception {
        server = OtherAppsServer.startOnThisMachine();
    }

    /**
     * With no active network, the screens built afterwards treat the device as offline.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashOpensHomeOnceAfterTheAdFailsThenNeverAgain() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Home must not open by 2900 ms but must have opened by 3100 ms.
        after(2900);
        assertNull(opened(splash));
        after(200);
        assertEquals(Activity_Main.class.getName(), opened(splash));
        // Another 8000 ms, to 11100 ms in all, brings no second start, so no later path opens home
        // again.
        after(8000);
        assertNull(opened(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensHomeOnceWhenTheAdClosesOrAtTheTimeout() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Closing the ad opens home at once, and the pending timeout later starts nothing.
        new SplashAdListener(splash).onAdClosed();
        assertEquals(Activity_Main.class.getName(), opened(splash));
        after(11000);
        assertNull(opened(splash));

        // Only create() runs here, so the timeout runnable is the only thing driving the screen.
        // Running it twice proves that the second run is a no-op.
        splash = Robolectric.buildActivity(Splash.class).create().get();
        new SplashTimeoutRunnable(splash).run();
        assertEquals(Activity_Main.class.getName(), opened(splash));
        new SplashTimeoutRunnable(splash).run();
        assertNull(opened(splash));
    }

    /**
     * The adapter is set only once the app list arrives, which happens off the main thread. The
     * loop therefore idles the looper and sleeps 25 ms of real time, up to 200 times (about 5 s).
     * If no adapter is set by then, getAdapter() is null and the test fails. Names are sorted so
     * the server's order does not matter.
     */
    private static List<String> awaitGrid(GridView grid) throws InterruptedException {
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.app_name)).getText().toString());
        }
        names.sort(null);
        return names;
    }

    /**
     * Already sorted, to match awaitGrid's output; List.equals compares by elements, so an
     * ArrayList matches.
     */
    private static final List<String> OTHER_APPS = List.of("Call Recorder", "Caller Name Announcer", "Flash On Call");

    @Test
    public void homeListsEveryOtherAppOnceAndAGridTapOpensTheStorePage() throws Exception {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertEquals("Auto Ear Pickup", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        GridView grid = home.findViewById(R.id.start_app_list);
        assertEquals(OTHER_APPS, awaitGrid(grid));
        // Online, the layout holding the app list is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.link_layout).getVisibility());

        // Taps position 1. The confirmation is an androidx AlertDialog whose message asks about
        // the store.
        grid.performItemClick(null, 1, 1);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        String name = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click handler finish before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        String store = opened(home);
        // The URI is passed as the failure message, so a wrong link shows in the report.
        assertTrue(store, store.startsWith("market://details?id=stub.apps."));
        assertTrue(name.contains(" in Google Play Store?"));
    }

    @Test
    public void homeStartRateAndBack() {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        home.findViewById(R.id.start_lay).performClick();
        assertEquals(Quality_MainActivity.class.getName(), opened(home));
        // The rate item opens the store page of this app's own package.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate));
        assertEquals("market://details?id=" + home.getPackageName(), opened(home));
        // Back opens the exit screen and finishes home.
        home.onBackPressed();
        assertEquals(Exit_Activity.class.getName(), opened(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineHomeHidesTheListAndExitShowsItsAlert() {
        // The network must be down before setup(), because home decides visibility while it is
        // created.
        offline();
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.link_layout).getVisibility());

        Robolectric.buildActivity(Exit_Activity.class).setup();
        // Offline, the exit screen shows a platform AlertDialog, and its positive button dismisses
        // it.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Connect Internet !!!!", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!alert.isShowing());
    }

    @Test
    public void exitListsTheAppsAndItsButtonsWork() throws Exception {
        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        GridView grid = exit.findViewById(R.id.rvAppList);
        assertEquals(OTHER_APPS, awaitGrid(grid));
        grid.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opened(exit).startsWith("market://details?id=stub.apps."));

        exit.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=" + exit.getPackageName(), opened(exit));
        exit.findViewById(R.id.btnPrivacy).performClick();
        assertEquals(PolicyActivity.class.getName(), opened(exit));
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());

        // A fresh exit screen is needed because btnNo already finished the first one.
        exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void policyLoadsThePageOnlineAndBackCloses() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        // Online, the WebView loads the server's privacy page URL.
        assertEquals(server + "/apps/policy/privacy.html", shadowOf(web).getLastLoadedUrl());
        policy.onBackPressed();
        assertTrue(policy.isFinishing());

        offline();
        policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        // Offline, only a toast is shown and the WebView loads nothing; back still finishes the
        // screen.
        assertEquals("Please Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }
}
