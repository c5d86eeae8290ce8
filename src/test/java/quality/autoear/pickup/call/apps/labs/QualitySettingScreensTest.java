/*
 * Robolectric tests for the settings screen and the theme and background pickers it opens, all
 * sharing the default SharedPreferences. The settings activity seeds "Quality_VIDEO_PATH" with the
 * bundled bg1 resource URI only when no path is stored, and toggles
 * "Quality_INCOMINGCALLSERVICE_ONOFF". The theme picker reads and writes "Quality_THEME_NO". The
 * background picker stores a slot number in "Quality_BACKGROUNG_IMAGE_NO"; for slot 0 it takes a
 * camera or gallery image, writes it to a file and stores that file's path in
 * "Quality_VIDEO_PATH".
 */
package quality.autoear.pickup.call.apps.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import java.io.ByteArrayInputStream;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QualitySettingScreensTest {

    /**
     * The same default preference file the screens read and write. Robolectric gives each test a
     * new application, so stored values do not carry over between tests.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Pops the next launch recorded for the activity and returns its target class name. It fails
     * with NullPointerException if nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsSeedsTheDefaultImageAndTogglesTheIncomingService() {
        Quality_SettingActivity activity = Robolectric.buildActivity(Quality_SettingActivity.class).setup().get();
        // With no stored path, creation writes an android.resource URI built from the package name
        // and the bg1 drawable id.
        assertEquals("android.resource://quality.autoear.pickup.call.apps.labs/" + R.drawable.bg1,
                prefs.getString("Quality_VIDEO_PATH", ""));
        CheckBox box = activity.findViewById(R.id.incomingservice_unlock);
        assertFalse(box.isChecked());

        // Tapping the row turns the service flag on, checks the box and shows the start toast.
        activity.findViewById(R.id.incomingservice).performClick();
        assertTrue(prefs.getBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", false));
        assertTrue(box.isChecked());
        assertEquals("Incoming Service Start...", ShadowToast.getTextOfLatestToast());

        box.performClick();
        // The default passed to getBoolean is the opposite of the expected value, so the assertion
        // proves the key was written and not merely absent.
        assertFalse(prefs.getBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", true));
        assertFalse(box.isChecked());
        assertEquals("Incoming Service Stop...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpensBackgroundAndThemeScreensAndBackArrowCloses() {
        // commit writes synchronously, so the values are in place before onCreate reads them.
        prefs.edit().putString("Quality_VIDEO_PATH", "/kept").putBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", true).commit();
        Quality_SettingActivity activity = Robolectric.buildActivity(Quality_SettingActivity.class).setup().get();
        // An existing path is kept rather than replaced by the bg1 default.
        assertEquals("/kept", prefs.getString("Quality_VIDEO_PATH", ""));
        assertTrue(((CheckBox) activity.findViewById(R.id.incomingservice_unlock)).isChecked());

        // started() pops each launch in turn, so the second assertion sees only the theme screen.
        activity.findViewById(R.id.selectimg).performClick();
        assertEquals(Quality_SetBackground.class.getName(), started(activity));
        activity.findViewById(R.id.selecttheme).performClick();
        assertEquals(Quality_ThemeSelection.class.getName(), started(activity));

        activity.findViewById(R.id.arrow).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeSelectionMarksTheStoredThemeAndStoresATappedOne() {
        // Stored theme 3 makes its own marker visible; theme 1 serves as a check that the other
        // markers are hidden.
        prefs.edit().putInt("Quality_THEME_NO", 3).commit();
        Quality_ThemeSelection activity = Robolectric.buildActivity(Quality_ThemeSelection.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theme_select3).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.theme_select1).getVisibility());

        // Tapping t5 stores 5 and closes the picker.
        activity.findViewById(R.id.t5).performClick();
        assertEquals(5, prefs.getInt("Quality_THEME_NO", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBundledBackgroundSlotStoresItsNumberAndCloses() {
        Quality_SetBackground activity = Robolectric.buildActivity(Quality_SetBackground.class).setup().get();
        GridView grid = activity.findViewById(R.id.background_grid);
        // performItemClick with a null view passes position 7 and id 7 to the item listener. The
        // listener stores 7 and finishes the activity.
        assertEquals(15, grid.getAdapter().getCount());
        grid.performItemClick(null, 7, 7);
        assertEquals(7, prefs.getInt("Quality_BACKGROUNG_IMAGE_NO", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slotZeroOffersCameraAndGalleryAndStoresThePickedImage() throws Exception {
        Quality_SetBackground activity = Robolectric.buildActivity(Quality_SetBackground.class).setup().get();
        ((GridView) activity.findViewById(R.id.background_grid)).performItemClick(null, 0, 0);
        // Slot 0 is not a bundled image. It opens a camera/gallery choice dialog instead of
        // closing the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The camera button launches an image-capture intent and dismisses the dialog.
        dialog.findViewById(R.id.camera_button).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        // chooseCustomImage brings the choice back after the camera path dismissed it, so the
        // gallery button can be tested.
        activity.chooseCustomImage();
        dialog.findViewById(R.id.gallery_button).performClick();
        // The gallery is opened for a result, so its intent is taken from the for-result queue;
        // receiveResult needs that intent to route the reply.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The picked URI is backed by three bytes. A file of length 3 at the stored path therefore
        // shows the picked content was copied into it.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        File stored = new File(prefs.getString("Quality_VIDEO_PATH", ""));
        assertEquals(3, stored.length());
        // A custom image records slot 0; the -1 default shows the key was actually written.
        assertEquals(0, prefs.getInt("Quality_BACKGROUNG_IMAGE_NO", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCameraPhotoIsStoredAndACancelledPickStoresNothing() {
        Quality_SetBackground activity = Robolectric.buildActivity(Quality_SetBackground.class).setup().get();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starts the capture directly with REQUEST_CAMERA, bypassing the dialog, so receiveResult
        // can deliver replies under that request code.
        activity.startActivityForResult(capture, Quality_SetBackground.REQUEST_CAMERA);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // Quality_SetBackground does not seed a path on creation, so after a cancelled capture
        // with no data the key is still absent.
        assertFalse(prefs.contains("Quality_VIDEO_PATH"));

        // The OK reply carries a 4x4 bitmap in the "data" extra. The activity writes it to a file;
        // only a non-zero file length is checked.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(new File(prefs.getString("Quality_VIDEO_PATH", "")).length() > 0);
        assertEquals(0, prefs.getInt("Quality_BACKGROUNG_IMAGE_NO", -1));
    }
}
