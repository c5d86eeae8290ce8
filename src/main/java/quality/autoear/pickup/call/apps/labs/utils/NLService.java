package quality.autoear.pickup.call.apps.labs.utils;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. Once the user enables it, the app may read the active media
 * sessions, through which the call screen sends the headset-hook key to the telecom session.
 */
public class NLService extends NotificationListenerService {
}
