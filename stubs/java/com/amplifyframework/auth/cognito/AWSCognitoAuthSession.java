// Stand-in for the session type of Amplify's Cognito auth plugin, which the app casts
// Amplify.Auth.fetchAuthSession's AuthSession to: the signed-in state of the stand-in sign-in
// service (AWSCognitoAuthPlugin here) with its identity id and user-pool tokens.
package com.amplifyframework.auth.cognito;

import com.amplifyframework.auth.AWSCognitoUserPoolTokens;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.result.AuthSessionResult;

public final class AWSCognitoAuthSession extends AuthSession {
    private final AuthSessionResult<String> identityIdResult;
    private final AuthSessionResult<AWSCognitoUserPoolTokens> userPoolTokensResult;

    public AWSCognitoAuthSession(boolean signedIn, AuthSessionResult<String> identityIdResult,
                                 AuthSessionResult<AWSCognitoUserPoolTokens> userPoolTokensResult) {
        super(signedIn);
        this.identityIdResult = identityIdResult;
        this.userPoolTokensResult = userPoolTokensResult;
    }

    public AuthSessionResult<String> getIdentityIdResult() {
        return identityIdResult;
    }

    public AuthSessionResult<AWSCognitoUserPoolTokens> getUserPoolTokensResult() {
        return userPoolTokensResult;
    }
}
