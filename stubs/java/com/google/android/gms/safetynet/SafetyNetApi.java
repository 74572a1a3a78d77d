// Stand-in for Google Play services SafetyNet (com.google.android.gms:play-services-safetynet),
// which is not served: the result type of the Verify Apps (Play Protect) calls.
package com.google.android.gms.safetynet;

public interface SafetyNetApi {
    interface VerifyAppsUserResponse {
        boolean isVerifyAppsEnabled();
    }
}
