/*
 * Click handler in Quality_SetBackground that opens the gallery picker and then dismisses the
 * activity's camera dialog.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class GalleryClickListener implements View.OnClickListener{
    final Quality_SetBackground activity;
    GalleryClickListener(Quality_SetBackground activity){this.activity=activity;}
    @Override public void onClick(View v){ activity.pickFromGallery(); activity.cameraDialog.dismiss(); }
}
