/*
 * Shows a full-screen call screen that can wake the device over the lock screen, answers or ends
 * the call, and can answer by itself when the proximity sensor is covered while ringing. Call
 * state arrives from the CallManager.state observable, subscribed in onStart and cleared in
 * onStop; each state updates the labels and buttons, and a disconnect closes the screen a second
 * later. While ringing, a background thread may blink the camera torch at a speed read from the
 * shared preferences, and answering or hanging up from this screen stops it through the static
 * flashStopped flag. Once answered, a Handler-driven timer counts call time, and a dialpad sends
 * DTMF tones to CallService.currentCall.
 */
package quality.autoear.pickup.call.apps.labs;

import calls.CallManager;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements actions.FlashControl through stopFlash, which turns the torch off and signals the
 * blink thread to end.
 */
public class IncomingCallActivity extends AppCompatActivity implements actions.FlashControl {

    private ImageView backgroundImage;


    private ImageView answerButton;
    private ImageView hangUpButton;
    private TextView statusText;

    /**
     * Last state received from CallManager.state; it stays null until the first emission, and the
     * proximity listener reads it to act only while ringing.
     */
    private Integer callState;


    private ImageView contactPhoto;
    private TextView nameText;
    private TextView numberText;
    CardView contactPhotoCard;
    private TextView timerText;

    /**
     * Guards startCallTimer so only one tick runnable is posted; onCallEnded resets it, and
     * onDestroy sets it so no later call can start another.
     */
    private boolean timerStarted;
    private Runnable timerRunnable;
    ConstraintLayout dialpadLayout;

    LinearLayout answerLayout;
    LinearLayout keypadLayout;
    LinearLayout options2Layout;

    /**
     * Holds the two call-state subscriptions made in onStart; onStop clears them, so each visible
     * period has one set.
     */
    private CompositeSubscription disposables = new CompositeSubscription();

    private actions.CallHelper callHelper;

    /**
     * Becomes 1 once the call is answered from this screen; the proximity listener answers only
     * while it is 0, so covering the sensor a second time does nothing.
     */
    int answeredFlag = 0;

    private NotificationManager notificationManager;
    MaterialLetterIcon avatarIcon;
    ImageView speakerButton;

    ImageView MuteButton;
    ImageView holdButton;
    ImageView keypadButton;

    ConstraintLayout actionButtonsLayout;

    TextView dialedDigitsText;
    ImageView key1Button;
    ImageView key2Button;
    ImageView key3Button;
    ImageView key4Button;
    ImageView key5Button;
    ImageView key6Button;
    ImageView key7Button;
    ImageView key8Button;
    ImageView key9Button;
    ImageView key0Button;
    ImageView keyStarButton;
    ImageView keyHashButton;
    ImageView deleteButton;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Built once per instance with this activity; onStart registers it and onStop unregisters it.
     */
    private final actions.CallActionReceiver callReceiver = new actions.CallActionReceiver(this);

    /**
     * Holds the blink interval; startFlashing sets its speed from flash_seek before the thread
     * reads getDelay.
     */
    private flash.BlinkTimer flashTimer = new flash.BlinkTimer();
    private boolean flashEnabled = false;
    /**
     * Static, so it is shared by every instance of this activity and by the blink thread; true
     * makes the TorchBlinker loop exit at its next check, after any cycle in progress.
     */
    private static boolean flashStopped = false;

    private Handler uiHandler = new Handler();
    /**
     * Seconds of call time; each timer tick shows it and then adds one.
     */
    private int elapsedSeconds = 0;

    /**
     * Static like flashStopped; the stop paths only null this reference and rely on the flag to
     * end the thread, they never interrupt it.
     */
    private static Thread flashThread;

