// Stand-in for Amplify Android's AuthSignInResult (Amplify is not served here).
package com.amplifyframework.auth.result;

import com.amplifyframework.auth.result.step.AuthNextSignInStep;

public final class AuthSignInResult {
    private final boolean signedIn;
    private final AuthNextSignInStep nextStep;

    public AuthSignInResult(boolean signedIn, AuthNextSignInStep nextStep) {
        this.signedIn = signedIn;
        this.nextStep = nextStep;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public AuthNextSignInStep getNextStep() {
        return nextStep;
    }
}
