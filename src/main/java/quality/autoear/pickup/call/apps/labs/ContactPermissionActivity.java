/*
 * Asks for the contacts permission on a tap and returns to the splash screen as soon as it is
 * granted.
 */
package quality.autoear.pickup.call.apps.labs;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Asks for READ_CONTACTS, which shows the caller's name and photo. */
public class ContactPermissionActivity extends PermissionActivity {

    @Override
    String reason() {
        return "Allow access to your contacts so the call screen can show who is calling.";
    }

    @Override
    boolean isGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    void ask() {
        // Uses request code 1, which the result callback does not check.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission again instead of reading grantResults; a denial keeps this screen
        // open for another tap.
        returnIfGranted();
    }
}
