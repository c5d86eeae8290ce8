/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package g1;

/** Ad listener (new API, scrambled name): a(m_2) is the load failure. */
public abstract class d_2 {
    public void a(m_2 error) {
    }
}
