/*
 * Opens the system overlay settings for this package on a tap.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Asks to draw over other apps, through the system's overlay settings page. */
public class OverlayPermissionActivity extends PermissionActivity {

    @Override
    String reason() {
        return "Allow the app to appear on top of other apps so the call screen can show over them.";
    }

    @Override
    boolean isGranted() {
        return Settings.canDrawOverlays(this);
    }

    @Override
    void ask() {
        // This page returns no result; the base class's onResume runs the check again when the
        // user comes back.
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
    }
}
