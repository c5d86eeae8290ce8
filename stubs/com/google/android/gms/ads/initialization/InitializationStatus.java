/* Stand-in for Google Mobile Ads (no registry serves it here): ads never fill. */
package com.google.android.gms.ads.initialization;

/** Initialisation status; the stand-in has nothing to report. */
public class InitializationStatus {
}
