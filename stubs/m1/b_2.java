/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package m1;

/** Initialisation status (scrambled name); the stand-in has nothing to report. */
public class b_2 {
}
