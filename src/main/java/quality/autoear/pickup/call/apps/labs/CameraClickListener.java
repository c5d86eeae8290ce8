/*
 * Click handler in Quality_SetBackground that starts the camera, then closes the activity's camera
 * dialog.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class CameraClickListener implements View.OnClickListener{
    final Quality_SetBackground activity;
    CameraClickListener(Quality_SetBackground activity){this.activity=activity;}
    @Override public void onClick(View v){ activity.launchCamera(); activity.cameraDialog.dismiss(); }
}