    private class TorchBlinker implements Runnable {
        @Override
        public void run() {
            // Any exception, an interrupted sleep included, ends the loop and the thread quietly,
            // leaving the torch in its last state.
            try {
                // Assigns the shared prefs field from the blink thread; the loop re-reads
                // flash_seek on each pass, so a change takes effect without restarting the thread.
                prefs = getSharedPreferences("AutoEarPref", MODE_PRIVATE);

                while (!flashStopped) {
                    int seek = prefs.getInt("flash_seek", 0);
                    // A seek of 0 means a steady light: the torch is switched on again on each
                    // pass, with no pause, until flashStopped turns true.
                    if (seek != 0) {
                        setTorch(true);
                        // The on time and the off time both use the same interval, so one full
                        // blink cycle lasts twice getDelay().
                        Thread.sleep(flashTimer.getDelay());
                        setTorch(false);
                        Thread.sleep(flashTimer.getDelay());
                    } else {

                        setTorch(true);
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    private TorchBlinker flashBlinker;

    private CameraManager cameraManager;
    private String cameraId;

    private void initCameraManager(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Uses the first camera the system lists; setTorch drives only this id.
            cameraId = cameraManager.getCameraIdList()[0];
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * cameraManager stays null on devices without a camera, and setTorch then does nothing.
     */
    private void initCamera(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

        } else {
            initCameraManager(context);
        }
    }

    /**
     * Does nothing without a camera; a camera without a flash unit is refused and ignored.
     */
    private void setTorch(Boolean isTorchOn) {
        if (cameraManager == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, isTorchOn);
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless flashEnabled is already true, so callers set it first; the speed goes to
     * the blink timer before the thread starts, and each call starts a new thread and replaces the
     * static reference.
     */
    private void startFlashing(int seek) {
        if (flashEnabled) {
            flashTimer.setSpeed(seek);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flashBlinker = new TorchBlinker();
                    flashThread = new Thread(flashBlinker);
                    flashThread.start();
                }
            });
        }
    }

    SensorManager sensorManager;

    Sensor proximitySensor;

    private void deleteLastDigit() {
        String displayText = dialedDigitsText.getText().toString();
        if (!displayText.isEmpty()) {
            // Example: "12#" becomes "12"; an empty display is left unchanged.
            StringBuffer buf = new StringBuffer(displayText);
            buf.deleteCharAt(buf.length() - 1);
            dialedDigitsText.setText(null);
            dialedDigitsText.setText(buf);
        }
    }

    public void sendDtmf(String digit) {
        // With no current call the digit is still shown, but no tone is sent.
        if (CallService.currentCall == null) {
            return;
        }
        // Starts and at once stops the tone for the first character of digit, giving a short beep
        // per key press.
        CallService.currentCall.playDtmfTone(digit.charAt(0));
        CallService.currentCall.stopDtmfTone();
    }


    private void startCallTimer() {
        // The answer paths and the ACTIVE state all call this; only the first call while unstarted
        // posts a runnable, so the count never runs twice.
        if (!timerStarted) {
            timerText.setVisibility(View.VISIBLE);
            timerStarted = true;
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as
                    // 1:02:05; hours are not zero-padded.
                    int hours = elapsedSeconds / 3600;
                    int minutes = (elapsedSeconds % 3600) / 60;
                    int seconds = elapsedSeconds % 60;

                    @SuppressLint("DefaultLocale") String timeString = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
                    timerText.setText(timeString);

                    elapsedSeconds++;

                    // Posts itself again every second with no end condition in this block, so the
                    // ticking continues until onDestroy removes it.
                    uiHandler.postDelayed(this, 1000L);
                }
            };

            // post rather than postDelayed, so 0:00:00 appears at once and each later tick comes a
            // second after the last.
            uiHandler.post(timerRunnable);
        }
    }

    /**
     * Reached through the call-ended subscription one second after a disconnect; the state
     * argument is not used.
     */
    void onCallEnded(Integer callState) {
        timerStarted = false;
        finishAndRemoveTask();
    }

    private void answerCall() {
        CallManager.answer();
    }

    private void dismissNotification() {
        cancelNotification();
    }

