/*
 * Click handler for the incoming service row: sets interstitialShown, clears adsReady, then
 * toggles the service through Quality_SettingActivity.
 */
package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class IncomingServiceClickListener implements View.OnClickListener{
    final Quality_SettingActivity activity;
    IncomingServiceClickListener(Quality_SettingActivity activity){this.activity=activity;}
    @Override public void onClick(View v){
        activity.interstitialShown = true;
        activity.adsReady = false;
        activity.toggleIncomingService();
    }
}
