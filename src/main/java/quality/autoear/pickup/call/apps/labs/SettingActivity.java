/*
 * Shows a settings screen with a tab pager, a torch blink control, and native and interstitial
 * ads, and saves choices to the "AutoEarPref" preferences. onCreate wires the views, restores the
 * flash switch, the seek value and four "_done" look selections into static fields of AdsHelper,
 * and then attaches every listener. The torch toggle starts a FlashBlinkTask thread that reads
 * flashSpeed, flashStopRequested and flashThread, all owned by the activity. Each stop path sets
 * the flag and clears flashThread. Back, Done and the system back key all clear the four working
 * selection keys, but only Done first copies the current selections into the "_done" keys and
 * saves the seek value. With ads on, leaving waits two seconds behind a loading dialog and then
 * shows the interstitial loaded in onResume, whose dismiss callback finishes the activity.
 */
package quality.autoear.pickup.call.apps.labs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.tabs.TabLayout;

import adapter.TabPagerAdapter;
import flash.BlinkTimer;
import ads.AdsHelper;

public class SettingActivity extends AppCompatActivity {

    //Camera Manager for Flash Options
    private CameraManager cameraManager;
    /**
     * Set only by initCamera when the camera list can be read; setTorch passes it to every torch
     * call.
     */
    private String cameraId;

    //Tab indicate view
    View tabIndicator;
    /**
     * Equals the tab layout width divided by the tab count, measured after layout. It stays 0
     * until that posted task runs, so indicator margins computed earlier are 0.
     */
    private int tabWidth;

    //View Pager Adapter
    TabPagerAdapter pagerAdapter;

    //TabLayout tab
    TabLayout tabLayout;

    //ViewPager
    ViewPager viewPager;
    /**
     * The one thread allowed to keep blinking. A running task compares itself with this field on
     * every loop, so replacing it or setting it to null makes older threads exit.
     */
    private Thread flashThread;
    private FlashBlinkTask flashTask;

    //Flash Related View
    ConstraintLayout flashOptionsLayout;
    ImageView flashToggleButton;
    SwitchCompat flashSwitch;
    SeekBar flashSeekBar;
    //Back Button
    ImageView backButton;
    ImageView doneButton;
    /**
     * Marks the torch as switched on by the user; startFlashing does nothing while it is false.
     */
    private boolean flashOn = false;
    LinearLayout adContainer;
    NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    // Flash Thread
    private int flashSpeed;
    /**
     * The stop flag shared with the blink thread. Every stop path sets it, and only the toggle
     * resets it, just before starting a new thread.
     */
    private boolean flashStopRequested = false;
    /**
     * Gets the seek value through setSpeed and supplies the sleep time between torch changes in
     * the blink loop.
     */
    private BlinkTimer blinkTimer = new BlinkTimer();

