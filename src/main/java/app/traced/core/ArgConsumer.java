/*
 * Adapts a typed Amplify Consumer to a behaviour chosen by an integer kind, with arg holding the
 * object that behaviour needs.
 */
package app.traced.core;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.CognitoCredentialsProvider;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Consumer;

import app.traced.apk.RiskStateHelper;

import java.util.function.BiConsumer;

public final class ArgConsumer<T> implements Consumer<T> {

    public final int kind;
    public final Object arg;

    public ArgConsumer(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            // Kind 0 handles an API failure: arg is the caller's (success, value) callback, which
            // gets (false, null) before the error is logged. Other kinds do nothing.
            case 0:
                final BiConsumer<Boolean, String> callback0 = (BiConsumer<Boolean, String>) arg;
                final ApiException error = (ApiException) o;
                callback0.accept(false, null);
                RiskStateHelper.getInstance().logException(error);
                break;
        }
    }
}
