/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package g1;

/** Load ad error (new API, scrambled name). */
public class m_2 extends b_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
