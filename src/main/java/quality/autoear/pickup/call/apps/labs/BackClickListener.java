/*
 * Back button handler for Quality_SetBackground, forwarding clicks to the activity's own back
 * handling.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class BackClickListener implements View.OnClickListener{
    final Quality_SetBackground activity;
    BackClickListener(Quality_SetBackground activity){this.activity=activity;}
    @Override public void onClick(View v){ activity.onBackPressed(); }
}
