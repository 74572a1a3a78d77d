/*
 * Handles both outcomes of an Amplify REST call for its owning TokenRefresher. Kind 0 takes the
 * response and, when the status code is successful, sets the new-token flag to false in the
 * owner's token preferences. Any other kind treats the argument as an ApiException. Failures on
 * either path are logged with diagnostics using the owner's context.
 */
package app.traced.events;

import android.content.Context;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.core.Consumer;

import app.traced.apk.RiskStateHelper;

import java.util.Objects;

public final class ResponseConsumer implements Consumer {

    public final int kind;
    public final TokenRefresher owner;

    public ResponseConsumer(TokenRefresher owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
        public final void accept(Object arg) {
                switch (kind) {
                    case 0: {
                        TokenRefresher l = this.owner;
                        RestResponse result = (RestResponse)arg;
                        try {
                            Objects.toString(result.getCode());
                            if (result.getCode().isSuccessful()) {
                                // A non-successful code leaves the flag unchanged.
                                l.tokenStore.prefs.edit().putBoolean("app.traced.new_fcm_token", false).apply();
                            }
                        } catch (Exception e) {
                            // An exception while reading the response is logged here and not
                            // rethrown to Amplify.
                            RiskStateHelper.getInstance().getClass();
                            RiskStateHelper.logErrorWithDiagnostics(e, l.context);
                        }
                        return;
                    }
                    default: {
                        ApiException erx = (ApiException) arg;
                        RiskStateHelper.getInstance().getClass();
                        // The error itself is only logged; no preference is changed on this path.
                        RiskStateHelper.logErrorWithDiagnostics(erx, this.owner.context);
                        return;
                    }
                }
        }
}
