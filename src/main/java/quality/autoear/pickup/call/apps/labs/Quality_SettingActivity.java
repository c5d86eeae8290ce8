package quality.autoear.pickup.call.apps.labs;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.InputStream;

/**
 * Settings screen: reflects and toggles the incoming-call service flag in default shared
 * preferences and opens the background and theme screens, showing an interstitial after each
 * launch when one is loaded.
 */
public class Quality_SettingActivity extends androidx.appcompat.app.AppCompatActivity {

    RelativeLayout selectImageLayout, selectThemeLayout;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    CheckBox incomingServiceCheck;

    RelativeLayout incomingServiceLayout;

    boolean incomingServiceOn;
    int backgroundImageNo;

    String videoPath;

    boolean openSetBackground = false;
    boolean openThemeSelection = false;

    androidx.appcompat.app.ActionBar actionBar;
    TextView titleText;
    ImageView backArrow;

    boolean interstitialShown = false;

    com.google.android.gms.ads.h interstitialAd;

    InputStream inputStream = null;

    /**
     * Created at field initialisation with the activity itself, before onCreate runs.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    FrameLayout adContainer;

    boolean adsReady = false;

    /**
     * Initialises the ads SDK with the app id before any ad is requested; the interstitial
     * listener is attached before the first request so load callbacks are not missed.
     */
    private void initAds() {
        com.google.android.gms.ads.i.a(getApplicationContext(), getResources().getString(R.string.app_id));

        loadNativeAd();

        interstitialAd = new com.google.android.gms.ads.h(this);
        interstitialAd.a(getString(R.string.google_full_id));

        interstitialAd.a(new SettingAdListener(this));

        requestNewInterstitial();
    }

    /**
     * Each interstitial can be shown once, so a fresh request is needed to have another one ready.
     */
    protected void requestNewInterstitial(){
        d_2 adRequest = new d_2.a_2().a();
        interstitialAd.a(adRequest);
    }

    /**
     * Builds a native ad loader with video options set to false, registers loaded and failed
     * listeners, then issues one request.
     */
    private void loadNativeAd() {
        com.google.android.gms.ads.c_2.a_2 builder = new com.google.android.gms.ads.c_2.a_2(getApplicationContext(), getString(R.string.google_native));
        builder.a(new SettingNativeAdLoadedListener(this));
        com.google.android.gms.ads.m.a_2 videoOptionsBuilder = new com.google.android.gms.ads.m.a_2();
        videoOptionsBuilder.a(false);
        com.google.android.gms.ads.m videoOptions = videoOptionsBuilder.a();
        com.google.android.gms.ads.formats.c_2.a_2 adOptionsBuilder = new com.google.android.gms.ads.formats.c_2.a_2();
        adOptionsBuilder.a(videoOptions);
        builder.a(adOptionsBuilder.a());
        builder.a(new SettingFailedAdListener(this));
        com.google.android.gms.ads.c_2 adLoader = builder.a();
        adLoader.a(new d_2.a_2().a());
    }

    /**
     * The toolbar title and back arrow are custom views, so the action bar's own title and home
     * display are turned off after the toolbar is installed.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar_actionbar);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("Settings");
        titleText.setTextColor(Quality_SettingActivity.this.getResources().getColor(R.color.white));
        titleText.setTextSize(22);
        backArrow = (ImageView) findViewById(R.id.arrow);
        backArrow.setOnClickListener(new SettingBackClickListener(this));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    /**
     * Finishes explicitly after the back handling so the screen is always closed, and lets the
     * StartApp ad react to the same back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.onBackPressed();
        finish();
    }

    /**
     * Shows the interstitial only when it has finished loading; otherwise the screen opens with no
     * ad.
     */
    private void showInterstitialIfLoaded() {
        if (interstitialAd.b()) {
            interstitialAd.c();
        }
    }

    public String getResourceUri(int id)
    {
        Package appPackage = Quality_SettingActivity.class.getPackage();

        String res = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                appPackage.getName() + '/' + id;

        return Uri.parse(res).toString();
    }

