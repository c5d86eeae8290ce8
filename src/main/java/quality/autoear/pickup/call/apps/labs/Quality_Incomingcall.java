/*
 * Shows the incoming-call screen and offers several ways to answer or end the ringing call.
 * onCreate stores the caller number in static fields and preferences, disables the keyguard, and
 * picks a background and button theme from preferences. It then looks up the caller's contact name
 * and starts a 100 ms ticker; onDestroy undoes the ticker, the keyguard and the static references.
 * Answering uses simulated headset-hook key presses, sent as broadcasts, as a shell input command,
 * or to the telecom media session found through the notification listener. Rejecting uses
 * TelecomManager from API 28 and the hidden ITelephony interface below it.
 */
package quality.autoear.pickup.call.apps.labs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import quality.autoear.pickup.call.apps.labs.helper.StorageFolders;
import quality.autoear.pickup.call.apps.labs.utils.NLService;

/**
 * Call screen shown on an incoming call. Its static fields are shared with other classes and point
 * to the most recently created instance until that instance is destroyed.
 */
@SuppressLint({ "NewApi" })
public class Quality_Incomingcall extends Activity
{

	// Created with the activity, so it posts to the main thread's looper; the ticker and onDestroy
	// must use this same instance for removeCallbacks to find the ticker.
	private Handler handler = new Handler();
	// Reschedules itself every 100 ms until onDestroy removes it from this handler.
	private Runnable ticker = new CallTimeoutRunnable();

	protected int timeoutMillis = 30000;
	double threshold = 7.0;
	Bitmap bitmap = null;
	// Set true in onCreate and back to false by the finish paths: the EXIT extra, endCallAndFinish
	// and FinishCallRunnable.
	static Boolean isCallActive = false;

	// Read from the "number" extra, not from "incoming_number" as incomingNumber is.
	static String callNumber;
	ImageView photoView, answerButton, rejectButton;
	public static TextView phoneNumberView;
	TextView nameView, rejectText, answerText;
	PackageManager packageManager;
	static String contactName;
	static String contactId;
	SharedPreferences.Editor prefsEditor;
	Context context;
	// Set to the newest screen in onCreate and cleared in onDestroy only if it still points to
	// that screen, so an older screen destroyed late does not clear a newer one.
	public static Activity instance;
	String videoPath;
	int themeNo, backgroundNo;
	SharedPreferences prefs;
	// Holds the raw extra while the contact lookup runs and is shortened afterwards by dropping a
	// leading 0 and a leading +91.
	public static String incomingNumber;
	public static boolean isShowing = false;
	ContextWrapper activityWrapper;
	// Set in each onCreate; endCall reads it, so endCall run before any screen is created fails
	// inside its try and does nothing.
	static TelephonyManager telephonyManager;
	KeyguardManager.KeyguardLock keyguardLock;

	// Calls the telephony service obtained through the hidden getITelephony method
	public static void endCall()
	{
		try
		{
			// Reflection reaches the hidden getITelephony of the runtime TelephonyManager class;
			// any failure, including a null manager, lands in the catch and the call keeps
			// ringing.
			Class<?> clazz = Class.forName(telephonyManager.getClass().getName());
			Method method = clazz.getDeclaredMethod("getITelephony");
			method.setAccessible(true);
			ITelephony telephonyService = (ITelephony) method.invoke(telephonyManager);
			telephonyService.endCall();

		}
		catch (Exception e)
		{
			try
			{
				e.toString();
			}
			catch (Exception e1)
			{
				e1.toString();
			}
		}
	}

