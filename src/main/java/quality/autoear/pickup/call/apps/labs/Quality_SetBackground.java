/*
 * Shows a grid of 15 background cells and loads one native ad. The custom choice opens a dialog
 * whose buttons lead to the camera or the gallery. The result is copied to a fixed file and saved
 * as number 0, and then the screen closes. Grid taps go to BackgroundItemClickListener, and ad
 * results go to NativeAdLoadListener and BackgroundAdFailedListener, each given this activity.
 */
package quality.autoear.pickup.call.apps.labs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Background picker: slot 0 is a custom image from the camera or the gallery, slots 1 to 14 the
 * bundled backgrounds bg1 to bg14. The choice is stored where Quality_Incomingcall reads it.
 */
public class Quality_SetBackground extends AppCompatActivity {

    /**
     * Request codes checked in onActivityResult; any code other than REQUEST_CAMERA is treated as
     * a gallery result.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_GALLERY = 2;

    /** The bundled backgrounds; slot n of the grid shows BACKGROUNDS[n - 1]. */
    static final int[] BACKGROUNDS = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
            R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10,
            R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14};

    /**
     * The app's default shared preferences, written under the Quality_ keys.
     */
    SharedPreferences prefs;
    /**
     * Assigned only when a custom image is saved.
     */
    SharedPreferences.Editor editor;
    Dialog cameraDialog;
    FrameLayout adPlaceholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_set_background);

        Toolbar toolbar = findViewById(R.id.main_toolbar_actionbar);
        TextView titleText = findViewById(R.id.toolbar_title);
        // Custom title in the toolbar; the action bar's own title is hidden below so only this
        // text shows.
        titleText.setText("Select Background");
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setTextSize(22);
        findViewById(R.id.arrow).setOnClickListener(new BackClickListener(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        GridView grid = findViewById(R.id.background_grid);
        grid.setAdapter(new BackgroundAdapter());
        grid.setOnItemClickListener(new BackgroundItemClickListener(this));

        // The dialog is built once here and only shown later by chooseCustomImage, so its buttons
        // are wired once.
        cameraDialog = new Dialog(this);
        cameraDialog.setContentView(R.layout.camera_dialog);
        cameraDialog.findViewById(R.id.camera_button).setOnClickListener(new CameraClickListener(this));
        cameraDialog.findViewById(R.id.gallery_button).setOnClickListener(new GalleryClickListener(this));

        loadNativeAd();
    }

    private void loadNativeAd() {
        // The ad unit id comes from the google_native string resource, not from AdsHelper.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.google_native));
        builder.forUnifiedNativeAd(new NativeAdLoadListener(this));
        builder.withAdListener(new BackgroundAdFailedListener(this));
        // Loading starts at once; success and failure arrive on the two listeners.
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    void chooseCustomImage() {
        cameraDialog.show();
    }

    void launchCamera() {
        // Without an output URI, the camera returns only a small bitmap in the result's data
        // extra, which onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    void pickFromGallery() {
        // The picked image comes back as a content URI in the result's data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    /**
     * Copies the photo (the camera's bitmap or the picked image) into the app's files and stores
     * that path as the custom background, number 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the stored background unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Fixed file name, so each new custom image replaces the previous one.
        File file = new File(getFilesDir(), "custom_background.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQUEST_CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                Uri picked = data.getData();
                // A null stream from the resolver fails on transferTo with a RuntimeException. The
                // catch below takes that case too, as it does a missing or non-bitmap camera
                // extra.
                try (InputStream in = getContentResolver().openInputStream(picked)) {
                    in.transferTo(out);
                }
            }
        } catch (IOException | RuntimeException e) {
            // On any failure the preferences are left as they were.
            Toast.makeText(getApplicationContext(), "Image not available", Toast.LENGTH_SHORT).show();
            return;
        }
        editor = prefs.edit();
        editor.putString("Quality_VIDEO_PATH", file.getAbsolutePath());
        // Number 0 marks the custom image; 1 to 14 are the bundled ones.
        editor.putInt("Quality_BACKGROUNG_IMAGE_NO", 0);
        // commit writes synchronously, so the values are stored before the screen closes.
        editor.commit();
        onBackPressed();
    }

    /**
     * Binds a native ad like the other settings screens: missing assets are hidden.
     */
    void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each asset view is registered with the ad view before setNativeAd, so the SDK can attach
        // the ad to it.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // A null text makes its view INVISIBLE, so it keeps its layout space.
        showText(adView.getHeadlineView(), nativeAd.getHeadline());
        showText(adView.getBodyView(), nativeAd.getBody());
        showText(adView.getCallToActionView(), nativeAd.getCallToAction());
        showText(adView.getStoreView(), nativeAd.getStore());
        showText(adView.getAdvertiserView(), nativeAd.getAdvertiser());
        // A missing icon uses GONE instead, so it gives up its space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        // Called after every view is registered and filled; the media view gets its content from
        // this call.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
        // Callbacks are set only for ads that carry video.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new BackgroundVideoCallbacks(this));
        }
    }

    private static void showText(View view, String text) {
        // Every view passed here must be a TextView, because it is cast without a check.
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view).setText(text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also reached after a custom image is saved, so the screen closes on both paths.
        finish();
    }

    /** Slot 0 shows the custom image (a camera icon), the others the bundled backgrounds. */
    private class BackgroundAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for slot 0, so 14 backgrounds give 15 cells.
            return BACKGROUNDS.length + 1;
        }

        @Override
        public Object getItem(int position) {
            // The item is the slot number itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item layout's root must be an ImageView; recycled cells are reused as they are.
            ImageView view = (ImageView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.background_item, parent, false));
            // Position 0 never indexes the array; position 14 shows BACKGROUNDS[13], which is
            // bg14.
            view.setImageResource(position == 0 ? android.R.drawable.ic_menu_camera : BACKGROUNDS[position - 1]);
            return view;
        }
    }
}
