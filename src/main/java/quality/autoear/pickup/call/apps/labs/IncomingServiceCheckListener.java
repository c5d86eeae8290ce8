package quality.autoear.pickup.call.apps.labs;

/**
 * The service checkbox does the same as a click on its row: see IncomingServiceClickListener.
 */
class IncomingServiceCheckListener extends IncomingServiceClickListener{
    /**
     * Adds nothing: the checkbox runs the same onClick as its row.
     */
    IncomingServiceCheckListener(Quality_SettingActivity activity){super(activity);}
}
