package quality.autoear.pickup.call.apps.labs.helper;

/** App-wide values shared between screens. */
public class StorageFolders {
    /** The number of the call the call screen shows. */
    public static String currentNumber;
}
