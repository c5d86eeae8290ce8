package quality.autoear.pickup.call.apps.labs;

class PolicyAdListener extends com.google.android.gms.ads.b_2 {
    final PolicyActivity activity;

    PolicyAdListener(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void d() {}

    @Override
    public void a(int errorCode) {}

    @Override
    public void a() {
        activity.finish();
    }
}
