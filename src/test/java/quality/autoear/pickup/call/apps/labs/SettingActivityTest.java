/*
 * Robolectric tests for the flash and call-look settings screen, which keeps its choices in the
 * "AutoEarPref" preferences. A switch stores "flash_on_off" and shows or hides the flash controls.
 * A toggle starts a blinker thread that flips the torch of camera "0" until pause, back, the
 * switch or the toggle stops it, and a new speed replaces the running blinker. Tapping a
 * background or button in the tabbed grids writes pending asset keys; done copies them into
 * "_done" keys that the incoming-call screen draws, and back clears them. Because the blinker runs
 * on its own thread, the torch and thread checks poll with real sleeps.
 */
package quality.autoear.pickup.call.apps.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * NATIVE graphics gives bitmaps real pixels, which firstPixel needs in order to read colors from
 * the call screen's images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The named preference file the screen uses. Tests write it with commit before building the
     * screen, so onCreate reads the seeded values.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("AutoEarPref", Context.MODE_PRIVATE);
    /**
     * Holds the fake camera "0" whose torch state the blink checks read.
     */
    private CameraManager cameras;

    @Before
    public void camera() {
        // Runs before each test. It reports a camera feature so the screen takes its camera path;
        // withoutACameraTheFlashControlsStillWork turns the feature off again.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /**
     * Polls for up to about one second (100 rounds of 10 ms). It returns true only after seeing
     * the torch both on and off; a torch stuck in either state returns false.
     */
    private boolean blinks() throws InterruptedException {
        boolean on = false;
        boolean off = false;
        for (int i = 0; i < 100 && !(on && off); i++) {
            Thread.sleep(10);
            on |= shadowOf(cameras).getTorchMode("0");
            off |= !shadowOf(cameras).getTorchMode("0");
        }
        return on && off;
    }

    /**
     * Gives a stopping blinker 300 ms to finish, then samples the torch for about 200 ms more. It
     * returns true only if the torch was never on.
     */
    private boolean staysOff() throws InterruptedException {
        Thread.sleep(300);
        boolean on = false;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            on |= shadowOf(cameras).getTorchMode("0");
        }
        return !on;
    }

    @Test
    public void theFlashSwitchStoresItsStateAndShowsTheControls() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.flash_options).getVisibility());
        screen.findViewById(R.id.flash_switch).performClick();
        assertTrue(prefs.getBoolean("flash_on_off", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flash_options).getVisibility());
        screen.findViewById(R.id.flash_switch).performClick();
        assertFalse(prefs.getBoolean("flash_on_off", true));
        assertEquals(View.GONE, screen.findViewById(R.id.flash_options).getVisibility());
    }

    @Test
    public void theToggleBlinksTheTorchUntilPauseBackOrTheSwitchStopIt() throws Exception {
        // Seeds an enabled flash with speed 10, so the toggle can start blinking at once.
        prefs.edit().putBoolean("flash_on_off", true).putInt("flash_seek", 10).commit();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity screen = controller.get();
        View toggle = screen.findViewById(R.id.flash_toggle);
        toggle.performClick();
        assertTrue(blinks());
        // Pausing the activity must stop the blinker.
        controller.pause();
        assertTrue(staysOff());

        // After resume the toggle is clicked again to start a new blinker.
        controller.resume();
        toggle.performClick();
        assertTrue(blinks());
        // Switching the flash off stops the blinker. The switch is then turned back on so the
        // back-press path can be tested.
        screen.findViewById(R.id.flash_switch).performClick();
        assertTrue(staysOff());

        screen.findViewById(R.id.flash_switch).performClick();
        toggle.performClick();
        assertTrue(blinks());
        // onBackPressed stops the blinker as well.
        screen.onBackPressed();
        assertTrue(staysOff());
    }

    /**
     * Counts live threads with a SettingActivity$FlashBlinkTask frame on their stack, meaning
     * threads running the blinker. The check depends on that nested class name.
     */
    private static long blinkers() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("SettingActivity$FlashBlinkTask"))).count();
    }

    @Test
    public void aNewSpeedReplacesTheBlinkerInsteadOfAddingOne() throws Exception {
        // Threads outlive the per-test application, so a blinker left from an earlier test would
        // inflate the count. The loop waits up to 2.5 s (50 rounds of 50 ms).
        for (int i = 0; i < 50 && blinkers() > 0; i++) {
            Thread.sleep(50); // an earlier test's blinker ends
        }
        prefs.edit().putBoolean("flash_on_off", true).putInt("flash_seek", 10).commit();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SeekBar speed = screen.findViewById(R.id.flash_seekbar);
        screen.findViewById(R.id.flash_toggle).performClick();
        // Two stop-tracking calls act as two speed changes. Each must replace the running blinker,
        // so after 300 ms exactly one blinker remains.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        Thread.sleep(300);
        assertEquals(1, blinkers());
        assertTrue(blinks());
        screen.findViewById(R.id.flash_toggle).performClick();
        assertTrue(staysOff());
        // Toggling off ends the thread itself, not just the torch.
        assertEquals(0, blinkers());
    }

    @Test
    public void withoutACameraTheFlashControlsStillWork() {
        // Overrides the camera feature set in camera(). The toggle must still swap its icon, and
        // the switch must still hide the options.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        prefs.edit().putBoolean("flash_on_off", true).putInt("flash_seek", 10).commit();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageView toggle = screen.findViewById(R.id.flash_toggle);
        toggle.performClick();
        // getCreatedFromResId reports which drawable resource the toggle's image was built from.
        assertEquals(R.drawable.flash_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.flash_switch).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.flash_options).getVisibility());
    }

    /**
     * Shows the pager page at the given position and returns its grid. The pager can keep
     * neighbouring pages as children, so the grid is told apart by adapter size: 4 items on page 0
     * and 2 on other pages. Throws if no child matches.
     */
    private static GridView page(SettingActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.view_pager_main);
        // false skips the scroll animation; idling the main looper then lets the pager lay out the
        // page.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (grid.getAdapter().getCount() == (position == 0 ? 4 : 2)) {
                return grid;
            }
        }
        throw new AssertionError("page " + position);
    }

    /**
     * Polls up to 200 times, 25 ms apart, until the view holds a BitmapDrawable. It then returns
     * the top-left pixel with the alpha byte masked off, as 0xRRGGBB.
     */
    private static int firstPixel(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                return bitmap.getPixel(0, 0) & 0xFFFFFF;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no image");
    }

    @Test
    public void doneStoresTheChoicesThatTheCallScreenThenShows() throws Exception {
        // The stored speed of 7 must pass through done unchanged.
        prefs.edit().putInt("flash_seek", 7).commit();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Position 1 on the background page maps to bg_15; position 2 maps to bg_16, as
        // backDropsThePendingChoices shows.
        page(screen, 0).performItemClick(null, 1, 1);
        assertEquals("Backgrounds/bg_15.jpg", prefs.getString("background_assets", ""));
        page(screen, 1).performItemClick(null, 1, 1);
        assertEquals("Buttons/hangup_2.png", prefs.getString("call_hangup_assets", ""));

        // Done copies the pending choices into the _done keys. Picking a button set also sets its
        // answer image, answer_2 here. The gallery key is written as an empty string, and the
        // pending background key is reset to empty.
        screen.findViewById(R.id.back_done_button).performClick();
        assertEquals("Backgrounds/bg_15.jpg", prefs.getString("background_assets_done", ""));
        assertEquals("", prefs.getString("background_gallery_done", null));
        assertEquals("Buttons/answer_2.png", prefs.getString("call_answer_assets_done", ""));
        assertEquals("Buttons/hangup_2.png", prefs.getString("call_hangup_assets_done", ""));
        assertEquals(7, prefs.getInt("flash_seek", 0));
        assertEquals("", prefs.getString("background_assets", null));
        // Advancing the main looper by two seconds runs the delayed work posted by done, after
        // which the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());

        // A new call screen reads the _done keys and draws the chosen images.
        IncomingCallActivity call = Robolectric.buildActivity(IncomingCallActivity.class).setup().get();
        int background = firstPixel(call.findViewById(R.id.backgroundImageView));
        // The background is checked with a tolerance: green within 8 of 0x69 and red below 8, with
        // blue unchecked. The button checks below are exact. The hex string is the failure
        // message.
        assertTrue(Integer.toHexString(background), Math.abs((background >> 8 & 0xFF) - 0x69) < 8 && (background >> 16) < 8);
        assertEquals(0x64DD17, firstPixel(call.findViewById(R.id.answer_button)));
        assertEquals(0xFF6D00, firstPixel(call.findViewById(R.id.hangUpButton)));
    }

    @Test
    public void afterARestartDoneKeepsTheSavedLookWhenOnlyTheSpeedChanges() {
        // Seeds a saved look as _done keys.
        prefs.edit().putString("background_assets_done", "Backgrounds/bg_16.jpg")
                .putString("call_answer_assets_done", "Buttons/answer_2.png")
                .putString("call_hangup_assets_done", "Buttons/hangup_2.png").commit();
        // A new process starts with no selection in memory.
        ads.AdsHelper.backgroundAsset = "";
        ads.AdsHelper.callAnswerAsset = "";
        ads.AdsHelper.callHangupAsset = "";
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SeekBar) screen.findViewById(R.id.flash_seekbar)).setProgress(4);
        // With only the speed changed, done must store the new speed and keep the saved _done
        // assets rather than overwrite them with the empty in-memory selection.
        screen.findViewById(R.id.back_done_button).performClick();
        assertEquals(4, prefs.getInt("flash_seek", 0));
        assertEquals("Backgrounds/bg_16.jpg", prefs.getString("background_assets_done", ""));
        assertEquals("Buttons/answer_2.png", prefs.getString("call_answer_assets_done", ""));
        assertEquals("Buttons/hangup_2.png", prefs.getString("call_hangup_assets_done", ""));
    }

    @Test
    public void backDropsThePendingChoices() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Makes bg_16 the pending background.
        page(screen, 0).performItemClick(null, 2, 2);
        assertEquals("Backgrounds/bg_16.jpg", prefs.getString("background_assets", ""));
        // Back resets the pending key to an empty string and writes no _done key.
        screen.findViewById(R.id.back_button).performClick();
        assertEquals("", prefs.getString("background_assets", null));
        assertFalse(prefs.contains("background_assets_done"));
    }

    @Test
    public void theTabIndicatorFollowsTheTabsAndTheScroll() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling lets layout run so the tab layout has a width.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = screen.findViewById(R.id.tab_layout_main);
        View indicator = screen.findViewById(R.id.tab_indicator);
        // Each tab's share of the tab layout's width. The indicator's width must equal it.
        int tabWidth = tabs.getWidth() / tabs.getTabCount();
        assertTrue(tabWidth > 0);
        assertEquals(tabWidth, indicator.getLayoutParams().width);
        // Moving to page 1 must shift the indicator by one tab width through its left margin,
        // which requires FrameLayout layout params.
        page(screen, 1);
        assertEquals(tabWidth, ((FrameLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
    }
}