    /**
     * Needs prefs assigned before it runs, as onStart does; otherwise prefs.edit throws inside the
     * try and the name and number stay unset.
     */
    public void loadContactInfo(Context context, String phoneNumber) {
        String callerName = "Unknown";

        Cursor cursor = null;
        try {
            prefsEditor = prefs.edit();

            // Looks the number up through the contacts phone filter URI; the number is URI-encoded
            // so characters such as + or # survive in the path.
            Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

            ContentResolver contentResolver = context.getContentResolver();

            cursor = contentResolver.query(uri, new String[]{
                            ContactsContract.CommonDataKinds.Phone._ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null,
                    null,
                    null);

            // With no row the fallback texts are set here; then moveToFirst fails, the first
            // getString throws on the unpositioned cursor, and the catch below skips the rest.
            if (cursor.getCount() <= 0) {
                nameText.setText("Unknown");
                numberText.setText(phoneNumber);
            }
            // Only the first matching row is used when several contacts share the number.
            cursor.moveToFirst();

            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

            // A row with no display name keeps "Unknown" as the shown name.
            if (contactName != null) {
                callerName = contactName;
            }

            numberText.setText(phoneNumber);
            nameText.setText(callerName);

            prefsEditor.apply();

            // A contact photo replaces the letter avatar and its URI is saved as user_photo;
            // without one, user_photo is saved empty.
            if (photoUri != null) {
                avatarIcon.setVisibility(View.GONE);
                contactPhotoCard.setVisibility(View.VISIBLE);

                Glide.with(context).load(photoUri).into(contactPhoto);
                prefsEditor.putString("user_photo", photoUri);

            } else {

                prefsEditor.putString("user_photo", "");
                contactPhotoCard.setVisibility(View.GONE);
                avatarIcon.setVisibility(View.VISIBLE);
                // Only the first character of the name reaches the icon: "Alice" gives "A", and
                // the fallback "Unknown" gives "U".
                String firstTwoLetters = String.valueOf(callerName.charAt(0));
                avatarIcon.setInitials(true);
                avatarIcon.setInitialsNumber(2);
                avatarIcon.setLetterSize(48);
                avatarIcon.setLetter(firstTwoLetters);

                avatarIcon.setLetterColor(getResources().getColor(R.color.white));
                avatarIcon.setShapeColor(getResources().getColor(R.color.color_DEFAULT_background_color));
            }
            prefsEditor.apply();
        } catch (Exception e) {
            // No matching contact: the fallback texts stay shown
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a service; the
     * call's handle, its address URI, travels as the intent data.
     */
    public static void startIncomingCall(Context context, Call call) {
        Intent intent = new Intent(context, IncomingCallActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(call.getDetails().getHandle());

        context.startActivity(intent);
    }

    /**
     * The Integer is unboxed for the comparison with the int constant.
     */
    private static boolean isDisconnected(Integer callState) {
        return callState == Call.STATE_DISCONNECTED;
    }

    @SuppressLint({"MissingPermission", "WakelockTimeout"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // These flags let the screen turn on and appear over the lock screen when a call arrives,
        // and keep it on during the call.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_incoming_call);

        backgroundImage = findViewById(R.id.backgroundImageView);

        answerButton = findViewById(R.id.answer_button);
        hangUpButton = findViewById(R.id.hangUpButton);
        statusText = findViewById(R.id.statusText);
        contactPhoto = findViewById(R.id.contactPhoto);
        nameText = findViewById(R.id.nameText);
        numberText = findViewById(R.id.numberText);
        contactPhotoCard = findViewById(R.id.contact_photo_card);
        timerText = findViewById(R.id.timerText);
        avatarIcon = findViewById(R.id.avatar_icon);


        actionButtonsLayout = findViewById(R.id.actionButtonsLayout);

        speakerButton = findViewById(R.id.speakerButton);
        MuteButton = findViewById(R.id.MuteButton);
        holdButton = findViewById(R.id.holdButton);
        keypadButton = findViewById(R.id.keypadButton);

        dialpadLayout = findViewById(R.id.dialpadLayout);

        answerLayout = findViewById(R.id.answerLayout);
        keypadLayout = findViewById(R.id.keypadLayout);
        options2Layout = findViewById(R.id.options2Layout);

        dialedDigitsText = findViewById(R.id.dialedDigitsText);
        key1Button = findViewById(R.id.key1Button);
        key2Button = findViewById(R.id.key2Button);
        key3Button = findViewById(R.id.key3Button);
        key4Button = findViewById(R.id.key4Button);
        key5Button = findViewById(R.id.key5Button);
        key6Button = findViewById(R.id.key6Button);
        key7Button = findViewById(R.id.key7Button);
        key8Button = findViewById(R.id.key8Button);
        key9Button = findViewById(R.id.key9Button);
        key0Button = findViewById(R.id.key0Button);
        keyStarButton = findViewById(R.id.keyStarButton);
        keyHashButton = findViewById(R.id.keyHashButton);
        deleteButton = findViewById(R.id.deleteButton);

        initCamera(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // finish() only schedules the close; the rest of onCreate still runs and sets up the
        // buttons, with no sensor listener registered.
        if (proximitySensor == null) {
            Toast.makeText(this, "No proximity sensor found in device.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Unregistered in onDestroy or when hang-up is tapped; the listener acts only while
            // the call is ringing and unanswered.
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Each key shows its symbol in the dialpad display and sends the same character as a DTMF
        // tone.
        key1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 1 button click
                dialedDigitsText.append("1");
                sendDtmf("1");
            }
        });

        key2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 2 button click
                dialedDigitsText.append("2");
                sendDtmf("2");
            }
        });

        key3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 3 button click
                dialedDigitsText.append("3");
                sendDtmf("3");
            }
        });

