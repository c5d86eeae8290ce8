/*
 * Runs a screen that lists five themes, marks the saved one, and saves a tapped theme number into
 * the default shared preferences before closing. onCreate builds the toolbar, starts a native ad
 * load and initialises StartApp. It then looks up the five accept and reject image views and sets
 * their drawables when the stored "Quality_Theme_ON" flag is false. Next it finds the five rows
 * and their marker images, shows the marker for the stored theme, and gives each row a listener.
 * Each listener calls saveTheme with its own number from 1 to 5, and saveTheme commits that number
 * and leaves through onBackPressed.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Quality_ThemeSelection extends androidx.appcompat.app.AppCompatActivity {

    /**
     * The five tappable rows, where row n saves theme n.
     */
    LinearLayout themeLayout1, themeLayout2, themeLayout3, themeLayout4, themeLayout5;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * themeNo holds the stored theme, 1 when none is saved, and decides which marker
     * showSelectedTheme makes visible.
     */
    int themeNo, backgroundImageNo;
    String videoPath;
    /**
     * One marker per row, and showSelectedTheme leaves at most one of them visible.
     */
    ImageView themeSelected1, themeSelected2, themeSelected3, themeSelected4, themeSelected5;
    /**
     * Looked up before setThemeImages runs, because that method writes drawables into these views.
     */
    ImageView accept1, accept2, accept3, accept4, accept5, reject1, reject2, reject3, reject4, reject5;

    androidx.appcompat.app.ActionBar actionBar;
    TextView titleText;
    ImageView backArrow;

    /**
     * Read from "Quality_Theme_ON" with a default of false, and passed to setThemeImages.
     */
    boolean themeOn;

    FrameLayout adContainer;

    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Initialises Mobile Ads and starts only a native ad load, since this screen has no
     * interstitial.
     */
    private void initAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));

        loadNativeAd();
    }


    /**
     * Same setup as the settings screen: video starts with sound, a success goes to
     * ThemeNativeAdLoadedListener and a failure to ThemeFailedAdListener.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.google_native));
        builder.forUnifiedNativeAd(new ThemeNativeAdLoadedListener(this));
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(false);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        builder.withAdListener(new ThemeFailedAdListener(this));
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Needs the inflated layout from setContentView. It hides the action bar's built-in title and
     * home icon so that only the custom "Select Theme" text view shows the title.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar_actionbar);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("Select Theme");
        titleText.setTextColor(Quality_ThemeSelection.this.getResources().getColor(R.color.white));
        titleText.setTextSize(22);
        backArrow = (ImageView) findViewById(R.id.arrow);
        backArrow.setOnClickListener(new ThemeBackClickListener(this));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_theme_selection);

        setupToolbar();
        initAds();

        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        accept1 = (ImageView) findViewById(R.id.accept1);
        accept2 = (ImageView) findViewById(R.id.accept2);
        accept3 = (ImageView) findViewById(R.id.accept3);
        accept4 = (ImageView) findViewById(R.id.accept4);
        accept5 = (ImageView) findViewById(R.id.accept5);

        reject1 = (ImageView) findViewById(R.id.reject1);
        reject2 = (ImageView) findViewById(R.id.reject2);
        reject3 = (ImageView) findViewById(R.id.reject3);
        reject4 = (ImageView) findViewById(R.id.reject4);
        reject5 = (ImageView) findViewById(R.id.reject5);

        // A missing key gives false, which makes setThemeImages assign the drawables.
        themeOn = preferences.getBoolean("Quality_Theme_ON", false);
        setThemeImages(themeOn);

        themeLayout1 = (LinearLayout) findViewById(R.id.t1);
        themeLayout2 = (LinearLayout) findViewById(R.id.t2);
        themeLayout3 = (LinearLayout) findViewById(R.id.t3);
        themeLayout4 = (LinearLayout) findViewById(R.id.t4);
        themeLayout5 = (LinearLayout) findViewById(R.id.t5);

        themeSelected1 = (ImageView) findViewById(R.id.theme_select1);
        themeSelected2 = (ImageView) findViewById(R.id.theme_select2);
        themeSelected3 = (ImageView) findViewById(R.id.theme_select3);
        themeSelected4 = (ImageView) findViewById(R.id.theme_select4);
        themeSelected5 = (ImageView) findViewById(R.id.theme_select5);

        // A missing key gives theme 1, so on a first visit the first row is marked.
        themeNo = preferences.getInt("Quality_THEME_NO", 1);

        videoPath = preferences.getString("Quality_VIDEO_PATH", "");

        backgroundImageNo = preferences.getInt("Quality_BACKGROUNG_IMAGE_NO", 1);

        // Runs once at creation. The screen is not re-marked after a save because saveTheme closes
        // it.
        showSelectedTheme(themeNo);

        // Each row gets its own listener class that passes a fixed theme number to saveTheme.
        themeLayout1.setOnClickListener(new Theme1ClickListener());

        themeLayout2.setOnClickListener(new Theme2ClickListener());

        themeLayout3.setOnClickListener(new Theme3ClickListener());

        themeLayout4.setOnClickListener(new Theme4ClickListener());

        themeLayout5.setOnClickListener(new Theme5ClickListener());
    }

    /**
     * The platform back handling runs first, then the StartApp back hook, then finish. saveTheme
     * also relies on this method to close the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Writes the number with a synchronous commit, so the value is stored before the screen closes
     * through onBackPressed. For example, tapping row 3 stores 3 under "Quality_THEME_NO" and
     * returns to the previous screen.
     */
    protected void saveTheme(int theme) {
        editor = preferences.edit();
        editor.putInt("Quality_THEME_NO", theme);
        editor.commit();

        onBackPressed();
    }

    /**
     * Each of these five listeners differs only in the constant it passes to saveTheme, which is 1
     * through 5.
     */
    class Theme1ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            saveTheme(1);
        }

    }

    class Theme2ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            saveTheme(2);
        }

    }

    class Theme3ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            saveTheme(3);
        }

    }

    class Theme4ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            saveTheme(4);
        }

    }

    class Theme5ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            saveTheme(5);
        }

    }

    /**
     * Values 1 to 5 make exactly that marker visible and the other four INVISIBLE, so the layout
     * keeps its spacing. For example, 4 shows only themeSelected4.
     */
    private void showSelectedTheme(int theme) {
        switch (theme) {
            case 1:
                themeSelected1.setVisibility(View.VISIBLE);
                themeSelected2.setVisibility(View.INVISIBLE);
                themeSelected3.setVisibility(View.INVISIBLE);
                themeSelected4.setVisibility(View.INVISIBLE);
                themeSelected5.setVisibility(View.INVISIBLE);
                break;

            case 2:
                themeSelected1.setVisibility(View.INVISIBLE);
                themeSelected2.setVisibility(View.VISIBLE);
                themeSelected3.setVisibility(View.INVISIBLE);
                themeSelected4.setVisibility(View.INVISIBLE);
                themeSelected5.setVisibility(View.INVISIBLE);
                break;

            case 3:
                themeSelected1.setVisibility(View.INVISIBLE);
                themeSelected2.setVisibility(View.INVISIBLE);
                themeSelected3.setVisibility(View.VISIBLE);
                themeSelected4.setVisibility(View.INVISIBLE);
                themeSelected5.setVisibility(View.INVISIBLE);
                break;

            case 4:
                themeSelected1.setVisibility(View.INVISIBLE);
                themeSelected2.setVisibility(View.INVISIBLE);
                themeSelected3.setVisibility(View.INVISIBLE);
                themeSelected4.setVisibility(View.VISIBLE);
                themeSelected5.setVisibility(View.INVISIBLE);
                break;

            case 5:
                themeSelected1.setVisibility(View.INVISIBLE);
                themeSelected2.setVisibility(View.INVISIBLE);
                themeSelected3.setVisibility(View.INVISIBLE);
                themeSelected4.setVisibility(View.INVISIBLE);
                themeSelected5.setVisibility(View.VISIBLE);
                break;

            // Any stored value outside 1 to 5 hides all five markers, so no row appears selected.
            default:
                themeSelected1.setVisibility(View.INVISIBLE);
                themeSelected2.setVisibility(View.INVISIBLE);
                themeSelected3.setVisibility(View.INVISIBLE);
                themeSelected4.setVisibility(View.INVISIBLE);
                themeSelected5.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Registers each asset view, fills the assets that are present and hides those that are null.
     * A missing icon is GONE, while the other missing assets are INVISIBLE. setNativeAd runs only
     * after registration, and video callbacks are attached only for ads that contain video.
     */
    void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {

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

        // GONE rather than INVISIBLE, so the icon's space collapses.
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

        // Comes after all asset views are registered, so the ad view can map each child view to
        // its asset.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // Ads without video content get no lifecycle callbacks.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new ThemeVideoCallbacks(this));
        }
    }

    /**
     * The drawables are set only when the flag is false. When it is true, the images defined in
     * the layout are left as they are.
     */
    private void setThemeImages(boolean themeOn) {
        if (!themeOn) {
            accept1.setImageResource(R.drawable.green);
            accept2.setImageResource(R.drawable.green1);
            accept3.setImageResource(R.drawable.green2);
            accept4.setImageResource(R.drawable.green3);
            accept5.setImageResource(R.drawable.green4);

            reject1.setImageResource(R.drawable.red);
            reject2.setImageResource(R.drawable.red1);
            reject3.setImageResource(R.drawable.red2);
            reject4.setImageResource(R.drawable.red3);
            reject5.setImageResource(R.drawable.red4);
        }
    }

}
