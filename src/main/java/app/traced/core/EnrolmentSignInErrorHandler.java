package app.traced.core;

import android.content.Context;

import app.traced.apk.RiskStateHelper;
import app.traced.events.EnrollmentCallback;
import app.traced.support.RunnableTask;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;

/**
 * Handles a failed enrolment sign-in by logging the AuthException. If removing the previous
 * session was requested, it starts an Amplify sign-out with a SignOutCallback that carries the
 * manager, context, credentials and callback. Otherwise it runs RunnableTask mode 15 with the
 * enrolment callback on the UI thread.
 */
public final /* synthetic */ class EnrolmentSignInErrorHandler implements Consumer {
    public final /* synthetic */ AuthManager f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ Context f$2;
    public final /* synthetic */ String f$3;
    public final /* synthetic */ String f$4;
    public final /* synthetic */ EnrollmentCallback f$5;

    public /* synthetic */ EnrolmentSignInErrorHandler(AuthManager authManager, boolean z, Context context, String str, String str2, EnrollmentCallback enrollmentCallback) {
        this.f$0 = authManager;
        this.f$1 = z;
        this.f$2 = context;
        this.f$3 = str;
        this.f$4 = str2;
        this.f$5 = enrollmentCallback;
    }

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        AuthManager authManager = this.f$0;
        boolean z = this.f$1;
        Context context = this.f$2;
        String str = this.f$3;
        String str2 = this.f$4;
        EnrollmentCallback enrollmentCallback = this.f$5;
        // The error is logged before branching, so every failure is recorded whichever path
        // follows.
        RiskStateHelper.getInstance().getClass();
        RiskStateHelper.logException((AuthException) obj);
        // z is the removePreviousSession flag passed in by enrollSignIn.
        if (z) {
            Amplify.Auth.signOut(new SignOutCallback(authManager, context, str, str2, enrollmentCallback));
        } else {
            ThreadUtils.runOnUiThread(new RunnableTask(15, enrollmentCallback));
        }
    }
}
