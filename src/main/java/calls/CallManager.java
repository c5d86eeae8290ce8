package calls;

import android.telecom.Call;
import android.telecom.VideoProfile;

import quality.autoear.pickup.call.apps.labs.CallService;
import streams.StateStream;

/** Acts on the current call of CallService; state carries the call's state as it changes. */
public class CallManager {
    public static final StateStream state = new StateStream();

    public static void answer() {
        Call call = CallService.currentCall;
        if (call != null) {
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    public static void hangup() {
        Call call = CallService.currentCall;
        if (call != null) {
            call.disconnect();
        }
    }

    public static void hold() {
        Call call = CallService.currentCall;
        if (call != null) {
            call.hold();
        }
    }

    public static void unhold() {
        Call call = CallService.currentCall;
        if (call != null) {
            call.unhold();
        }
    }
}
