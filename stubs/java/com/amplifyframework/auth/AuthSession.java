// Stand-in for Amplify Android's com.amplifyframework.auth.AuthSession (Amplify is not served here).
package com.amplifyframework.auth;

public class AuthSession {
    private final boolean signedIn;

    public AuthSession(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public boolean isSignedIn() {
        return signedIn;
    }
}
