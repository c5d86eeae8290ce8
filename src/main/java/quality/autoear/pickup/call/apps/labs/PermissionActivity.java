package quality.autoear.pickup.call.apps.labs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that SplashActivity sends to while one thing the app needs is missing: it says what
 * that is, asks for it on a tap, and once it is granted returns to SplashActivity, which then
 * moves on.
 */
abstract class PermissionActivity extends AppCompatActivity {

    abstract String reason();

    abstract boolean isGranted();

    abstract void ask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ((TextView) findViewById(R.id.permission_text)).setText(reason());
        findViewById(R.id.permission_button).setOnClickListener(v -> ask());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so coming back from a settings page with no result still
        // moves on, and an already granted need skips the screen.
        returnIfGranted();
    }

    void returnIfGranted() {
        if (isGranted()) {
            startActivity(new Intent(this, SplashActivity.class));
            // Finished so that this screen is no longer on the back stack.
            finish();
        }
    }
}
