package quality.autoear.pickup.call.apps.labs;

import android.os.Handler;
import android.os.Message;

/**
 * Handles message 0 by showing the shuffled app grid, only when at least one app was fetched.
 */
class MainHandler extends Handler {
  final Activity_Main activity;

  MainHandler(Activity_Main activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0 && activity.shuffledAppList.size() > 0) {
      activity.showApps(activity.shuffledAppList);
    }
  }
}
