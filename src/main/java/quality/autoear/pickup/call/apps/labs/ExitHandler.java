/*
 * Handles messages for the exit screen: a message whose what is 1 shows the shuffled app list in
 * its grid, but only when that list has entries; other messages are ignored.
 */
package quality.autoear.pickup.call.apps.labs;

import android.os.Handler;
import android.os.Message;

class ExitHandler extends Handler {
    final Exit_Activity activity;

    ExitHandler(Exit_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
            if (activity.shuffledApps.size() > 0) {
                activity.showAppGrid(activity.shuffledApps);
            }
        }
    }
}
