/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package g1;

/** Full-screen content callback (new API, scrambled name): b() dismissed, c(error) failed to show, e() shown. */
public abstract class l_2 {
    public void b() {
    }

    public void c(b_2 error) {
    }

    public void e() {
    }
}
