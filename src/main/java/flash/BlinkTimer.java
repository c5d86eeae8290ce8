package flash;

/**
 * The on (and off) time of one torch blink, from the 1-10 speed of the settings' seek bar:
 * speed 1 blinks slowest (1000 ms), speed 10 fastest (100 ms).
 */
public class BlinkTimer {
    private int speed = 1;

    public void setSpeed(int speed) {
        this.speed = Math.max(1, Math.min(10, speed));
    }

    public long getDelay() {
        // Speed 5 gives (11 - 5) * 100 = 600 ms. Clamping keeps the delay within 100-1000 ms.
        return (11 - speed) * 100L;
    }
}
