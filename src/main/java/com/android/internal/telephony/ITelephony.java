package com.android.internal.telephony;

/**
 * The app's view of the telephony service that Quality_Incomingcall reaches through the hidden
 * getITelephony method: endCall() ends the current call.
 */
public interface ITelephony {
    /**
     * The package and names follow the hidden system telephony interface.
     */
    void endCall();
}
