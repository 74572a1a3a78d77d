/*
 * Runnable that signs in with stored credentials using its context. It passes a kind-5
 * ResultConsumer that holds a reference back to this object, and its tokenStore is the preferences
 * wrapper that ResponseConsumer edits after a successful response.
 */
package app.traced.events;

import android.content.Context;

import app.traced.core.AuthManager;

import amplify.ReportPrefs;
import amplify.ResultConsumer;

public final class TokenRefresher implements Runnable {

    public final Context context;
    public final ReportPrefs tokenStore;

    public TokenRefresher(Context context) {
        this.context = context;
        this.tokenStore = new ReportPrefs(context, 0);
    }

    @Override
        public final void run() {
    AuthManager.getInstance().signInWithStoredCredentials(this.context, new ResultConsumer(5, this), true);
    }
}
