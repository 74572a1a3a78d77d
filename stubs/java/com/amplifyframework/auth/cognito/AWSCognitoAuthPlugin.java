// Stand-in for Amplify Android's AWSCognitoAuthPlugin (aws-auth-cognito; Amplify is not served
// here). A plain stand-in for the sign-in service: it keeps its user pool and the current session
// in the app's private storage. A user it has not seen signs in with a temporary password and must
// then set a new one (the new-password challenge); later sign-ins check that password. A signed-in
// session carries an ID token naming the user.
package com.amplifyframework.auth.cognito;

import android.content.Context;
import android.content.SharedPreferences;

import com.amplifyframework.auth.AWSCognitoUserPoolTokens;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignOutResult;
import com.amplifyframework.auth.result.step.AuthNextSignInStep;
import com.amplifyframework.auth.result.step.AuthSignInStep;
import com.amplifyframework.core.AmplifyException;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.plugin.Plugin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AWSCognitoAuthPlugin extends Plugin<Void> {
    private static final String STORE = "amplify.auth.standin";
    private static final String KEY_USER = "session.user";
    private static final String KEY_ID_TOKEN = "session.idToken";
    private static final String KEY_IDENTITY = "session.identityId";
    private static final String KEY_PENDING = "challenge.user";

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "amplify-auth");
        thread.setDaemon(true);
        return thread;
    });
    private volatile SharedPreferences store;
    private volatile String poolId = "";

    public AWSCognitoAuthPlugin() {
    }

    @Override
    public String getPluginKey() {
        return "awsCognitoAuthPlugin";
    }

    @Override
    public String getCategoryKey() {
        return "auth";
    }

    @Override
    public void configure(JSONObject pluginConfiguration, Context context) throws AmplifyException {
        JSONObject pool = pluginConfiguration == null ? null
                : pluginConfiguration.optJSONObject("CognitoUserPool");
        JSONObject defaults = pool == null ? null : pool.optJSONObject("Default");
        poolId = defaults == null ? "" : defaults.optString("PoolId", "");
        store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    private SharedPreferences store() {
        SharedPreferences configured = store;
        if (configured == null) {
            throw new IllegalStateException("AWSCognitoAuthPlugin is not configured");
        }
        return configured;
    }

    public void signIn(String username, String password, Consumer<? super AuthSignInResult> onSuccess, Consumer<? super AuthException> onError) {
        SharedPreferences prefs = store();
        executor.execute(() -> {
            if (prefs.getString(KEY_USER, null) != null) {
                onError.accept(new AuthException("There is already a user signed in.", "Sign out before signing in again."));
                return;
            }
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                onError.accept(new AuthException("Username and password are required.", "Give both."));
                return;
            }
            String stored = prefs.getString("password." + username, null);
            if (stored == null) {
                // First sign-in of this user: the given password is the temporary one.
                prefs.edit().putString(KEY_PENDING, username).apply();
                onSuccess.accept(new AuthSignInResult(false, new AuthNextSignInStep(AuthSignInStep.CONFIRM_SIGN_IN_WITH_NEW_PASSWORD)));
                return;
            }
            if (!stored.equals(password)) {
                onError.accept(new AuthException("Incorrect username or password.", "Check the credentials."));
                return;
            }
            startSession(prefs, username);
            onSuccess.accept(new AuthSignInResult(true, new AuthNextSignInStep(AuthSignInStep.DONE)));
        });
    }

    public void confirmSignIn(String newPassword, Consumer<? super AuthSignInResult> onSuccess, Consumer<? super AuthException> onError) {
        SharedPreferences prefs = store();
        executor.execute(() -> {
            String pending = prefs.getString(KEY_PENDING, null);
            if (pending == null) {
                onError.accept(new AuthException("There is no sign-in challenge to confirm.", "Sign in first."));
                return;
            }
            if (newPassword == null || newPassword.isEmpty()) {
                onError.accept(new AuthException("A new password is required.", "Give a new password."));
                return;
            }
            prefs.edit().putString("password." + pending, newPassword).remove(KEY_PENDING).apply();
            startSession(prefs, pending);
            onSuccess.accept(new AuthSignInResult(true, new AuthNextSignInStep(AuthSignInStep.DONE)));
        });
    }

    public void signOut(Consumer<? super AuthSignOutResult> onComplete) {
        SharedPreferences prefs = store();
        executor.execute(() -> {
            prefs.edit().remove(KEY_USER).remove(KEY_ID_TOKEN).remove(KEY_IDENTITY).remove(KEY_PENDING).apply();
            onComplete.accept(new AuthSignOutResult());
        });
    }

    public void fetchAuthSession(Consumer<? super AuthSession> onSuccess, Consumer<? super AuthException> onError) {
        SharedPreferences prefs = store();
        executor.execute(() -> {
            String user = prefs.getString(KEY_USER, null);
            if (user == null) {
                AuthException signedOut = new AuthException("The user is not signed in.", "Sign in first.");
                onSuccess.accept(new AWSCognitoAuthSession(false, AuthSessionResult.failure(signedOut),
                        AuthSessionResult.failure(signedOut)));
                return;
            }
            onSuccess.accept(new AWSCognitoAuthSession(true,
                    AuthSessionResult.success(prefs.getString(KEY_IDENTITY, null)),
                    AuthSessionResult.success(new AWSCognitoUserPoolTokens(prefs.getString(KEY_ID_TOKEN, null)))));
        });
    }

    /** Issues an unsigned ID token whose claims name the user and the pool. */
    private void startSession(SharedPreferences prefs, String username) {
        long now = System.currentTimeMillis() / 1000;
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String claims = "{\"sub\":" + JSONObject.quote(username)
                + ",\"cognito:username\":" + JSONObject.quote(username)
                + ",\"iss\":" + JSONObject.quote(poolId)
                + ",\"token_use\":\"id\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String idToken = encoder.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        String identity = prefs.getString("identity." + username, null);
        if (identity == null) {
            identity = "local:" + UUID.randomUUID();
        }
        prefs.edit().putString(KEY_USER, username).putString(KEY_ID_TOKEN, idToken)
                .putString(KEY_IDENTITY, identity).putString("identity." + username, identity).apply();
    }
}
