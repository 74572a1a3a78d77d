/*
 * Runs once an Amplify sign-out completes and then signs in with the held username and password,
 * reporting to the enrollment callback, so the new sign-in begins only after the previous session
 * has ended.
 */
package app.traced.core;

import android.content.Context;

import com.amplifyframework.auth.result.AuthSignOutResult;
import com.amplifyframework.core.Consumer;

import app.traced.events.EnrollmentCallback;

public final class SignOutCallback implements Consumer {
    public final AuthManager authManager;
    public final Context context;
    public final String username;
    public final String password;
    public final EnrollmentCallback listener;

    public SignOutCallback(AuthManager authManager, Context context, String username, String password, EnrollmentCallback enrollmentCallback) {
        this.authManager = authManager;
        this.context = context;
        this.username = username;
        this.password = password;
        this.listener = enrollmentCallback;
    }

    @Override
    public final void accept(Object obj) {
        AuthSignOutResult authSignOutResult = (AuthSignOutResult) obj;
        // The sign-out result itself is not examined; completion alone triggers enrollSignIn, with
        // false as its final argument.
        this.authManager.enrollSignIn(this.context, this.username, this.password, this.listener, false);
    }
}
