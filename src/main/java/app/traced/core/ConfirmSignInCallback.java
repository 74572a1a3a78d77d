/*
 * Reports the outcome of confirmSignIn to an EnrollmentCallback: mode 0 reports true, and any
 * other mode reports false and logs the AuthException.
 */
package app.traced.core;

import app.traced.apk.RiskStateHelper;
import app.traced.events.EnrollmentCallback;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;

public final /* synthetic */ class ConfirmSignInCallback implements Consumer {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ EnrollmentCallback f$0;

    public /* synthetic */ ConfirmSignInCallback(EnrollmentCallback enrollmentCallback, int i) {
        this.$r8$classId = i;
        this.f$0 = enrollmentCallback;
    }

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                this.f$0.accept(Boolean.TRUE);
                break;
            default:
                AuthException authException = (AuthException) obj;
                this.f$0.accept(Boolean.FALSE);
                RiskStateHelper.getInstance().getClass();
                RiskStateHelper.logException(authException);
                break;
        }
    }
}
