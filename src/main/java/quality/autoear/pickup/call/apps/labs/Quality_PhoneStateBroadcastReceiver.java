package quality.autoear.pickup.call.apps.labs;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import quality.autoear.pickup.call.apps.labs.common.PreferenceFlags;
import quality.autoear.pickup.call.apps.labs.utils.NLService;

/**
 * Follows the phone state. A ringing call reads the settings, takes the proximity sensor and,
 * 1.5 s later on a worker thread, arms auto pickup and opens Quality_Incomingcall; the idle state
 * ends the call's state, disarms the sensor and closes the call screen.
 */
public class Quality_PhoneStateBroadcastReceiver extends BroadcastReceiver
{
	// The call rings and can still be accepted.
	static boolean active = false;
	// The app's call screen was opened for the call.
	static boolean inCall = false;

	// A receiver lives for one broadcast, so the sensor armed while ringing is kept here for the
	// idle broadcast that disarms it.
	static SensorManager sensorManager;
	static ProximitySensorListener sensorListener;

	/**
	 * Values for this one broadcast, read through this instance by the worker thread and the
	 * sensor listener.
	 */
	boolean autoPickup;
	boolean incomingCallServiceOn;
	boolean registered = false;
	Context context;
	Sensor proximitySensor;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only RINGING and IDLE are acted on. OFFHOOK and a missing state do nothing.
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
		{
			this.context = context;
			// Defaults to false, so the service stays off until the setting is switched on.
			incomingCallServiceOn = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("Quality_INCOMINGCALLSERVICE_ONOFF", false);
			autoPickup = PreferenceFlags.getFlag("ON", context);
			// Unregisters any listener left from an earlier ring before a new one replaces it.
			disarm();
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			// Null on a device without a proximity sensor.
			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			sensorListener = new ProximitySensorListener(this);
			// Runs on its own thread, so onReceive returns without waiting out the 1.5 s delay.
			new Thread(new DelayedCallStartRunnable(this, context, intent)).start();
		}
		else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
		{
			// Both flags are reset before the screen closes, so nothing after idle treats the call
			// as still ringing.
			inCall = false;
			active = false;
			disarm();
			closeCallScreen();
		}
	}

	private static void disarm()
	{
		// Unregistered only when both are set. The listener is always cleared so the next ring
		// starts without one.
		if (sensorManager != null && sensorListener != null)
		{
			sensorManager.unregisterListener(sensorListener);
		}
		sensorListener = null;
	}

	static void closeCallScreen()
	{
		if (Quality_Incomingcall.isShowing)
		{
			// Reset before finish, so a second close does not finish the same screen again.
			// isShowing being true implies instance is set.
			Quality_Incomingcall.isShowing = false;
			Quality_Incomingcall.instance.finish();
		}
	}

	/**
	 * Sends the headset-hook key (a full press, or only its release) to the telecom media session,
	 * as the call screen's accept tasks do; getActiveSessions needs NLService to be enabled.
	 */
	static void pressTelecomHook(Context context, boolean fullPress)
	{
		try
		{
			MediaSessionManager sessions = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
			for (MediaController controller : sessions.getActiveSessions(new ComponentName(context, NLService.class)))
			{
				// Only telecom's session gets the key. Other media sessions are left alone.
				if ("com.android.server.telecom".equals(controller.getPackageName()))
				{
					if (fullPress)
					{
						// A full press is DOWN then UP. Without fullPress only the UP is sent.
						controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
					}
					controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
					closeCallScreen();
					// Stops at the first telecom session, after closing the call screen.
					return;
				}
			}
		}
		catch (SecurityException ex)
		{
			// Thrown when NLService is not an enabled notification listener. No key is sent.
			ex.printStackTrace();
		}
	}

	static void sendMediaButton(Context context)
	{
		Quality_Incomingcall.acceptCall(context);
	}

	void pressMediaKey()
	{
		// Also false when instance is null.
		if (Quality_Incomingcall.instance instanceof Quality_Incomingcall)
		{
			((Quality_Incomingcall) Quality_Incomingcall.instance).afterCallAccepted();
		}
	}

	class PickupApi26Task implements Runnable
	{
		final Context context;

		PickupApi26Task(Context context)
		{
			this.context = context;
		}

		@Override
		public void run()
		{
			// Full press of the hook key, down and up.
			pressTelecomHook(context, true);
		}
	}

	class PickupApi21Task implements Runnable
	{
		final Context context;

		PickupApi21Task(Context context)
		{
			this.context = context;
		}

		@Override
		public void run()
		{
			// Sends only the release of the hook key.
			pressTelecomHook(context, false);
		}
	}
}