	// Simulates a wired headset: a plug broadcast with microphone, a headset-hook press and
	// release, then an unplug, so a receiver that answers on headset-hook sees a full click from a
	// headset. Each ordered broadcast reaches only receivers holding CALL_PRIVILEGED.
	public void sendHeadsetAndMediaKeys()
	{
		try
		{
		    Intent headsetIntent = new Intent("android.intent.action.HEADSET_PLUG");
		    headsetIntent.putExtra("state", 1);
		    headsetIntent.putExtra("microphone", 1);
		    headsetIntent.putExtra("name", "Headset");
		    getApplicationContext().sendOrderedBroadcast(headsetIntent, "android.permission.CALL_PRIVILEGED");

		    Intent keyEvent = new Intent("android.intent.action.MEDIA_BUTTON");
		    KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
		    keyEvent.putExtra("android.intent.extra.KEY_EVENT", keyDown);
		    getApplicationContext().sendOrderedBroadcast(keyEvent, "android.permission.CALL_PRIVILEGED");
		    keyEvent = new Intent("android.intent.action.MEDIA_BUTTON");
		    KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
		    keyEvent.putExtra("android.intent.extra.KEY_EVENT", keyUp);
		    getApplicationContext().sendOrderedBroadcast(keyEvent, "android.permission.CALL_PRIVILEGED");

		    // The unplug uses state 0 with the same name and microphone extras, so it matches the
		    // earlier plug.
		    headsetIntent = new Intent("android.intent.action.HEADSET_PLUG");
		    headsetIntent.putExtra("state", 0);
		    headsetIntent.putExtra("microphone", 1);
		    headsetIntent.putExtra("name", "Headset");
		    getApplicationContext().sendOrderedBroadcast(headsetIntent, "android.permission.CALL_PRIVILEGED");
		}
		catch (Exception exp)
		{
		    exp.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			// requestWindowFeature must run before setContentView, or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.quality_incomingcall);

			Intent intent = getIntent();
			incomingNumber = intent.getStringExtra("incoming_number");
			StorageFolders.currentNumber = incomingNumber;
			Display display = getWindowManager().getDefaultDisplay();
		    int width = display.getWidth()/3;
		    int height = display.getHeight()/11;

			// FLAG_SHOW_WHEN_LOCKED lets the screen appear over the lock screen while a call
			// rings.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			activityWrapper  = this;

			// finish() only schedules the close, so when the receiver reports no call the rest of
			// onCreate still runs, including the static assignments below.
			if(!Quality_PhoneStateBroadcastReceiver.inCall)
			{
				finish();
			}

			instance = this;
			isShowing = true;
			context = this;

			telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);

			// Disable the keyguard while the call screen is shown
			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			// Paired with reenableKeyguard in onDestroy, so the keyguard stays disabled only while
			// this screen lives.
			keyguardLock = km.newKeyguardLock("MyKeyguardLock");
			keyguardLock.disableKeyguard();
			
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			// With nothing stored, the background index is 0, which loads the image at the stored
			// path, and the button theme is 1.
			videoPath = prefs.getString("Quality_VIDEO_PATH", "");
			backgroundNo = prefs.getInt("Quality_BACKGROUNG_IMAGE_NO", 0);
			themeNo = prefs.getInt("Quality_THEME_NO", 1);

			// Start the periodic check
			handler.removeCallbacks(ticker);
			// Removing first keeps at most one ticker queued on this handler.
			handler.postDelayed(ticker, 100);

			if(getIntent().getBooleanExtra("EXIT", false))
			{
				isCallActive = false;
				finish();
			}

			isCallActive = true;
			Bundle extras = getIntent().getExtras();

			// getExtras returns null for an intent without extras; this line then throws, the
			// catch at the end logs it, and the views, listeners and contact lookup below are
			// never set up.
			callNumber = extras.getString("number");
			packageManager = this.getPackageManager();

			photoView = (ImageView) findViewById(R.id.Image_Photo);

			// Index 0 decodes the file at the stored path and leaves the photo empty if the file
			// is missing; 1 to 14 pick bg1 to bg14; any other value, such as -1 or 15, falls back
			// to bg1.
			switch (backgroundNo)
			{

			case 0:
				File sdCard = new File(videoPath);
				if(sdCard.exists())
				{
					Bitmap myBitmap = BitmapFactory.decodeFile(sdCard.getAbsolutePath());
					photoView.setImageBitmap(myBitmap);
				}
				break;

			case 1:
				photoView.setImageResource(R.drawable.bg1);
				break;

			case 2:
				photoView.setImageResource(R.drawable.bg2);
				break;
			
		    case 3:
			    photoView.setImageResource(R.drawable.bg3);
			    break;
			
		    case 4:
			    photoView.setImageResource(R.drawable.bg4);
			    break;    
		    case 5:
			    photoView.setImageResource(R.drawable.bg5);
			    break;
		    case 6:
			    photoView.setImageResource(R.drawable.bg6);
			    break;    
		    case 7:
			    photoView.setImageResource(R.drawable.bg7);
			    break;
		    case 8:
			    photoView.setImageResource(R.drawable.bg8);
			    break;
		    case 9:
			    photoView.setImageResource(R.drawable.bg9);
			    break;
		    case 10:
			    photoView.setImageResource(R.drawable.bg10);
			    break;
		    case 11:
			    photoView.setImageResource(R.drawable.bg11);
			    break;
		    case 12:
			    photoView.setImageResource(R.drawable.bg12);
			    break;
		    case 13:
			    photoView.setImageResource(R.drawable.bg13);
			    break;
		    case 14:
			    photoView.setImageResource(R.drawable.bg14);
			    break;
			
			default:
				photoView.setImageResource(R.drawable.bg1);
				break;
			}

			prefsEditor = prefs.edit();
			// Stores the raw number, before the prefix stripping at the end of onCreate, under
			// Quality_CON_NUMBER.
			prefsEditor.putString("Quality_CON_NUMBER", incomingNumber);
			prefsEditor.commit();

			phoneNumberView = (TextView) findViewById(R.id.phon_num);
			phoneNumberView.setText(incomingNumber);
			nameView = (TextView) findViewById(R.id.cont_name);

			// Any intent carrying a "number" extra closes the screen 10 ms later through
			// FinishCallRunnable; the new Handler also posts to the main looper.
			if ((getIntent()).hasExtra("number"))
			{
				new Handler().postDelayed(new FinishCallRunnable(), 10);
			}

			answerButton = (ImageView) findViewById(R.id.answer);
			rejectButton = (ImageView) findViewById(R.id.reject);
			rejectText = (TextView) findViewById(R.id.reject_txt);
			answerText = (TextView) findViewById(R.id.answer_txt);

			// The stored button theme applies only while Quality_Theme_ON is false, which is also
			// its default; themes 1 to 5 pick their own green and red pair, and any other number
			// uses theme 1's images.
			if(!prefs.getBoolean("Quality_Theme_ON", false))
			{
				switch(themeNo)
				{
				case 1 :
					answerButton.setImageResource(R.drawable.green);
					rejectButton.setImageResource(R.drawable.red);
					rejectText.setVisibility(View.VISIBLE);
					answerText.setVisibility(View.VISIBLE);
					break;

				case 2 :
					answerButton.setImageResource(R.drawable.green1);
					rejectButton.setImageResource(R.drawable.red1);
					rejectText.setVisibility(View.VISIBLE);
					answerText.setVisibility(View.VISIBLE);
					break;
					
				case 3 :
					answerButton.setImageResource(R.drawable.green2);
					rejectButton.setImageResource(R.drawable.red2);
					rejectText.setVisibility(View.VISIBLE);
					answerText.setVisibility(View.VISIBLE);
					break;
				
				case 4 :
					answerButton.setImageResource(R.drawable.green3);
					rejectButton.setImageResource(R.drawable.red3);
					rejectText.setVisibility(View.VISIBLE);
					answerText.setVisibility(View.VISIBLE);
					break;	
				
				case 5 :
					answerButton.setImageResource(R.drawable.green4);
					rejectButton.setImageResource(R.drawable.red4);
					rejectText.setVisibility(View.VISIBLE);
					answerText.setVisibility(View.VISIBLE);
					break;			
					
				default:
					answerButton.setImageResource(R.drawable.green);
					rejectButton.setImageResource(R.drawable.red);
					rejectText.setVisibility(View.VISIBLE);
					answerText.setVisibility(View.VISIBLE);
					break;
				}
			}

			answerButton.setOnClickListener(new IncomingCallStartClickListener(Quality_Incomingcall.this));

			rejectButton = (ImageView) findViewById(R.id.reject);
			rejectButton.setOnClickListener(new IncomingCallDismissClickListener(Quality_Incomingcall.this));
			// Must come after phoneNumberView is filled, since the lookup reads the number from
			// that view rather than from its argument.
			loadContactName(incomingNumber);

			// Order matters: the 0 is dropped before +91 is checked, so "0+91123" becomes "+91123"
			// and then "123", while "+910123" becomes "0123".
			if(incomingNumber != null)
			{
				if(incomingNumber.startsWith("0"))
				{
					incomingNumber = incomingNumber.substring(1);
				}

				if(incomingNumber.startsWith("+91"))
				{
					incomingNumber = incomingNumber.substring(3);
				}
			}
		}
		catch (Exception e)
		{
			Log.d("Exception", e.toString());
			e.printStackTrace();
		}
	}

	// With threshold at its initial 7.0 the comparison is false and each run only reposts. Once
	// threshold is raised above 7.0, each run broadcasts a headset-hook release and calls finish,
	// every 100 ms until onDestroy removes the ticker.
	class CallTimeoutRunnable implements Runnable
	{
		@Override
		public void run()
		{
			// The ticker reschedules before it checks, so it keeps running after finish() until
			// onDestroy removes it.
			handler.postDelayed(this, 100);

			if (Quality_Incomingcall.this.threshold > 7.0D)
			{
				Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
				i.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
				sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");
				finish();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cleared first so other classes stop treating the screen as visible.
		isShowing = false;
		// Without this the handler would keep posting the ticker, and with it this activity, every
		// 100 ms after the screen is gone.
		handler.removeCallbacks(ticker);
		if (keyguardLock != null)
		{
			keyguardLock.reenableKeyguard();
		}
		if (instance == this)
		{
			instance = null;
			// Cleared together with instance so the static field does not hold a view of the
			// destroyed screen.
			phoneNumberView = null;
		}
		super.onDestroy();
	}

	// Sends only the release half of a headset-hook click, as an ordered broadcast delivered to
	// receivers holding CALL_PRIVILEGED; unlike sendHeadsetAndMediaKeys it sends no press and no
	// plug events.
	public static void acceptCall(Context context)
	{
		Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
		intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
	}

	// Runs the shell input command for the headset-hook key in a separate process; only when
	// starting that process throws IOException does it fall back to the broadcast sequence, so a
	// command that starts but fails goes unnoticed.
	public void afterCallAccepted()
	{
		try
		{
			Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
		}
		catch (IOException e)
		{
			sendHeadsetAndMediaKeys();
		}
	}

	/**
	 * Get the contact name using phone number
	 */
	private void loadContactName(String incomingNumber)
	{
		ContentResolver cr = getContentResolver();
		// Appends the encoded number to the PhoneLookup filter URI, which matches stored numbers
		// that are equal to it as phone numbers.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumberView.getText().toString()));
		String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID };
		// With several matching contacts, the first row in localized name order wins.
		String order = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

		Cursor cur = cr.query(uri, projection, null, null, order);

		if (cur != null)
		{
			if (cur.moveToFirst())
			{
				// A match updates the static name and id, the name view, and Quality_CON_NAME in
				// preferences.
				contactName = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
				contactId = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
				nameView.setText(contactName);

				prefsEditor = prefs.edit();
				prefsEditor.putString("Quality_CON_NAME", contactName);
				prefsEditor.commit();
			}
			else
			{
				// No match leaves nameView and the stored name unchanged and only sets the static
				// contactName to a fixed placeholder; a null cursor changes nothing.
				contactName = "theme_1_bg Caller";
			}

			cur.close();
		}
	}


	/**
	 * Ends the ringing call: through the telecom service from API 28, below that through the
	 * telephony service.
	 */
	void rejectCall(Context context)
	{
		// From API 28 the screen stays open after the call ends, because only the older path calls
		// finish.
		if (Build.VERSION.SDK_INT >= 28)
		{
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		}
		else
		{
			endCallAndFinish(context);
		}
	}

	// Ends the call through this context's TelephonyManager and then again through the static
	// endCall, then clears isCallActive and finishes. If reflection or endCall throws, the stack
	// trace is printed and the screen stays open with isCallActive unchanged.
	final void endCallAndFinish(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			Class<?> clazz = Class.forName(tm.getClass().getName());
			Method m = clazz.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm);
			telephonyService.endCall();

			endCall();
			Quality_Incomingcall.isCallActive = false;
			finish();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	// Answers by sending a headset-hook release to the telecom service's media session.
	// getActiveSessions lists sessions only when NLService is an enabled notification listener and
	// throws SecurityException otherwise, which is printed and ignored; with no telecom session
	// the loop ends without action.
	class AcceptCallApi21Task implements Runnable
	{
		final Quality_Incomingcall activity;

		AcceptCallApi21Task(Quality_Incomingcall activity)
		{
			this.activity = activity;
		}

		public void run()
		{
			try
			{
				if (Build.VERSION.SDK_INT >= 21)
				{
					MediaSessionManager mediaSessionManager = (MediaSessionManager) this.activity.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
					List<MediaController> sessions = mediaSessionManager.getActiveSessions(new ComponentName(this.activity.getApplicationContext(), NLService.class));
					Iterator<MediaController> iterator = sessions.iterator();

					while (iterator.hasNext())
					{
						MediaController controller = iterator.next();
						if ("com.android.server.telecom".equals(controller.getPackageName()))
						{
							controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
							// finishAffinity closes this screen and the activities below it in the
							// task that share its affinity; the return stops after the first
							// telecom session.
							finishAffinity();
							return;
						}
					}

				}
			}
			catch (SecurityException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	// Same lookup as AcceptCallApi21Task, but sends a full press and release, and drops a
	// SecurityException without any output.
	class AcceptCallApi26Task implements Runnable
	{
		final Quality_Incomingcall activity;

		AcceptCallApi26Task(Quality_Incomingcall activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			try
			{
				if (Build.VERSION.SDK_INT >= 21)
				{
					MediaSessionManager mediaSessionManager = (MediaSessionManager) this.activity.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);

					List<MediaController> sessions = mediaSessionManager.getActiveSessions(new ComponentName(this.activity.getApplicationContext(), NLService.class));
					Iterator<MediaController> iterator = sessions.iterator();

					while (iterator.hasNext())
					{
						MediaController controller = iterator.next();
						if ("com.android.server.telecom".equals(controller.getPackageName()))
						{
							controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
						    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
							finishAffinity();
							return;
						}
					}

				}
			}
			catch (SecurityException ex)
			{
			}
		}
	}

	// Posted from onCreate when the intent has a "number" extra; clears isCallActive and closes
	// the screen.
	class FinishCallRunnable implements Runnable
	{
		public FinishCallRunnable()
		{
		}

		public void run()
		{
			Quality_Incomingcall.isCallActive = false;
			finish();
		}
	}

}
