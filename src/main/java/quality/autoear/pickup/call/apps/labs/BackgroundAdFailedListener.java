package quality.autoear.pickup.call.apps.labs;

/**
 * Ignores native ad load failures, leaving the placeholder unchanged.
 */
class BackgroundAdFailedListener extends com.google.android.gms.ads.b_2 {
    final Quality_SetBackground activity;

    BackgroundAdFailedListener(Quality_SetBackground activity) {
        this.activity = activity;
    }

    @Override
    public void a(int errorCode) {}
}
