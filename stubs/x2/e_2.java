/* Stand-in for the User Messaging Platform consent SDK (no registry serves it here): no form, ads allowed. */
package x2;

/** Consent form error (scrambled name). */
public class e_2 {
    private final int code;
    private final String message;

    public e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
