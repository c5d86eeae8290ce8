/*
 * Wraps answer, hang up, hold and unhold around CallService.currentCall. Each method reads the
 * field once into a local and does nothing when no call is present.
 */
package calls;

import android.telecom.Call;
import android.telecom.VideoProfile;

import quality.autoear.pickup.call.apps.labs.CallService;
import rx.subjects.BehaviorSubject;

/** Acts on the current call of CallService; state carries the call's state as it changes. */
public class CallManager {
    /**
     * A BehaviorSubject replays its latest value, so a new subscriber gets the current state at
     * once.
     */
    public static final BehaviorSubject<Integer> state = BehaviorSubject.create();

    public static void answer() {
        Call call = CallService.currentCall;
        if (call != null) {
            // Answers as a voice call, without video.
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
