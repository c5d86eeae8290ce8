/*
 * Counts as granted once the system's default dialer is this package. From API 29 the role is
 * requested through RoleManager; before that, through the telecom change-dialer intent.
 */
package quality.autoear.pickup.call.apps.labs;

import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;

/** Asks for the dialer role, through the system's role request, so the app handles calls. */
public class DefaultDialerPermissionActivity extends PermissionActivity {

    @Override
    String reason() {
        return "Set the app as your default phone app so it can answer calls.";
    }

    @Override
    boolean isGranted() {
        // Compares package names, so only this exact package counts.
        return getPackageName().equals(((TelecomManager) getSystemService(TELECOM_SERVICE)).getDefaultDialerPackage());
    }

    @Override
    void ask() {
        Intent request = Build.VERSION.SDK_INT >= 29
                ? getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_DIALER)
                : new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                        .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
        startActivityForResult(request, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks again whatever the result code is, so a refusal leaves the screen open for
        // another tap.
        returnIfGranted();
    }
}
