/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package g1;

/** Ad request (new API, scrambled name); the builder's g() builds. */
public class g_2 {
    public static class a_2 {
        public g_2 g() {
            return new g_2();
        }
    }
}