    /**
     * Without the camera feature, cameraManager and cameraId stay unset and setTorch does nothing.
     */
    private void checkCameraFeature() {
        // Checks the device feature list for a camera before the camera service is touched.
        boolean hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasCamera) {
            initCamera();
        }
    }

    /**
     * Does nothing unless the torch is already marked on. Each call starts a new thread, and the
     * thread it replaces ends at its next loop check. The seek bar calls this after every drag, so
     * speed changes are picked up by starting a new thread.
     */
    private void startFlashing() {
        if (flashOn) {

            // Stores the value in flashSpeed, which the running loop reads; 0 there means a steady
            // light instead of blinking.
            flashSpeed = flashSeekBar.getProgress();
            int delay = flashSpeed;

            blinkTimer.setSpeed(delay);

            // flashThread is assigned before start, so the new loop's identity check passes from
            // its first iteration and any earlier thread fails it.
            flashTask = new FlashBlinkTask();
            flashThread = new Thread(flashTask);
            flashThread.start();
        }
    }

    private void initCamera() {
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = cameraManager.getCameraIdList();
            // Uses the first id the camera service reports, and setTorch drives the torch of that
            // camera.
            cameraId = ids[0];
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each asset view must be registered on adView before setNativeAd at the end hands the ad to
     * the view. A null asset is hidden: INVISIBLE keeps its space in the layout, while a missing
     * icon uses GONE and frees it.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {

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
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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

    //Flash Toggle; a camera without a flash unit is refused and ignored
    private void setTorch(Boolean enabled) {
        // When initCamera never ran, every torch call, including those from the blink thread, is
        // skipped.
        if (cameraManager == null) {
            return;
        }
        try {
            // Called from both the UI thread and the blink thread, so the torch ends in whichever
            // state was set last.
            cameraManager.setTorchMode(cameraId, enabled);
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on its own thread until flashStopRequested becomes true or flashThread no longer names
     * it; the torch state is driven only through setTorch, so a stop request takes effect at the
     * next loop check.
     */
    private class FlashBlinkTask implements Runnable {

        @Override
        public void run() {
            try {
                // Checks both the flag and identity. A thread replaced by startFlashing exits even
                // though the flag stays false.
                while (!flashStopRequested && flashThread == Thread.currentThread()) {

                    // A nonzero speed gives one on period and one off period per loop, each
                    // lasting blinkTimer.getDelay() milliseconds, so a full cycle takes twice the
                    // delay.
                    if (flashSpeed != 0) {
                        setTorch(true);


                        Thread.sleep(blinkTimer.getDelay());
                        setTorch(false);

                        Thread.sleep(blinkTimer.getDelay());
                    } else {
                        // With speed 0 the loop keeps sending torch-on without sleeping until a
                        // stop is seen.
                        setTorch(true);

                    }
                }

            } catch (Exception e) {
                // Any exception, including an interrupted sleep, ends the thread and leaves the
                // torch in its last state.
                e.getStackTrace();
            }


        }
    }

    /**
     * The callback keeps the ad in nativeAd so onDestroy can release it, then inflates and fills a
     * fresh view for it.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdsHelper.getNativeAdId(this));

        builder.forNativeAd(nativeAd -> {

            SettingActivity.this.nativeAd = nativeAd;
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_native_ad_view, null);
            populateAdView(nativeAd, adView);
            // Clearing the container first keeps only one ad view shown when another ad arrives.
            adContainer.removeAllViews();
            adContainer.addView(adView);
        });

        // Video in the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // The listener overrides nothing, so a failed load leaves the container as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {

        // Stops the torch and the blink thread before leaving, so the light does not stay on after
        // the screen closes.
        if (flashOn) {
            setTorch(false);
            flashOn = false;
            flashToggleButton.setImageResource(R.drawable.flash_on);
            if (flashThread != null) {
                flashStopRequested = true;
                flashThread = null;
            }
        }
        // Only the working selection keys are cleared; the "_done" keys from an earlier Done
        // remain.
        prefsEditor.putString("background_assets", "");
        prefsEditor.putString("background_gallery", "");
        prefsEditor.putString("call_answer_assets", "");
        prefsEditor.putString("call_hangup_assets", "");
        prefsEditor.apply();

        if (AdsHelper.shouldShowAds(this, getPackageName())) {
            // Show the loading dialog for a moment, then the interstitial if one is loaded
            AdsHelper.showLoadingDialog(this);
            // Runs on the main thread after 2000 ms. Without a loaded interstitial it finishes at
            // once; otherwise finishing happens in the ad's dismiss callback.
            new Handler().postDelayed(() -> {
                // Dismisses the dialog only while the activity is not already finishing.
                if (!SettingActivity.this.isFinishing()) {
                    if (AdsHelper.loadingDialog != null && AdsHelper.loadingDialog.isShowing())
                        AdsHelper.loadingDialog.dismiss();
                }
                if (interstitialAd != null) {
                    interstitialAd.show(SettingActivity.this);
                } else {
                    finish();
                }
            }, 2000);
        } else {
            // Without ads the default back handling runs, followed by an explicit finish.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        adContainer = findViewById(R.id.setting_ad_container);
        if (AdsHelper.shouldShowAds(this, getPackageName())) {
            loadNativeAd();
        }

        //Indicate
        tabIndicator = findViewById(R.id.tab_indicator);

        //Layer Objects
        flashOptionsLayout = findViewById(R.id.flash_options);
        backButton = findViewById(R.id.back_button);
        doneButton = findViewById(R.id.back_done_button);
        flashSeekBar = findViewById(R.id.flash_seekbar);
        flashToggleButton = findViewById(R.id.flash_toggle);
        flashSwitch = findViewById(R.id.flash_switch);

        //Tab ID
        viewPager = findViewById(R.id.view_pager_main);
        tabLayout = findViewById(R.id.tab_layout_main);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.post(() -> {
            // Posting delays this until the layout has a width. For example, 1080 pixels across 3
            // tabs gives 360.
            tabWidth = tabLayout.getWidth() / tabLayout.getTabCount();

            FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) tabIndicator.getLayoutParams();
            indicatorParams.width = tabWidth;
            tabIndicator.setLayoutParams(indicatorParams);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) tabIndicator.getLayoutParams();
                // Tracks the swipe continuously: position 1 with offset 0.5 and tabWidth 360 gives
                // a left margin of 540.
                indicatorParams.leftMargin = (int) ((position + positionOffset) * tabWidth);
                tabIndicator.setLayoutParams(indicatorParams);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs before any listener can call setTorch, so cameraManager is settled by the time the
        // user taps.
        checkCameraFeature();

        //SharedPreferences
        prefs = getSharedPreferences("AutoEarPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The switch only controls whether the flash options are visible; the torch itself starts
        // off on every visit.
        boolean isFlash = prefs.getBoolean("flash_on_off", false);

        if (isFlash) {
            // If enabled, show flash control buttons
            flashSwitch.setChecked(true);
            flashOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            // If disabled, hide flash control buttons
            flashSwitch.setChecked(false);
            flashOptionsLayout.setVisibility(View.GONE);
        }
        // Restores the last seek value; Done is the only place that writes it.
        int progress = prefs.getInt("flash_seek", 0);
        flashSeekBar.setProgress(progress);
        // The selections start from the saved look, so Done keeps it unless this visit changes it.
        AdsHelper.backgroundAsset = prefs.getString("background_assets_done", "");
        AdsHelper.backgroundGallery = prefs.getString("background_gallery_done", "");
        AdsHelper.callAnswerAsset = prefs.getString("call_answer_assets_done", "");
        AdsHelper.callHangupAsset = prefs.getString("call_hangup_assets_done", "");

        // Attached after the restore above, so setting the saved state does not write to
        // preferences again.
        flashSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // If enabled, show flash control buttons
                flashOptionsLayout.setVisibility(View.VISIBLE);
                prefsEditor.putBoolean("flash_on_off", true);
                prefsEditor.apply();
            } else {
                // If disabled, hide flash control buttons
                flashOptionsLayout.setVisibility(View.GONE);
                prefsEditor.putBoolean("flash_on_off", false);
                prefsEditor.apply();

                // Turning the switch off also turns the torch off and stops blinking, since the
                // controls are hidden.
                setTorch(false);
                flashOn = false;
                flashToggleButton.setImageResource(R.drawable.flash_off);
                if (flashThread != null) {
                    flashStopRequested = true;
                    flashThread = null;
                }

            }
        });

        //Back button

        backButton.setOnClickListener(v -> {

            if (flashOn) {
                setTorch(false);
                flashOn = false;
                flashToggleButton.setImageResource(R.drawable.flash_on);
                if (flashThread != null) {
                    flashStopRequested = true;
                    flashThread = null;
                }
            }

            prefsEditor.putString("background_assets", "");
            prefsEditor.putString("background_gallery", "");
            prefsEditor.putString("call_answer_assets", "");
            prefsEditor.putString("call_hangup_assets", "");
            prefsEditor.apply();

            if (AdsHelper.shouldShowAds(this, getPackageName())) {
                AdsHelper.showLoadingDialog(this);
                new Handler().postDelayed(() -> {
                    // Unlike the system back path, this dismisses whenever a dialog exists,
                    // without checking isShowing or isFinishing.
                    if (AdsHelper.loadingDialog != null)
                        AdsHelper.loadingDialog.dismiss();
                    if (interstitialAd != null) {
                        interstitialAd.show(SettingActivity.this);
                    } else {
                        finish();
                    }
                }, 2000);
            } else {
                finish();
            }
        });

        doneButton.setOnClickListener(v -> {
            if (flashOn) {
                setTorch(false);
                flashOn = false;
                flashToggleButton.setImageResource(R.drawable.flash_on);
                if (flashThread != null) {
                    flashStopRequested = true;
                    flashThread = null;
                }
            }

            // Done makes the current selections the saved look, and the working keys are cleared
            // afterwards just as on the back paths.
            prefsEditor.putString("call_hangup_assets_done", AdsHelper.callHangupAsset);
            prefsEditor.putString("call_answer_assets_done", AdsHelper.callAnswerAsset);
            prefsEditor.putString("background_assets_done", AdsHelper.backgroundAsset);
            prefsEditor.putString("background_gallery_done", AdsHelper.backgroundGallery);
            // Saves the seek value so the next visit's onCreate restores it.
            prefsEditor.putInt("flash_seek", flashSeekBar.getProgress());
            prefsEditor.putString("background_assets", "");
            prefsEditor.putString("background_gallery", "");
            prefsEditor.putString("call_answer_assets", "");
            prefsEditor.putString("call_hangup_assets", "");
            prefsEditor.apply();

            if (AdsHelper.shouldShowAds(this, getPackageName())) {
                AdsHelper.showLoadingDialog(this);
                new Handler().postDelayed(() -> {
                    if (AdsHelper.loadingDialog != null)
                        AdsHelper.loadingDialog.dismiss();
                    if (interstitialAd != null) {
                        interstitialAd.show(SettingActivity.this);
                    } else {
                        finish();
                    }
                }, 2000);
            } else {
                finish();
            }
        });
        //Flash Layout

        flashToggleButton.setOnClickListener(v -> {

            // A tap flips between stopping the torch and thread, and turning the torch on with a
            // blink thread.
            if (flashOn) {
                setTorch(false);
                flashOn = false;
                flashToggleButton.setImageResource(R.drawable.flash_off);
                if (flashThread != null) {
                    flashStopRequested = true;
                    flashThread = null;
                }
            } else {
                flashToggleButton.setImageResource(R.drawable.flash_on);
                setTorch(true);
                flashOn = true;

                // The flag must be reset before the new thread starts; otherwise the new loop
                // would exit at its first check.
                flashStopRequested = false;
                startFlashing();
            }

        });

        // Limits speeds to 1 through 10, so the value read by startFlashing is nonzero and the
        // loop blinks.
        flashSeekBar.setMax(10);
        flashSeekBar.setMin(1);
        flashSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only records the latest value; startFlashing reads the seek bar directly.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies a new speed on release by starting a fresh thread; the running one sees
                // flashThread change and exits.
                startFlashing();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The native ad is released only when ads are shown, the same condition under which
        // onCreate loaded it.
        if (AdsHelper.shouldShowAds(this, getPackageName())) {

            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the torch and blinking whenever the screen leaves the foreground, including while
        // the interstitial covers it.
        if (flashOn) {
            setTorch(false);
            flashOn = false;
            flashToggleButton.setImageResource(R.drawable.flash_off);
            if (flashThread != null) {
                flashStopRequested = true; // Set the flag to request stop
                flashThread = null;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AdsHelper.shouldShowAds(this, getPackageName())) {
            // Loads only when none is held. The dismiss callback clears the field, so a later
            // resume loads a new ad.
            if (interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, AdsHelper.getInterstitialAdId(this), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed load leaves the field null, so the exit paths finish directly.
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Dismissing the ad, or failing to show it, finishes the activity, which
                        // completes the exit the back and done buttons began.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared before finishing so this shown ad is never shown again.
                                interstitialAd = null;
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failure to show takes the same path as a dismissal, so the
                                // exit still completes.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {


                            }
                        });
                    }
                });
            }
        }
    }
}
