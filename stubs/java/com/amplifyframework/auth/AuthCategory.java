// Stand-in for Amplify Android's Auth category (com.amplifyframework.auth.AuthCategory; Amplify is
// not served here). It hands each call to the configured auth plugin.
package com.amplifyframework.auth;

import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignOutResult;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.plugin.Plugin;

public final class AuthCategory {
    private volatile AWSCognitoAuthPlugin plugin;

    public void setPlugin(Plugin<?> plugin) {
        this.plugin = (AWSCognitoAuthPlugin) plugin;
    }

    private AWSCognitoAuthPlugin plugin() {
        AWSCognitoAuthPlugin configured = plugin;
        if (configured == null) {
            throw new IllegalStateException("The Auth category is not configured: add AWSCognitoAuthPlugin and call Amplify.configure");
        }
        return configured;
    }

    public void fetchAuthSession(Consumer<? super AuthSession> onSuccess, Consumer<? super AuthException> onError) {
        plugin().fetchAuthSession(onSuccess, onError);
    }

    public void signIn(String username, String password, Consumer<? super AuthSignInResult> onSuccess, Consumer<? super AuthException> onError) {
        plugin().signIn(username, password, onSuccess, onError);
    }

    public void confirmSignIn(String challengeResponse, Consumer<? super AuthSignInResult> onSuccess, Consumer<? super AuthException> onError) {
        plugin().confirmSignIn(challengeResponse, onSuccess, onError);
    }

    public void signOut(Consumer<? super AuthSignOutResult> onComplete) {
        plugin().signOut(onComplete);
    }
}
