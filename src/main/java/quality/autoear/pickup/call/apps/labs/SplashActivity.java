/*
 * Runs a splash screen that waits about seven seconds and then sends the user to the first screen
 * whose requirement is unmet, or to Activity_Main. When AdsHelper allows ads, the steps run in a
 * fixed order: onCreate gathers consent, onConsentInfoUpdated calls initAds, and initAds starts
 * Mobile Ads and reads ad unit ids from the Firebase Realtime Database root. The database listener
 * stores those ids in AdsHelper, starts an interstitial and optionally a native ad, then schedules
 * navigation. The load callback and the delayed navigation runnable share interstitialAd and
 * interstitialLoaded, so an interstitial is shown only if it finished loading within the delay.
 */
package quality.autoear.pickup.call.apps.labs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.FormError;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import ads.AdsHelper;
import ads.ConsentManager;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends AppCompatActivity implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Filled by the interstitial load callback; it stays null until a load succeeds.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * Second half of the splash native config value, compared case-insensitively with "true" to
     * decide whether loadNativeAd runs.
     */
    String nativeAdEnabled;
    /**
     * Epoch milliseconds of the last successful interstitial load; while it is 0, any ad would
     * count as stale, but isInterstitialAvailable checks for null first.
     */
    public long interstitialLoadTime = 0;
    LinearLayout adContainer;
    int permissionRequestCode = 73;
    /**
     * Set to true in onAdLoaded, and in the shown code it is never reset; both navigation paths
     * read it to choose between showing the ad and going straight to Activity_Main.
     */
    boolean interstitialLoaded;
    /**
     * Guards initAds so Mobile Ads initialization and the database read happen at most once, even
     * if the consent callback fires more than once.
     */
    private final AtomicBoolean adsStarted = new AtomicBoolean(false);
    private InterstitialAdLoadCallback interstitialCallback;

    private ConsentManager consentInformation;
    /**
     * Bound to the main looper, so the delayed navigation runnable runs on the UI thread, where
     * starting activities is allowed.
     */
    private final Handler navigationHandler = new Handler(Looper.getMainLooper());

    static {
        // Runs when the class is first loaded, so the native library is in place before
        // QualityPrivacy can be called.
        System.loadLibrary("native-lib");
    }

    /**
     * Builds a new default request for each interstitial load.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void initAds() {
        // getAndSet returns the old value, so only the first caller sees false and continues.
        if (adsStarted.getAndSet(true)) {

            return;

        }

        // The completion callback does nothing, and fetchRemoteConfig runs right away without
        // waiting for initialization to finish.
        MobileAds.initialize(SplashActivity.this, SplashActivity::onAdsInitialized);
        fetchRemoteConfig();
    }
    private static void onAdsInitialized(final InitializationStatus initializationStatus) {
    }

    /**
     * Called after consent gathering finishes; ads start only when consent allows requests,
     * otherwise the next screen is scheduled at once. The form error is not inspected.
     */
    private void onConsentInfoUpdated(FormError formError) {
        if (consentInformation.canRequestAds()) {
            initAds();

        } else {
            scheduleNextScreen();
        }

        if (consentInformation.isPrivacyOptionsRequired()) {
            invalidateOptionsMenu();
        }

    }

    /**
     * Binds each asset view to the ad view before filling it. A missing body, call-to-action,
     * store or advertiser becomes INVISIBLE and keeps its space, while a missing icon becomes GONE
     * and frees its space. setNativeAd comes last so the SDK links the fully filled view to the
     * ad.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    /**
     * Converts num hours to milliseconds and compares that with the time since the last load. For
     * example, isAdFresh(4) gives 4*60*60*1000 = 14,400,000 ms, so an ad loaded 3 hours ago
     * (10,800,000 ms) is fresh and one loaded 5 hours ago is not.
     */
    private boolean isAdFresh(long num) {
        long numMillis = (num * 60 * 60 * 1000);
        long dateDifference = (new Date()).getTime() - this.interstitialLoadTime;
        return dateDifference < numMillis;
    }

    /**
     * Requests one native ad with the splash native unit id that fetchRemoteConfig set; it must
     * run after that id is stored.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdsHelper.splashNativeAdId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Inflated without a parent, then swapped into adContainer in place of whatever it
                // held, so only the latest loaded ad is displayed.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_layout_ad, null);
                populateNativeAdView(nativeAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        // Video in the native ad starts with sound on.
        VideoOptions requestOptions = new VideoOptions.Builder().setStartMuted(false).build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).setVideoOptions(requestOptions).build());

        // The listener overrides nothing, so a failed native load leaves adContainer as it was and
        // does not affect navigation.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
        })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void fetchRemoteConfig() {
        // Initializes Firebase before FirebaseDatabase.getInstance is used on the next line.
        FirebaseApp.initializeApp(SplashActivity.this);
        // A single-value listener on the database root fires once with the whole tree, so every ad
        // key is read from one snapshot.
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed or denied read still moves on through scheduleNextScreen, only without
                // ads.
                scheduleNextScreen();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue returns null for an absent child, so each of these keys must exist for
                // toString to succeed.
                AdsHelper.bannerAdId = snapshot.child("Auto_EarpickUp_Banner").getValue().toString();
                AdsHelper.interstitialAdId = snapshot.child("Auto_EarpickUp_Interstitial").getValue().toString();
                AdsHelper.nativeBannerAdId = snapshot.child("Auto_EarpickUp_NativeBanner").getValue().toString();
                AdsHelper.appOpenAdId = snapshot.child("Auto_EarpickUp_Appopen").getValue().toString();
                // Value has the form "<ad unit id>:<enabled flag>"
                String nativeConf = snapshot.child("Auto_EarpickUp_Splash_NativeBanner").getValue().toString();
                // For a value such as "X:true", split gives ["X", "true"], so the id is "X" and
                // the flag is "true". The value needs at least one colon for index 1 to exist.
                String[] nativeConfArray = nativeConf.split(":");
                AdsHelper.splashNativeAdId = nativeConfArray[0];
                nativeAdEnabled = nativeConfArray[1];
                // These setup calls run before the empty-id check, so they receive the ids exactly
                // as read, including empty ones.
                AdsHelper.setupInterstitial(SplashActivity.this, AdsHelper.interstitialAdId);
                AdsHelper.setupBanner(SplashActivity.this, AdsHelper.bannerAdId);
                AdsHelper.setupNativeBanner(SplashActivity.this, AdsHelper.nativeBannerAdId);

                // The ads load only when all five ad ids are non-empty; either way the next screen
                // is scheduled.
                if(!AdsHelper.appOpenAdId.contentEquals("")&&!AdsHelper.bannerAdId.contentEquals("")&&!AdsHelper.interstitialAdId.contentEquals("")&&!AdsHelper.nativeBannerAdId.contentEquals("")&&!AdsHelper.splashNativeAdId.contentEquals("")){
                    loadInterstitial();
                    // A flag such as "TRUE" also enables the native ad because of the ignore-case
                    // comparison.
                    if(nativeAdEnabled.equalsIgnoreCase("true")){
                        loadNativeAd();
                    }
                }
                scheduleNextScreen();
            }
        });
    }

    private void scheduleNextScreen() {
        // Runs on the main looper after 7000 ms, giving the interstitial and native ad time to
        // load before leaving the splash screen. onDestroy drops it if the splash closes first.
        navigationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent;
                // Checks run in order contacts, overlay, default dialer, and the first missing one
                // decides the next screen.
                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                    mainIntent = new Intent(SplashActivity.this, ContactPermissionActivity.class);
                } else if (!Settings.canDrawOverlays(getApplicationContext())) {
                    mainIntent = new Intent(SplashActivity.this, OverlayPermissionActivity.class);
                } else {
                    TelecomManager telecom = (TelecomManager) getSystemService(TELECOM_SERVICE);
                    // Only when this app is the default dialer does the user reach Activity_Main;
                    // otherwise they are sent to set it.
                    if (telecom.getDefaultDialerPackage().equals(getPackageName())) {

                        // Reads the flag only when the delay ends, so an interstitial that loads
                        // after the 7000 ms window is not shown here.
                        if (interstitialLoaded) {
                            // When the ad is shown, Activity_Main starts only from the dismiss
                            // callback, so the splash stays behind the ad until it is closed; a
                            // failed show goes there at once.
                            FullScreenContentCallback fullScreenContentCallback =
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            Intent intent = new Intent(SplashActivity.this, Activity_Main.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            onAdDismissedFullScreenContent();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    };
                            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                            interstitialAd.show(SplashActivity.this);
                        } else {
                            mainIntent = new Intent(SplashActivity.this, Activity_Main.class);
                            startActivity(mainIntent);
                            finish();
                        }
                        // Every branch above has already navigated or handed navigation to the ad
                        // callback, so this return skips the shared startActivity at the end.
                        return;
                    } else {
                        // Reached when contacts and overlay are granted but another package is the
                        // default dialer.
                        mainIntent = new Intent(SplashActivity.this, DefaultDialerPermissionActivity.class);
                    }
                }
                // Reached only from the contacts, overlay or default-dialer branches, and each of
                // them set mainIntent.
                startActivity(mainIntent);
                finish();
            }
        }, 7000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        adContainer = findViewById(R.id.adContainer);
        // Both checks must pass for consent and ads to start; otherwise no consent is gathered,
        // and the screen goes straight to the delayed navigation without ads.
        if (AdsHelper.canShowAds(this) && AdsHelper.isPackageAllowed(SplashActivity.this, getPackageName())) {
            consentInformation = ConsentManager.getInstance(getApplicationContext());
            // The consent result comes back through onConsentInfoUpdated, which alone decides
            // whether ads start or navigation is scheduled.
            consentInformation.gatherConsent(
                    this, this::onConsentInfoUpdated);
        }
        else{

            scheduleNextScreen();
        }
    }


    public void loadInterstitial() {
        // Skips a new request while an ad loaded less than four hours ago is held; otherwise it
        // replaces the callback and starts a new load.
        if (!isInterstitialAvailable()) {
            interstitialCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Flag, ad and timestamp are set together here, so a later show finds the ad
                    // that matches the flag.
                    interstitialLoaded=true;
                    SplashActivity.this.interstitialAd = interstitialAd;
                    SplashActivity.this.interstitialLoadTime = (new Date()).getTime();
                }
            };
            InterstitialAd.load(this, AdsHelper.appOpenAdId, createAdRequest(), interstitialCallback);
        }
    }

    /**
     * Available means an ad is held and it was loaded less than four hours ago, using isAdFresh's
     * hour count.
     */
    public boolean isInterstitialAvailable() {
        return (this.interstitialAd != null && isAdFresh(4));
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);



        // Handles the result for request code 73; a success goes to Activity_Main (through the
        // interstitial when loaded), anything else returns to the default dialer screen.
        if (requestCode == permissionRequestCode) {

            Intent mainIntent;
            // Any result other than RESULT_OK, including RESULT_CANCELED, takes the else branch.
            if (resultCode == RESULT_OK) {

                if (interstitialLoaded) {
                    // Same flow as the navigation runnable: Activity_Main starts from the dismiss
                    // callback, and a failed show calls that same method so navigation still
                    // happens.
                    FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Intent intent = new Intent(SplashActivity.this, Activity_Main.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                        }
                    };

                    interstitialAd.setFullScreenContentCallback(mFullScreenContentCallback);

                    interstitialAd.show(SplashActivity.this);
                } else {
                    mainIntent = new Intent(SplashActivity.this, Activity_Main.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
            else {
                mainIntent = new Intent(SplashActivity.this, DefaultDialerPermissionActivity.class);
                startActivity(mainIntent);
                finish();
            }

        }


    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and runnable, so the delayed navigation
        // cannot start an activity or call finish after this splash is gone.
        navigationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Implemented in the native library loaded by the static block.
     */
    public static native String QualityPrivacy();
}
