// Stand-in for Amplify Android's user-pool tokens holder (Amplify is not served here), under the
// package the app imports. The stand-in sign-in service issues the ID token.
package com.amplifyframework.auth;

public final class AWSCognitoUserPoolTokens {
    private final String idToken;

    public AWSCognitoUserPoolTokens(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
