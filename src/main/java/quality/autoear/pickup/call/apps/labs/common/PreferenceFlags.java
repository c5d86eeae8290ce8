package quality.autoear.pickup.call.apps.labs.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Named on/off flags of the app (such as "ON", auto pickup), kept in the default shared
 * preferences; a flag never set is off.
 */
public class PreferenceFlags {

    public static boolean getFlag(String name, Context context) {
        // A key that was never stored reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
    }

    public static void setFlag(String name, boolean value, Context context) {
        // commit writes synchronously, so a getFlag right after it sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(name, value).commit();
    }
}
