/*
 * Runs the settings screen, which turns a stored incoming-call on/off flag on and off, stores a
 * default background resource URI when none is saved, and opens the background and theme screens.
 * onCreate inflates the layout, builds the toolbar, starts the native and interstitial ad loads,
 * and reads the default shared preferences. It then sets the checkbox from the stored flag and
 * attaches click listeners to the rows and the checkbox. populateNativeAdView fills an ad view
 * from a loaded native ad. The interstitial is shown only when a screen is opened and an ad has
 * already loaded.
 */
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

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.InputStream;

public class Quality_SettingActivity extends androidx.appcompat.app.AppCompatActivity {

    RelativeLayout selectImageLayout, selectThemeLayout;

    /**
     * Assigned in onCreate, and toggleIncomingService reads it, so a toggle before onCreate would
     * hit a null field.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    CheckBox incomingServiceCheck;

    RelativeLayout incomingServiceLayout;

    /**
     * Only a cached copy, because toggleIncomingService rereads the preference before it flips it.
     */
    boolean incomingServiceOn;
    int backgroundImageNo;

    String videoPath;

    /**
     * Read by openPendingScreen, where each flag that is true starts its own screen.
     */
    boolean openSetBackground = false;
    boolean openThemeSelection = false;

    androidx.appcompat.app.ActionBar actionBar;
    TextView titleText;
    ImageView backArrow;

    boolean interstitialShown = false;

    InterstitialAd interstitialAd;

    InputStream inputStream = null;

    /**
     * Built when the field is initialised, with this activity as its context; onBackPressed
     * forwards to its back hook.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    FrameLayout adContainer;

    boolean adsReady = false;

    /**
     * Initialises Mobile Ads with the app id and starts the native ad load. It then creates the
     * interstitial and attaches SettingAdListener before the first request, so that listener
     * receives the load events.
     */
    private void initAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));

        loadNativeAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.google_full_id));

        interstitialAd.setAdListener(new SettingAdListener(this));

        requestNewInterstitial();
    }

    /**
     * Builds a new default AdRequest on every call, because a loaded InterstitialAd is shown once
     * and needs a fresh load before it can appear again.
     */
    protected void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Sets up a unified native ad load whose video starts with sound on. A success goes to
     * SettingNativeAdLoadedListener and a failure to SettingFailedAdListener.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.google_native));
        builder.forUnifiedNativeAd(new SettingNativeAdLoadedListener(this));
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(false);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        builder.withAdListener(new SettingFailedAdListener(this));
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Uses findViewById, so it must run after setContentView. It hides the action bar's own title
     * and home icon so that only the custom "Settings" text view shows the title, in white at size
     * 22.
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
     * The platform back handling runs first, then the StartApp back hook, then finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.onBackPressed();
        finish();
    }

    /**
     * When no ad has finished loading, nothing is shown and the screen that was just started stays
     * in front.
     */
    private void showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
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
     * Checks the background flag before the theme flag, so when both are set both activities are
     * started, background first. Any exception is printed and swallowed, so the activity keeps
     * running.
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

    /**
     * The interstitial is tried after the start request, so an ad appears only if one has loaded
     * by then.
     */
    protected void openSetBackground() {
        startActivity(new Intent(Quality_SettingActivity.this, Quality_SetBackground.class));
        showInterstitialIfLoaded();
    }

    protected void openThemeSelection() {
        startActivity(new Intent(Quality_SettingActivity.this, Quality_ThemeSelection.class));
        showInterstitialIfLoaded();
    }

    /**
     * Reads the stored flag, where a missing key counts as false, and writes its opposite with a
     * synchronous commit. It then syncs the checkbox and shows a toast. For example, if the stored
     * value is true, false is written, the box is unchecked and "Incoming Service Stop..."
     * appears. On first use the flag turns on.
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

        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();

        incomingServiceLayout = (RelativeLayout) findViewById(R.id.incomingservice);

        selectImageLayout = (RelativeLayout) findViewById(R.id.selectimg);
        selectThemeLayout = (RelativeLayout) findViewById(R.id.selecttheme);

        incomingServiceCheck = (CheckBox) findViewById(R.id.incomingservice_unlock);
        // Cleared here, then set below from the stored flag once preferences are loaded.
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

        // An absent key or an empty string both take this branch and store the URI of drawable
        // bg1. videoPath was read above, so on a first launch it still holds the empty string, not
        // the seeded URI.
        if (preferences.getString("Quality_VIDEO_PATH", "").length() == 0) {
            String defaultimage = getResourceUri(R.drawable.bg1);
            editor = preferences.edit();
            editor.putString("Quality_VIDEO_PATH", defaultimage);
            editor.commit();
        }

        // The row and the checkbox each get their own listener, so a tap on either one is handled.
        incomingServiceLayout.setOnClickListener(new IncomingServiceClickListener(this));
        incomingServiceCheck.setOnClickListener(new IncomingServiceCheckListener(this));

        selectImageLayout.setOnClickListener(new SelectImageClickListener(this));
        selectThemeLayout.setOnClickListener(new SelectThemeClickListener(this));
    }

    /**
     * Registers each asset view with the ad view, then fills the assets that are present and hides
     * those that are null. Body, call-to-action, price, store, rating and advertiser become
     * INVISIBLE and keep their space, while a missing icon becomes GONE and frees its space. Video
     * callbacks are attached only when the ad holds video.
     */
    void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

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

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Missing assets are hidden.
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

        // GONE, unlike the INVISIBLE used for the other assets, so the icon's space collapses.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called only after every asset view has been registered, so the ad view knows which child
        // views belong to which asset.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // Ads without video content get no lifecycle callbacks.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new SettingVideoCallbacks(this));
        }
    }

}
