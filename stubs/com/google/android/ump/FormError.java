/* Stand-in for the User Messaging Platform consent SDK (no registry serves it here): no form, ads allowed. */
package com.google.android.ump;

/** Consent form error; the stand-in never has one to report. */
public class FormError {
}