    /**
     * Opens whichever screens were flagged; if both flags are set both activities start,
     * background first. Any exception is only logged.
     */
    protected void openPendingScreen() {
        try {
            if (openSetBackground) {
                openSetBackground();
            }

            if (openThemeSelection) {
                openThemeSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void openSetBackground() {
        startActivity(new Intent(Quality_SettingActivity.this, Quality_SetBackground.class));
        showInterstitialIfLoaded();
    }

    protected void openThemeSelection() {
        startActivity(new Intent(Quality_SettingActivity.this, Quality_ThemeSelection.class));
        showInterstitialIfLoaded();
    }

    /**
     * Re-reads the stored flag instead of trusting the field, so the toggle always flips what is
     * persisted, then mirrors it on the checkbox. commit writes synchronously.
     */
    protected void toggleIncomingService() {
        incomingServiceOn = preferences.getBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", false);
        if (incomingServiceOn) {
            editor = preferences.edit();
            editor.putBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", false);
            editor.commit();
            incomingServiceCheck.setChecked(false);

            Toast.makeText(getApplicationContext(), "Incoming Service Stop...", Toast.LENGTH_SHORT).show();
        } else {
            editor = preferences.edit();
            editor.putBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", true);
            editor.commit();

            incomingServiceCheck.setChecked(true);

            Toast.makeText(getApplicationContext(), "Incoming Service Start...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_setting);

        setupToolbar();
        initAds();

        // StartApp is initialised with its own application id; the final false argument and
        // disableSplash keep its splash from appearing over this screen.
        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();

        incomingServiceLayout = (RelativeLayout) findViewById(R.id.incomingservice);

        selectImageLayout = (RelativeLayout) findViewById(R.id.selectimg);
        selectThemeLayout = (RelativeLayout) findViewById(R.id.selecttheme);

        incomingServiceCheck = (CheckBox) findViewById(R.id.incomingservice_unlock);
        // Cleared first so the checkbox never shows a stale state before preferences are read
        // below.
        incomingServiceCheck.setChecked(false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        incomingServiceOn = preferences.getBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", false);

        videoPath = preferences.getString("Quality_VIDEO_PATH", "");

        backgroundImageNo = preferences.getInt("Quality_BACKGROUNG_IMAGE_NO", 1);

        if (incomingServiceOn) {
            incomingServiceCheck.setChecked(true);
        } else {
            incomingServiceCheck.setChecked(false);
        }

        // Seeds an empty background path with a resource URI for the bundled default image, so
        // later screens always find a non-empty value.
        if (preferences.getString("Quality_VIDEO_PATH", "").length() == 0) {
            String defaultimage = getResourceUri(R.drawable.bg1);
            editor = preferences.edit();
            editor.putString("Quality_VIDEO_PATH", defaultimage);
            editor.commit();
        }

        incomingServiceLayout.setOnClickListener(new IncomingServiceClickListener(this));
        incomingServiceCheck.setOnClickListener(new IncomingServiceCheckListener(this));

        selectImageLayout.setOnClickListener(new EnableModeClickListener(this));
        selectThemeLayout.setOnClickListener(new DisableModeClickListener(this));
    }

    /**
     * Binds every asset view to the ad view before filling them; assets the ad lacks are hidden,
     * with the icon using GONE so it frees its space while the others keep their layout slot.
     */
    void populateNativeAdView(com.google.android.gms.ads.formats.j nativeAd, UnifiedNativeAdView adView) {

        // Set the media view.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());

        // Missing assets are hidden.
        if (nativeAd.b() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
        }

        if (nativeAd.c() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.c());
        }

        if (nativeAd.e() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.e().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.g() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.g());
        }

        if (nativeAd.i() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.h().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registering the ad must come after all asset views are set and filled.
        adView.setNativeAd(nativeAd);

        com.google.android.gms.ads.l vc = nativeAd.j();

        // Video callbacks are attached only when the ad actually carries video content.
        if (vc.a()) {
            vc.a(new SettingVideoCallbacks(this));
        }
    }

}
