/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package g1;

/** Ad error (new API, scrambled name). */
public class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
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
