// Stand-in for Amplify Android's AWSCognitoAuthSession (aws-auth-cognito; Amplify is not served
// here): the signed-in state with the identity id and user-pool tokens of the stand-in service.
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
