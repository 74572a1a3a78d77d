/*
 * Amplify consumer that turns either a failed API call or an auth session into one call of a
 * stored function. Kind 0 logs the ApiException and passes null. Kind 1 casts the session to a
 * Cognito session and, when signed in, passes an Optional holding the user pool ID token. If the
 * tokens cannot be read, or the session is signed out, it logs this and passes an empty Optional.
 * That Optional of a string is the input ApiPathFunction's token mode expects.
 */
package amplify;

import app.traced.apk.RiskStateHelper;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.auth.AWSCognitoUserPoolTokens;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.core.Consumer;

import java.util.Optional;
import java.util.function.Function;

public final class AuthTokenConsumer implements Consumer {
    public final int kind;
    public final Function callback;

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            case 0: {
                // On this failure path the callback receives null, not an Optional.
                ApiException exception = (ApiException) object;
                RiskStateHelper.getInstance().getClass();
                RiskStateHelper.logException(exception);
                exception.getMessage();
                this.callback.apply(null);
                return;
            }
            default: {
                AuthSession session = (AuthSession) object;
                // The cast runs before the sign-in check, so a session that is not an
                // AWSCognitoAuthSession throws ClassCastException here even when signed out.
                AWSCognitoAuthSession cognitoSession = (AWSCognitoAuthSession) session;
                boolean signedIn = session.isSignedIn();
                Function callback = this.callback;
                if (signedIn) {
                    try {
                        // Only the ID token string is forwarded.
                        callback.apply(Optional.of(((AWSCognitoUserPoolTokens) cognitoSession.getUserPoolTokensResult()
                                .getValue()).getIdToken()));
                    } catch (Exception e) {
                        RiskStateHelper.getInstance().getClass();
                        RiskStateHelper.logException(e);
                        callback.apply(Optional.empty());
                    }
                } else {
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(new Exception("Not signed in when trying to get auth tokens"));
                    callback.apply(Optional.empty());
                }
                return;
            }
        }
    }

    /**
     * body and path are accepted but ignored, and only the callback is kept.
     */
    public AuthTokenConsumer(String body, String path, Function function) {
        this.kind = 0;
        this.callback = function;
    }

    public AuthTokenConsumer(Function function) {
        this.kind = 1;
        this.callback = function;
    }
}
