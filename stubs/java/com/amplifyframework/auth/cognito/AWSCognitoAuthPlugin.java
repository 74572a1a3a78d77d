// Stand-in for the sign-in service behind Amplify's Cognito auth plugin: an Amplify AuthPlugin
// (com.amplifyframework:core) under the class name the app adds with Amplify.addPlugin. It keeps
// its user pool and the current session in the app's private storage. A user it has not seen signs
// in with a temporary password and must then set a new one (the new-password challenge); later
// sign-ins check that password. A signed-in session carries an ID token naming the user. What the
// app never asks of the service fails with an AuthException.
package com.amplifyframework.auth.cognito;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.AWSCognitoUserPoolTokens;
import com.amplifyframework.auth.AuthCodeDeliveryDetails;
import com.amplifyframework.auth.AuthDevice;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthPlugin;
import com.amplifyframework.auth.AuthProvider;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.AuthUser;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthConfirmResetPasswordOptions;
import com.amplifyframework.auth.options.AuthConfirmSignInOptions;
import com.amplifyframework.auth.options.AuthConfirmSignUpOptions;
import com.amplifyframework.auth.options.AuthFetchSessionOptions;
import com.amplifyframework.auth.options.AuthResendSignUpCodeOptions;
import com.amplifyframework.auth.options.AuthResendUserAttributeConfirmationCodeOptions;
import com.amplifyframework.auth.options.AuthResetPasswordOptions;
import com.amplifyframework.auth.options.AuthSignInOptions;
import com.amplifyframework.auth.options.AuthSignOutOptions;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.options.AuthUpdateUserAttributeOptions;
import com.amplifyframework.auth.options.AuthUpdateUserAttributesOptions;
import com.amplifyframework.auth.options.AuthWebUISignInOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignOutResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.auth.result.AuthUpdateAttributeResult;
import com.amplifyframework.auth.result.step.AuthNextSignInStep;
import com.amplifyframework.auth.result.step.AuthSignInStep;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AWSCognitoAuthPlugin extends AuthPlugin<Void> {
    private static final String STORE = "amplify.auth.standin";
    private static final String KEY_USER = "session.user";
    private static final String KEY_ID_TOKEN = "session.idToken";
    private static final String KEY_ACCESS_TOKEN = "session.accessToken";
    private static final String KEY_REFRESH_TOKEN = "session.refreshToken";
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
    public void configure(JSONObject pluginConfiguration, Context context) throws AmplifyException {
        JSONObject pool = pluginConfiguration == null ? null
                : pluginConfiguration.optJSONObject("CognitoUserPool");
        JSONObject defaults = pool == null ? null : pool.optJSONObject("Default");
        poolId = defaults == null ? "" : defaults.optString("PoolId", "");
        store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null in this stub, unlike the real plugin, whose escape hatch gives the underlying
     * Cognito client object.
     */
    @Override
    public Void getEscapeHatch() {
        return null;
    }

    /**
     * Gives a fixed "local", where the real plugin reports its library version.
     */
    @Override
    public String getVersion() {
        return "local";
    }

    private SharedPreferences store() {
        SharedPreferences configured = store;
        if (configured == null) {
            throw new IllegalStateException("AWSCognitoAuthPlugin is not configured");
        }
        return configured;
    }

    @Override
    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        SharedPreferences prefs = store();
        executor.execute(() -> {
            if (prefs.getString(KEY_USER, null) != null) {
                onError.accept(new AuthException("There is already a user signed in.", "Sign out before signing in again.", null));
                return;
            }
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                onError.accept(new AuthException("Username and password are required.", "Give both.", null));
                return;
            }
            String stored = prefs.getString("password." + username, null);
            if (stored == null) {
                // First sign-in of this user: the given password is the temporary one.
                prefs.edit().putString(KEY_PENDING, username).apply();
                onSuccess.accept(new AuthSignInResult(false, step(AuthSignInStep.CONFIRM_SIGN_IN_WITH_NEW_PASSWORD)));
                return;
            }
            if (!stored.equals(password)) {
                onError.accept(new AuthException("Incorrect username or password.", "Check the credentials.", null));
                return;
            }
            startSession(prefs, username);
            onSuccess.accept(new AuthSignInResult(true, step(AuthSignInStep.DONE)));
        });
    }

    /**
     * The options are ignored in this stub, while the real plugin applies them, for example client
     * metadata and the chosen authentication flow.
     */
    @Override
    public void signIn(String username, String password, AuthSignInOptions options, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        signIn(username, password, onSuccess, onError);
    }

    @Override
    public void confirmSignIn(String newPassword, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        SharedPreferences prefs = store();
        executor.execute(() -> {
            String pending = prefs.getString(KEY_PENDING, null);
            if (pending == null) {
                onError.accept(new AuthException("There is no sign-in challenge to confirm.", "Sign in first.", null));
                return;
            }
            if (newPassword == null || newPassword.isEmpty()) {
                onError.accept(new AuthException("A new password is required.", "Give a new password.", null));
                return;
            }
            prefs.edit().putString("password." + pending, newPassword).remove(KEY_PENDING).apply();
            startSession(prefs, pending);
            onSuccess.accept(new AuthSignInResult(true, step(AuthSignInStep.DONE)));
        });
    }

    /**
     * The options are ignored here, while the real plugin passes them on to the service.
     */
    @Override
    public void confirmSignIn(String challengeResponse, AuthConfirmSignInOptions options, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        confirmSignIn(challengeResponse, onSuccess, onError);
    }

    @Override
    public void signOut(Consumer<AuthSignOutResult> onComplete) {
        SharedPreferences prefs = store();
        executor.execute(() -> {
            prefs.edit().remove(KEY_USER).remove(KEY_ID_TOKEN).remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN)
                    .remove(KEY_IDENTITY).remove(KEY_PENDING).apply();
            onComplete.accept(new AuthSignOutResult());
        });
    }

    /**
     * The options, including a request for global sign-out, are ignored. The stub only clears the
     * session keys kept on the device, while the real plugin can also revoke the tokens with the
     * service.
     */
    @Override
    public void signOut(AuthSignOutOptions options, Consumer<AuthSignOutResult> onComplete) {
        signOut(onComplete);
    }

    /**
     * Returns the stored tokens as they are and never checks their exp claim or refreshes them,
     * unlike the real plugin, which uses the refresh token once they expire.
     */
    @Override
    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        SharedPreferences prefs = store();
        executor.execute(() -> {
            String user = prefs.getString(KEY_USER, null);
            if (user == null) {
                AuthException signedOut = new AuthException("The user is not signed in.", "Sign in first.", null);
                onSuccess.accept(new AWSCognitoAuthSession(false, AuthSessionResult.failure(signedOut),
                        AuthSessionResult.failure(signedOut)));
                return;
            }
            onSuccess.accept(new AWSCognitoAuthSession(true,
                    AuthSessionResult.success(prefs.getString(KEY_IDENTITY, null)),
                    AuthSessionResult.success(new AWSCognitoUserPoolTokens(prefs.getString(KEY_ACCESS_TOKEN, null),
                            prefs.getString(KEY_ID_TOKEN, null), prefs.getString(KEY_REFRESH_TOKEN, null)))));
        });
    }

    /**
     * Options such as a forced refresh are ignored.
     */
    @Override
    public void fetchAuthSession(AuthFetchSessionOptions options, Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        fetchAuthSession(onSuccess, onError);
    }

    @Override
    public void getCurrentUser(Consumer<AuthUser> onSuccess, Consumer<AuthException> onError) {
        SharedPreferences prefs = store();
        executor.execute(() -> {
            String user = prefs.getString(KEY_USER, null);
            if (user == null) {
                onError.accept(new AuthException("The user is not signed in.", "Sign in first.", null));
            } else {
                onSuccess.accept(new AuthUser(user, user));
            }
        });
    }

    private static AuthNextSignInStep step(AuthSignInStep signInStep) {
        return new AuthNextSignInStep(signInStep, Collections.emptyMap(), null);
    }

    /** Issues unsigned tokens whose claims name the user and the pool. */
    private void startSession(SharedPreferences prefs, String username) {
        String identity = prefs.getString("identity." + username, null);
        if (identity == null) {
            // The identity ID is made up on the device here, while the real plugin gets it from a
            // Cognito identity pool.
            identity = "local:" + UUID.randomUUID();
        }
        prefs.edit().putString(KEY_USER, username).putString(KEY_ID_TOKEN, token(username, "id"))
                .putString(KEY_ACCESS_TOKEN, token(username, "access"))
                .putString(KEY_REFRESH_TOKEN, UUID.randomUUID().toString())
                .putString(KEY_IDENTITY, identity).putString("identity." + username, identity).apply();
    }

    private String token(String username, String use) {
        long now = System.currentTimeMillis() / 1000;
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String claims = "{\"sub\":" + JSONObject.quote(username)
                + ",\"cognito:username\":" + JSONObject.quote(username)
                + ",\"iss\":" + JSONObject.quote(poolId)
                + ",\"token_use\":" + JSONObject.quote(use) + ",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    // ------------------------------------------------ what the stand-in service does not offer

    private static AuthException unsupported(String operation) {
        return new AuthException(operation + " is not offered by the local sign-in service.",
                "Use signIn, confirmSignIn, fetchAuthSession or signOut.", null);
    }

    @Override
    public void signUp(String username, String password, AuthSignUpOptions options, Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("signUp"));
    }

    @Override
    public void confirmSignUp(String username, String code, AuthConfirmSignUpOptions options, Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("confirmSignUp"));
    }

    @Override
    public void confirmSignUp(String username, String code, Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("confirmSignUp"));
    }

    @Override
    public void resendSignUpCode(String username, AuthResendSignUpCodeOptions options, Consumer<AuthCodeDeliveryDetails> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("resendSignUpCode"));
    }

    @Override
    public void resendSignUpCode(String username, Consumer<AuthCodeDeliveryDetails> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("resendSignUpCode"));
    }

    @Override
    public void signInWithSocialWebUI(AuthProvider provider, Activity callingActivity, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("signInWithSocialWebUI"));
    }

    @Override
    public void signInWithSocialWebUI(AuthProvider provider, Activity callingActivity, AuthWebUISignInOptions options, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("signInWithSocialWebUI"));
    }

    @Override
    public void signInWithWebUI(Activity callingActivity, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("signInWithWebUI"));
    }

    @Override
    public void signInWithWebUI(Activity callingActivity, AuthWebUISignInOptions options, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("signInWithWebUI"));
    }

    /**
     * Does nothing in this stub, while the real plugin finishes a hosted-UI sign-in from the
     * redirect intent.
     */
    @Override
    public void handleWebUISignInResponse(Intent intent) {
    }

    @Override
    public void rememberDevice(Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("rememberDevice"));
    }

    @Override
    public void forgetDevice(Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("forgetDevice"));
    }

    @Override
    public void forgetDevice(AuthDevice device, Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("forgetDevice"));
    }

    @Override
    public void fetchDevices(Consumer<List<AuthDevice>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("fetchDevices"));
    }

    @Override
    public void resetPassword(String username, AuthResetPasswordOptions options, Consumer<AuthResetPasswordResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("resetPassword"));
    }

    @Override
    public void resetPassword(String username, Consumer<AuthResetPasswordResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("resetPassword"));
    }

    @Override
    public void confirmResetPassword(String username, String newPassword, String confirmationCode, AuthConfirmResetPasswordOptions options, Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("confirmResetPassword"));
    }

    @Override
    public void confirmResetPassword(String username, String newPassword, String confirmationCode, Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("confirmResetPassword"));
    }

    @Override
    public void updatePassword(String oldPassword, String newPassword, Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("updatePassword"));
    }

    @Override
    public void fetchUserAttributes(Consumer<List<AuthUserAttribute>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("fetchUserAttributes"));
    }

    @Override
    public void updateUserAttribute(AuthUserAttribute attribute, AuthUpdateUserAttributeOptions options, Consumer<AuthUpdateAttributeResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("updateUserAttribute"));
    }

    @Override
    public void updateUserAttribute(AuthUserAttribute attribute, Consumer<AuthUpdateAttributeResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("updateUserAttribute"));
    }

    @Override
    public void updateUserAttributes(List<AuthUserAttribute> attributes, AuthUpdateUserAttributesOptions options, Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("updateUserAttributes"));
    }

    @Override
    public void updateUserAttributes(List<AuthUserAttribute> attributes, Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("updateUserAttributes"));
    }

    @Override
    public void resendUserAttributeConfirmationCode(AuthUserAttributeKey attributeKey, AuthResendUserAttributeConfirmationCodeOptions options, Consumer<AuthCodeDeliveryDetails> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("resendUserAttributeConfirmationCode"));
    }

    @Override
    public void resendUserAttributeConfirmationCode(AuthUserAttributeKey attributeKey, Consumer<AuthCodeDeliveryDetails> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("resendUserAttributeConfirmationCode"));
    }

    @Override
    public void confirmUserAttribute(AuthUserAttributeKey attributeKey, String confirmationCode, Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("confirmUserAttribute"));
    }

    @Override
    public void deleteUser(Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unsupported("deleteUser"));
    }
}
