// Stand-in for Amplify Android's AuthNextSignInStep (Amplify is not served here).
package com.amplifyframework.auth.result.step;

public final class AuthNextSignInStep {
    private final AuthSignInStep signInStep;

    public AuthNextSignInStep(AuthSignInStep signInStep) {
        this.signInStep = signInStep;
    }

    public AuthSignInStep getSignInStep() {
        return signInStep;
    }
}
