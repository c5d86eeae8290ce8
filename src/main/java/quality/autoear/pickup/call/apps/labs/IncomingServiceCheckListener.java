package quality.autoear.pickup.call.apps.labs;

import android.view.View;

class IncomingServiceCheckListener implements View.OnClickListener{
    final Quality_SettingActivity activity;
    IncomingServiceCheckListener(Quality_SettingActivity activity){this.activity=activity;}
    /**
     * Same steps as IncomingServiceClickListener: set the flags, then toggle the service.
     */
    @Override public void onClick(View v){
        activity.interstitialShown = true;
        activity.adsReady = false;
        activity.toggleIncomingService();
    }
}
