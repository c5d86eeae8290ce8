package quality.autoear.pickup.call.apps.labs;

class MainAdListener extends com.google.android.gms.ads.b_2 {
    final Quality_MainActivity activity;

    MainAdListener(Quality_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void d() {}

    @Override
    public void a(int errorCode) {}

    @Override
    public void a() {
        activity.loadAd();
    }
}
