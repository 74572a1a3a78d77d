package app.traced.core;

import android.content.Context;

import app.traced.apk.RiskStateHelper;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;

import amplify.DownloadResultConsumer;

/**
 * Handles a failed stored-credential sign-in. The error is always logged with diagnostics. If the
 * error reports that a user is already signed in and session errors should be handled, sign-out is
 * delegated to DownloadResultConsumer mode 1 with the manager, context and callback. In every
 * other case the callback receives false.
 */
public final /* synthetic */ class SignInErrorHandler implements Consumer {
    public final /* synthetic */ AuthManager f$0;
    public final /* synthetic */ Context f$1;
    public final /* synthetic */ boolean f$2;
    public final /* synthetic */ java.util.function.Consumer f$3;

    public /* synthetic */ SignInErrorHandler(AuthManager authManager, Context context, boolean z, java.util.function.Consumer consumer) {
        this.f$0 = authManager;
        this.f$1 = context;
        this.f$2 = z;
        this.f$3 = consumer;
    }

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        AuthManager authManager = this.f$0;
        Context context = this.f$1;
        boolean z = this.f$2;
        java.util.function.Consumer<Boolean> consumer = this.f$3;
        AuthException authException = (AuthException) obj;
        RiskStateHelper.getInstance().getClass();
        RiskStateHelper.logErrorWithDiagnostics(authException, context);
        // Both conditions are needed: the message must match exactly and z must be true, otherwise
        // execution falls through and false is reported.
        if (authException.getMessage().equals("There is already a user signed in.") && z) {
            Amplify.Auth.signOut(new DownloadResultConsumer(authManager, context, consumer, 1));
            return;
        }
        RiskStateHelper.getInstance().getClass();
        RiskStateHelper.logErrorWithDiagnostics(authException, context);
        consumer.accept(Boolean.FALSE);
    }
}
