/*
 * Logs Amplify auth failures through RiskStateHelper; mode 0 and every other mode reach the same
 * logging call, and neither rethrows nor notifies anyone.
 */
package app.traced.core;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;

import app.traced.apk.RiskStateHelper;

public final class AuthErrorHandler implements Consumer {
    public final int mode;

    public AuthErrorHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                // The cast throws ClassCastException if anything other than an AuthException
                // arrives.
                AuthException authException = (AuthException) obj;
                authException.toString();
                RiskStateHelper.getInstance().getClass();
                RiskStateHelper.logException(authException);
                return;
            default:
                AuthException authException2 = (AuthException) obj;
                RiskStateHelper.getInstance().getClass();
                RiskStateHelper.logException(authException2);
                return;
        }
    }
}
