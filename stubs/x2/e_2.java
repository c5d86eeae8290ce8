/* Stand-in for the User Messaging Platform consent SDK (no registry serves it here): no form, ads allowed. */
package x2;

/** Consent form error (scrambled name); the stand-in never has one to report. */
public class e_2 {
}
