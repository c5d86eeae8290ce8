package c.b.a.a;

/**
 * The app's view of the telephony service that Quality_Incomingcall reaches through the hidden
 * getITelephony method: oa() ends the current call.
 */
public interface a_2 {
    void oa();
}
