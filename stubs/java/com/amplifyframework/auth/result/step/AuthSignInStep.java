// Stand-in for Amplify Android's AuthSignInStep (Amplify is not served here): the steps this
// stand-in's sign-in service can ask for.
package com.amplifyframework.auth.result.step;

public enum AuthSignInStep {
    CONFIRM_SIGN_IN_WITH_NEW_PASSWORD,
    DONE
}
