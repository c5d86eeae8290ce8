package actions;

/** Something that blinks the torch during a call and can stop it. */
public interface FlashControl {
    /**
     * CallActionReceiver calls this on hang-up, before the call is ended.
     */
    void stopFlash();
}