        key4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 4 button click
                dialedDigitsText.append("4");
                sendDtmf("4");
            }
        });

        key5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 5 button click
                dialedDigitsText.append("5");
                sendDtmf("5");
            }
        });

        key6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 6 button click
                dialedDigitsText.append("6");
                sendDtmf("6");
            }
        });

        key7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 7 button click
                dialedDigitsText.append("7");
                sendDtmf("7");
            }
        });

        key8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 8 button click
                dialedDigitsText.append("8");
                sendDtmf("8");
            }
        });

        key9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 9 button click
                dialedDigitsText.append("9");
                sendDtmf("9");
            }
        });

        key0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key 0 button click
                dialedDigitsText.append("0");
                sendDtmf("0");
            }
        });

        keyStarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key Star button click
                dialedDigitsText.append("*");
                sendDtmf("*");
            }
        });

        keyHashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Key Hash button click
                dialedDigitsText.append("#");
                sendDtmf("#");
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle Delete button click
                deleteLastDigit();
            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


                // The selected flag records whether the speaker is on; the icon flips at once, and
                // the audio route changes 400 ms later through a Handler on the UI thread's
                // looper.
                if (speakerButton.isSelected()) {
                    speakerButton.setImageResource(R.drawable.ic_speaker_basic);
                    speakerButton.setSelected(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Turning the speaker off routes audio back to the earpiece or a wired
                            // headset.
                            CallService.instance.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);


                        }
                    }, 400);

                } else {
                    speakerButton.setImageResource(R.drawable.ic_speaker_zoomed);
                    speakerButton.setSelected(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CallService.instance.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                        }
                    }, 400);
                }
            }

        });


        MuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the mute state from CallService rather than from the button, so each tap
                // flips the call's actual mute state.
                if (CallService.instance.getCallAudioState().isMuted()) {
                    CallService.instance.setMuted(false);
                    MuteButton.setImageResource(R.drawable.ic_mute);
                } else {
                    CallService.instance.setMuted(true);
                    MuteButton.setImageResource(R.drawable.ic_unmute);
                }
            }
        });

        holdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hold state lives only in the button's selected flag, which starts unselected;
                // each tap flips it and calls CallManager.hold or unhold.
                if (holdButton.isSelected()) {
                    holdButton.setSelected(false);
                    holdButton.setImageResource(R.drawable.ic_hold_zoom);
                    CallManager.unhold();
                } else {
                    holdButton.setSelected(true);
                    holdButton.setImageResource(R.drawable.ic_unhold);
                    CallManager.hold();

                }
            }
        });
        
        keypadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the call controls for the dialpad; onBackPressed restores them and clears
                // the digits.
                answerLayout.setVisibility(View.GONE);
                keypadLayout.setVisibility(View.GONE);
                options2Layout.setVisibility(View.GONE);
                dialpadLayout.setVisibility(View.VISIBLE);

            }
        });




        SharedPreferences prefsB = getSharedPreferences("AutoEarPref", MODE_PRIVATE);

        // Background is chosen in order: a stored asset name, then a gallery path, then the
        // default bundled image.
        String assetImg = prefsB.getString("background_assets_done", "");
        String assetGal = prefsB.getString("background_gallery_done", "");

        RequestBuilder<Drawable> backgroundRequest = null;

        if (!assetImg.isEmpty()) {
            String assetImage = "file:///android_asset/";

            String urlassetImgurl = assetImage + assetImg;


            backgroundRequest = Glide.with(this).load(urlassetImgurl);

        } else if (!assetGal.isEmpty()) {

            // The gallery image skips Glide's memory and disk caches, so each load reads the file
            // as it is now.
            backgroundRequest = Glide.with(this).load(assetGal).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

        } else {
            backgroundRequest = Glide.with(this).load("file:///android_asset/" + "Backgrounds/bg_17.jpg");
        }
        backgroundRequest.into(backgroundImage);

        boolean state = prefsB.getBoolean("flash_on_off", false);
        String btn_answer = prefsB.getString("call_answer_assets_done", "");
        String btn_hangup = prefsB.getString("call_hangup_assets_done", "");
        // Custom answer and hang-up images load only when a hang-up asset name is stored; both are
        // read as bundled asset paths.
        if (!btn_hangup.isEmpty()) {

            String btn_answerBG = "file:///android_asset/" + btn_answer;
            String btn_hangupBG = "file:///android_asset/" + btn_hangup;

            Glide.with(this).load(btn_answerBG).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(answerButton);
            Glide.with(this).load(btn_hangupBG).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(hangUpButton);

        }

        // Extras read from the intent that opened this activity; both default to false.
        Boolean notificationAnswer = getIntent().getBooleanExtra("notificationanswer", false);
        Boolean notificationHangUp = getIntent().getBooleanExtra("notificationhangup", false);

        // Answering from the intent takes priority: the torch is stopped and blinking is not
        // started even when flash_on_off is true.
        if (notificationAnswer) {
            setTorch(false);
            flashEnabled = false;
            if (flashThread != null) {
                flashStopped = true;
                flashThread = null;
            }
            answerLayout.setVisibility(View.VISIBLE);
            keypadLayout.setVisibility(View.VISIBLE);
            answeredFlag = 1;
            CallManager.answer();
            startCallTimer();

        } else if (state) {
            int seek = prefsB.getInt("flash_seek", 0);
            // flashEnabled is set before startFlashing, which ignores calls while it is false, and
            // flashStopped is cleared so the new thread's loop runs.
            setTorch(true);
            flashEnabled = true;
            flashStopped = false;
            startFlashing(seek);
        }

        prefsEditor = prefsB.edit();
        // Checked apart from the answer extra; it stops the torch, clears user_name, ends the call
        // and closes the screen.
        if (notificationHangUp) {
            setTorch(false);
            flashEnabled = false;
            if (flashThread != null) {
                flashStopped = true;
                flashThread = null;
            }
            prefsEditor.putString("user_name", "");
            prefsEditor.apply();
            CallManager.hangup();
            finishAndRemoveTask();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to true so no later startCallTimer can post a new tick after the pending one is
        // removed.
        timerStarted = true;
        uiHandler.removeCallbacks(timerRunnable);
        sensorManager.unregisterListener(proximityListener);
        setTorch(false);
        flashEnabled = false;
        if (flashThread != null) {
            flashStopped = true;
            flashThread = null;
        }

        finishAndRemoveTask();

    }

    SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Acts only while ringing and not yet answered; callState comes from
            // onCallStateChanged.
            if (callState == Call.STATE_RINGING && answeredFlag == 0) {
                if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    // A reading of exactly 0 is taken as covered; any other distance is ignored.
                    if (event.values[0] == 0) {
                        // Proximity sensor is covered, answer the call
                        answeredFlag = 1;
                        answerLayout.setVisibility(View.VISIBLE);
                        keypadLayout.setVisibility(View.VISIBLE);
                        CallManager.answer();
                        startCallTimer();
                        setTorch(false);
                        flashEnabled = false;
                        if (flashThread != null) {
                            flashStopped = true;
                            flashThread = null;
                        }
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * The same torch-off and thread-stop steps are repeated inline in the answer and hang-up
     * handlers.
     */
    @Override
    public void stopFlash() {
        setTorch(false);
        flashEnabled = false;
        if (flashThread != null) {
            flashStopped = true;
            flashThread = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the dialpad and clears its digits; only when the dialpad is hidden
        // does the activity handle back normally.
        if (dialpadLayout.getVisibility() == View.VISIBLE){
            dialpadLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            keypadLayout.setVisibility(View.VISIBLE);
            options2Layout.setVisibility(View.VISIBLE);
            dialedDigitsText.setText(null);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        callHelper = new actions.CallHelper(this);

        // Get an instance of NotificationManager to work with notifications
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // answerCall only tells CallManager to answer; the timer and torch then follow from the
        // ACTIVE state in onCallStateChanged.
        callReceiver.setAnswerAction(() -> this.answerCall());

        callReceiver.setDismissAction(() -> this.dismissNotification());

        IntentFilter filter = new IntentFilter();
        filter.addAction("quality.autoear.pickup.call.apps.labsACTION_HANG_UP_INCOMING_CALL");
        filter.addAction("quality.autoear.pickup.call.apps.labsACTION_HANG_UP_ANSWERED_CALL");

        // From API 34 a context-registered receiver must say whether it is exported. Not exported
        // means only this app can deliver the hang-up actions. onStop unregisters it.
        if (Build.VERSION.SDK_INT > 33) {
            registerReceiver(callReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callReceiver, filter);
        }

        // Assigned before loadContactInfo below, which needs prefs to create its editor.
        prefs = getSharedPreferences("AutoEarPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setTorch(false);
                flashEnabled = false;
                if (flashThread != null) {
                    flashStopped = true;
                    flashThread = null;
                }
                answeredFlag = 1;
                answerLayout.setVisibility(View.VISIBLE);
                keypadLayout.setVisibility(View.VISIBLE);
                CallManager.answer();
                startCallTimer();
            }
        });

        // Unregisters the proximity listener before hanging up, so no later sensor event reaches
        // it, then clears user_name and removes the call notification before closing.
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTorch(false);
                flashEnabled = false;
                if (flashThread != null) {
                    flashStopped = true;
                    flashThread = null;
                }
                sensorManager.unregisterListener(proximityListener);
                CallManager.hangup();
                prefsEditor.putString("user_name", "");
                prefsEditor.apply();
                cancelNotification();
                finishAndRemoveTask();
            }
        });

        // Attempt to show any available contact info based on the incoming call's number.
        loadContactInfo(this, CallService.phoneNumber);

        // Subscribe to call state updates and react accordingly (state changes, call ended)
        Observable<Integer> callStates = CallManager.state;
        // Every state update, ringing included, goes to onCallStateChanged on the thread
        // CallManager.state emits on.
        Subscription callStateSubscription = callStates
                .subscribe(state -> {
                    this.onCallStateChanged(state);
                });
        disposables.add(callStateSubscription);

        // Waits for the first disconnected state, delays it one second on the main thread, then
        // calls onCallEnded once; first() ends this subscription after that.
        Subscription callEndedSubscription =
                callStates
                        .filter(state -> isDisconnected(state))
                        .delay(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .first()
                        .subscribe(state -> {
                            this.onCallEnded(state);
                        });

        disposables.add(callEndedSubscription);
    }

    public void onCallStateChanged(Integer callState) {
        this.callState = callState;

        if (callState == Call.STATE_DIALING || callState == Call.STATE_CONNECTING) {
            statusText.setText("Dialing...");
        } else if (callState == Call.STATE_ACTIVE) {
            statusText.setVisibility(View.INVISIBLE);
            answerLayout.setVisibility(View.VISIBLE);
            keypadLayout.setVisibility(View.VISIBLE);

            startCallTimer();

            // ACTIVE turns the torch off and sets flashStopped so a running blink thread exits,
            // but keeps the thread reference.
            setTorch(false);
            flashEnabled = false;
            flashStopped = true;

        } else if (callState == Call.STATE_RINGING) {
            statusText.setText("Incoming call...");
        }

        // The answer button and the action buttons show only while ringing; every other state
        // hides them.
        if (callState == Call.STATE_RINGING) {
            answerButton.setVisibility(View.VISIBLE);
            actionButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            answerButton.setVisibility(View.GONE);
            actionButtonsLayout.setVisibility(View.GONE);
        }

        // Hang-up stays visible for these states; any other, holding and disconnected included,
        // hides it.
        if (callState == Call.STATE_CONNECTING ||
                callState == Call.STATE_DIALING ||
                callState == Call.STATE_RINGING ||
                callState == Call.STATE_SELECT_PHONE_ACCOUNT ||
                callState == Call.STATE_ACTIVE) {
            hangUpButton.setVisibility(View.VISIBLE);
        } else {
            hangUpButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart: the receiver and both subscriptions are set up again each time the
        // activity comes back to the foreground.
        unregisterReceiver(callReceiver);
        disposables.clear();
    }

    /**
     * Relies on notificationManager set in onStart; the hang-up button and the dismiss action call
     * it.
     */
    private void cancelNotification() {
        // Cancels the call notification that CallService posts.
        notificationManager.cancel(CallService.NOTIFICATION_ID);
    }
}
