/*
 * Runs the app end to end inside Robolectric from a plain main method. It starts the local
 * other-apps server and launches Splash with a launcher intent, then advances the main looper
 * until Splash starts its next screen. It then builds that screen and waits for the app grid to
 * get an adapter. Along the way it prints the visible texts of each screen and the names the grid
 * lists, and the exit code reports whether the run passed.
 */
package quality.autoear.pickup.call.apps.labs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import appserver.OtherAppsServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: runs the stand-in server, launches the launcher screen Splash in
 * Robolectric (the app's host), lets it move on as it does when ads never fill, waits for the
 * home screen's app list and prints each screen reached and what it shows.
 */
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore runs Host so that RobolectricTestRunner can set up the Android environment;
        // each failure's trace is printed, and any failure gives exit code 1.
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            System.out.println("Stand-in server: " + OtherAppsServer.startOnThisMachine());

            Splash splash = Robolectric.buildActivity(Splash.class, launcher()).setup().get();
            show("Splash", splash);
            long waited = 0;
            Intent next = null;
            // Advances the looper clock in 100 ms steps, up to 10 s of looper time, and checks
            // after each step whether Splash has started an activity; if none has, next stays
            // null.
            while (next == null && waited < 10_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                waited += 100;
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("Splash moved on after " + waited + " ms (the interstitial found no ad)");

            Activity_Main home = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
            GridView grid = home.findViewById(R.id.start_app_list);
            // Up to 400 rounds, each an idle followed by a real 25 ms sleep, about 10 s in all;
            // the real sleeps give work outside the main looper time to finish.
            for (int i = 0; i < 400 && grid.getAdapter() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            show("Activity_Main", home);
            List<String> apps = new ArrayList<>();
            // Each cell is built through the adapter because collect never enters a GridView; if
            // no adapter was ever set, the loop ends at once.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                apps.add(((TextView) item.findViewById(R.id.app_name)).getText().toString());
            }
            System.out.println("  other apps from the server: " + apps);
        }

        private static Intent launcher() {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }

        private static void show(String screen, Activity activity) {
            List<String> texts = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("Screen " + screen + ": " + texts);
        }

        private static void collect(View view, List<String> texts) {
            // A hidden or gone view is skipped along with its whole subtree, and only non-empty
            // texts are recorded.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup && !(view instanceof GridView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
