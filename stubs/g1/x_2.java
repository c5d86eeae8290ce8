/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package g1;

/** Video options (new API, scrambled name): the builder's b(startMuted), a() builds. */
public class x_2 {
    public static class a_2 {
        public a_2 b(boolean startMuted) {
            return this;
        }

        public x_2 a() {
            return new x_2();
        }
    }
}
