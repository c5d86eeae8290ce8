/*
 * Shows one bundled image full-screen and closes when its layout is tapped, returning to the
 * screen that opened it.
 */
package quality.autoear.pickup.call.apps.labs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class MIPermissionActivity extends AppCompatActivity {

    RelativeLayout permissionLayout;
    ImageView permissionImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_popup_permission);

        permissionImage = findViewById(R.id.permissionImage);
        permissionLayout = findViewById(R.id.permissionLayout);

        // Glide loads the drawable resource into the image view; a tap anywhere on the layout
        // finishes the activity.
        Glide.with(MIPermissionActivity.this).load(R.drawable.ic_mi_permission).into(permissionImage);

        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MIPermissionActivity.this.finish();
            }
        });
    }

}
