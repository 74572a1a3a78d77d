/*
 * Adapts Amplify callbacks to a Java Consumer, with the mode deciding how the incoming object is
 * read. Mode 0 reduces an auth session to a signed-in Boolean. Mode 1 reports a storage failure as
 * null. Any other mode reports an API failure as null and then logs it.
 */
package app.traced.core;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;

import app.traced.apk.RiskStateHelper;

public final class AuthCallback implements Consumer {
    public final int mode;
    public final java.util.function.Consumer callback;

    /**
     * Mode is not range-checked: 0 and 1 have their own branches, and every other value takes the
     * API-failure branch.
     */
    public AuthCallback(java.util.function.Consumer consumer, int mode) {
        this.mode = mode;
        this.callback = consumer;
    }

    /**
     * Always builds a mode 1 instance, which uses the storage-failure branch.
     */
    public AuthCallback(String key, java.util.function.Consumer consumer) {
        this.mode = 1;
        this.callback = consumer;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                AWSCognitoAuthSession aWSCognitoAuthSession = (AWSCognitoAuthSession) obj;
                // Branches on the ordinal of the identity-id result type rather than on the
                // constant itself, so reordering that enum would change which branch runs.
                switch (aWSCognitoAuthSession.getIdentityIdResult().getType().ordinal()) {
                    case 0:
                        if (aWSCognitoAuthSession.isSignedIn()) {
                            this.callback.accept(Boolean.TRUE);
                            return;
                        } else {
                            this.callback.accept(Boolean.FALSE);
                            return;
                        }
                    case 1:
                        this.callback.accept(Boolean.FALSE);
                        return;
                    // Any other ordinal returns without invoking the callback, so the consumer
                    // gets no answer at all.
                    default:
                        return;
                }
            case 1:
                StorageException storageException = (StorageException) obj;
                // The exception is not passed on; the consumer only receives null.
                this.callback.accept(null);
                return;
            default:
                ApiException apiException = (ApiException) obj;
                // The consumer is notified before the exception is logged.
                this.callback.accept(null);
                RiskStateHelper.getInstance().getClass();
                RiskStateHelper.logException(apiException);
                return;
        }
    }
}
