package quality.autoear.pickup.call.apps.labs;

/**
 * Closing the ad does nothing beyond the base behaviour.
 */
class BackgroundAdClosedListener extends com.google.android.gms.ads.l.a_2 {
    final Quality_SetBackground activity;

    BackgroundAdClosedListener(Quality_SetBackground activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        super.a();
    }
}
