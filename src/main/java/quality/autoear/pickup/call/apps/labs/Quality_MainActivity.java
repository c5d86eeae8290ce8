/*
 * Start screen of the app. From API 23 it asks for the phone, account, contacts and storage
 * permissions; it also loads a banner and an interstitial ad and opens notification listener
 * settings while this package is not enabled there. It mirrors the stored ON flag in a checkbox,
 * with the checkbox and both layouts handled by separate listener classes. A CallStateListener is
 * registered in onCreate and removed in onDestroy. A partial denial leads either to a rationale
 * dialog whose accept path asks again through onDialogAccepted, or to a toast pointing to
 * settings.
 */
package quality.autoear.pickup.call.apps.labs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quality.autoear.pickup.call.apps.labs.common.PreferenceFlags;

@SuppressLint("NewApi")
public class Quality_MainActivity extends AppCompatActivity
{

	RelativeLayout activateLayout1, activateLayout3;
	CheckBox unlockCheckBox;
	TextView statusText1, statusText3;
	boolean serviceOn;
	InterstitialAd interstitialAd;
	private boolean buliyanEnabled;
	boolean paused = false;
	TelephonyManager telephonyManager;
	CallStateListener phoneStateListener;

	/**
	 * Must run before loadAd or showAdIfLoaded, which both use the interstitial created here.
	 */
	private void setupAds()
	 {
		// Lookup your AdView in the layout
		AdView adView = (AdView) findViewById(R.id.google_ad_banner);
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load ads into Banner Ads
		adView.loadAd(adRequest);
		// Create the interstitial ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.google_full_id));
		interstitialAd.setAdListener(new MainAdListener(this));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		// Load the interstitial ad.
		interstitialAd.loadAd(interstitialRequest);
	 }

	/**
	 * Returns true only when all six are granted. Otherwise it requests just the missing ones
	 * under request code 101 and returns false at once, before the user answers. For example, with
	 * only READ_CONTACTS missing, the request array holds that one name.
	 */
	final boolean checkPermissions()
	{
		int phoneState = ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE");
		int accounts = ContextCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS");
		int callPhone = ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE");
		int contacts = ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS");
		int storageWrite = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
	    int storageRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

		List<String> permissions = new ArrayList<>();
		if (phoneState != PackageManager.PERMISSION_GRANTED)
			permissions.add("android.permission.READ_PHONE_STATE");
		if (accounts != PackageManager.PERMISSION_GRANTED)
			permissions.add("android.permission.GET_ACCOUNTS");
		if (callPhone != PackageManager.PERMISSION_GRANTED)
			permissions.add("android.permission.CALL_PHONE");
		if (contacts != PackageManager.PERMISSION_GRANTED)
			permissions.add("android.permission.READ_CONTACTS");
		if (storageWrite != PackageManager.PERMISSION_GRANTED)
			permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		if (storageRead != PackageManager.PERMISSION_GRANTED)
			permissions.add("android.permission.READ_EXTERNAL_STORAGE");

		if(permissions.isEmpty()) {
			return true;
		}

		ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 101);

		return false;
	}

	/**
	 * OK on the permission rationale dialog: asks for the missing permissions again.
	 */
	void onDialogAccepted()
	{
		checkPermissions();
	}

	/**
	 * An ad that has not finished loading is skipped, not queued for later.
	 */
	final void showAdIfLoaded()
	{
		if (interstitialAd.isLoaded()) 
		{
			// Show the ad (if ad is loaded and ready)
			interstitialAd.show();
		}
	}

	protected void loadAd()
	{
		// Load Full screen Ad
		AdRequest interstitialRequest1 = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest1);
	}

	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quality_main);

		// Runtime permissions exist from API 23; below that they are granted at install, so no
		// request is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			checkPermissions();
		}

		setupAds();

		activateLayout1 = (RelativeLayout) findViewById(R.id.activate_rel1);
		activateLayout3 = (RelativeLayout) findViewById(R.id.activate_rel3);

		statusText1 = (TextView) findViewById(R.id.text1);
		statusText3 = (TextView) findViewById(R.id.text3);

		unlockCheckBox = (CheckBox) findViewById(R.id.incomingservice_unlock1);
		unlockCheckBox.setChecked(false);

		// The secure setting lists enabled listener components, and the substring test counts any
		// component of this package. The settings screen opens on every onCreate until one is
		// enabled, which getActiveSessions in Quality_Incomingcall's accept tasks needs.
		String enabledListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
		if(enabledListeners == null || !enabledListeners.contains(getApplicationContext().getPackageName()))
		{
				Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				startActivity(intent);
		}

		serviceOn = PreferenceFlags.getFlag("ON", this);
		buliyanEnabled = PreferenceFlags.getFlag("buliyan", this);

		// The checkbox is set from the stored ON flag each time the activity is created, not from
		// the state of any service.
		if(serviceOn)
		{
			unlockCheckBox.setChecked(true);
		}
		else
		{
			unlockCheckBox.setChecked(false);
		}

		unlockCheckBox.setOnClickListener(new MainToggleClickListener(this));
		activateLayout1.setOnClickListener(new MainToggleButtonClickListener(this));
		activateLayout3.setOnClickListener(new SettingsClickListener(this));

		// The listener is registered on every onCreate, gets this activity and is removed in
		// onDestroy.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneStateListener = new CallStateListener(this);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the same listener object with LISTEN_NONE, so the telephony service drops
		// its reference to this activity.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// paused stays true from onPause until the next onResume.
		paused = true;
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		int i = requestCode;

		switch (i)
		{

		case 101:

			// Every entry starts as granted, so permissions left out of this request because they
			// were already granted do not count as denied. Each returned result then overwrites
			// its entry; if only CALL_PHONE was requested and denied, only that entry becomes
			// denied.
			Map<String, Integer> perms = new HashMap<>();

			// Initial
			perms.put("android.permission.READ_PHONE_STATE", PackageManager.PERMISSION_GRANTED);
			perms.put("android.permission.GET_ACCOUNTS", PackageManager.PERMISSION_GRANTED);
			perms.put("android.permission.CALL_PHONE", PackageManager.PERMISSION_GRANTED);
			perms.put("android.permission.READ_CONTACTS", PackageManager.PERMISSION_GRANTED);
			perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
			perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);

			// An empty result array, as when the request is interrupted, leaves everything
			// unchanged.
			if (grantResults.length > 0)
			{
				for (int i1 = 0; i1 < permissions.length; i1++)
					perms.put(permissions[i1], grantResults[i1]);

				if ((perms.get("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
						&& (perms.get("android.permission.GET_ACCOUNTS") == PackageManager.PERMISSION_GRANTED)
						&& (perms.get("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED)
						&& (perms.get("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED)
						&& (perms.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
						&& (perms.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED))
				{
					// All Permissions Granted
				}
				else
				{
					// Permission Denied
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
							|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)
							|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)
							|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)
							|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
					{
						// Reached when at least one of the six still allows a rationale, that is,
						// it was denied without "don't ask again".
						showPermissionDialog("Call Permission required for this app", new PermissionDialogListener(this));
					}
					else
					{
						// Reached when none allows a rationale, as after denials with "don't ask
						// again", where a new request returns denied without showing a prompt.
						Toast.makeText(Quality_MainActivity.this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		paused = false;
	}

	/**
	 * OK and Cancel report to the same listener, so it must tell them apart by the button argument
	 * it receives.
	 */
	private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener)
	{
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", okListener).create().show();
	}


}
