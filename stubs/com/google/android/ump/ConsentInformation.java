/* Stand-in for the User Messaging Platform consent SDK (no registry serves it here): no form, ads allowed unless declined. */
package com.google.android.ump;

import android.app.Activity;

/** Consent information that updates at once, allows ad requests and needs no privacy options. */
public class ConsentInformation {
    /** The user's answer to the consent request: true allows ad requests; a test may decline. */
    public static boolean adsAllowed = true;

    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        // Succeeds at once and never fails; the real update is asynchronous.
        success.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return adsAllowed;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
