/*
 * Robolectric test that opens the permission guide screen, waits for its image to be set
 * asynchronously, then checks that tapping the layout finishes the activity.
 */
package quality.autoear.pickup.call.apps.labs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MIPermissionActivityTest {

    @Test
    public void showsTheGuideImageAndClosesOnTap() throws Exception {
        MIPermissionActivity activity = Robolectric.buildActivity(MIPermissionActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.permissionImage);
        // The image arrives after the activity is set up, so the loop alternates draining the main
        // looper with real 25 ms sleeps. It stops as soon as a drawable appears, or after 200
        // rounds (about 5 seconds).
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("Glide set the guide image", image.getDrawable());
        activity.findViewById(R.id.permissionLayout).performClick();
        assertTrue(activity.isFinishing());
    }
}
