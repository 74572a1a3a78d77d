/*
 * Wraps Amplify Auth for the app's session and sign-in flows. fetchSession and checkAuthSession
 * query the current session and turn every failure into an empty Optional or false. enrollSignIn
 * stores the username before signing in, and signInWithStoredCredentials signs in with the stored
 * username and password. Results and errors are handled by separate handler classes that receive
 * this manager, the context and the caller's callback.
 */
package app.traced.core;

import android.content.Context;

import app.traced.apk.RiskStateHelper;
import app.traced.logging.ErrorLogger;
import app.traced.device.WebProtectionHelper;
import app.traced.events.EnrollmentCallback;

import amplify.AuthTokenConsumer;

import com.amplifyframework.core.Amplify;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class AuthManager {
   /**
    * Shared instance, created on the first getInstance call and then reused.
    */
   public static AuthManager instance;

   /**
    * On error the failure goes to AuthErrorHandler mode 1, and then function is applied to an
    * empty Optional, so callers always get an Optional back rather than an exception.
    */
   public static void fetchSession(final Function function) {
      Amplify.Auth.fetchAuthSession(new AuthTokenConsumer(function), error -> {
         new AuthErrorHandler(1).accept(error);
         function.apply(Optional.empty());
      });
   }

   public static AuthManager getInstance() {
      if (instance == null) instance = new AuthManager();
      return instance;
   }

   /**
    * Reads private preferences and returns false when the key was never written.
    */
   public static boolean isEulaAccepted(Context context) {
      return context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getBoolean("app.traced.eulaaccepted", false);
   }

   public static void checkAuthSession(final Consumer<Boolean> callback){
      try {
         // Exceptions thrown synchronously by fetchAuthSession are logged and reported as false.
         // Asynchronous failures are logged and also reported as false.
         Amplify.Auth.fetchAuthSession(new AuthCallback(callback, 0), error -> {
            new AuthErrorHandler(0).accept(error);
            callback.accept(false);
         });
      } catch (Exception err) {
         ErrorLogger.log(err);
         callback.accept(false);
      }
   }

   public final void enrollSignIn(final Context context, final String userName, final String password, final EnrollmentCallback callback, final boolean removePreviousSession) {
      // The shared RiskStateHelper is created on demand before it is used for logging.
      if (RiskStateHelper.sharedInstance == null) {
         RiskStateHelper.sharedInstance = new RiskStateHelper(23);
      }
      RiskStateHelper.sharedInstance.getClass();
      //store the username first; it is only used for sign-in if storing it succeeded.
      WebProtectionHelper.getReportInstance().getClass();
      // The Optional holds the username only when saveSetting reports success.
      final Optional userIdentifierOptional = !WebProtectionHelper.saveSetting(context, UserIdentifierType.USERNAME, userName)
              ? Optional.empty()
              : Optional.of(userName);
      // If the username could not be stored, the failure is logged with diagnostics, the callback
      // gets false, and no sign-in is attempted.
      if (!userIdentifierOptional.isPresent()) {
         RiskStateHelper.getInstance().getClass();
         RiskStateHelper.logErrorWithDiagnostics(new Exception("username not present when enrolling"), context);
         callback.accept(false);
         return;
      }

      final String username = (String) userIdentifierOptional.get();
      // Success goes to AuthResultHandler mode 1, which can answer a new-password challenge.
      // Failure goes to EnrolmentSignInErrorHandler, which also receives removePreviousSession and
      // the original credentials.
      Amplify.Auth.signIn(username, password,
              new AuthResultHandler(1, context, callback),
              new EnrolmentSignInErrorHandler(this, removePreviousSession, context, userName, password, callback));
   }

   public final void signInWithStoredCredentials(final Context context, final Consumer<Boolean> authorizationCallback, final boolean handleSessionError) {
      if (RiskStateHelper.sharedInstance == null) {
         RiskStateHelper.sharedInstance = new RiskStateHelper(23);
      }
      RiskStateHelper.sharedInstance.getClass();
      WebProtectionHelper.getReportInstance().getClass();
      final Optional storedUsername = WebProtectionHelper.getStoredSetting(context, UserIdentifierType.USERNAME);
      // Without a stored username the callback gets false at once and no network call is made.
      if (!storedUsername.isPresent()) {
         authorizationCallback.accept(false);
         return;
      }
      final String unencryptedUsernameString = (String) storedUsername.get();
      if (WebProtectionHelper.instance == null) {
         WebProtectionHelper.instance = new WebProtectionHelper();
      }
      WebProtectionHelper.instance.getClass();
      WebProtectionHelper.getReportInstance().getClass();
      final Optional storedPassword = WebProtectionHelper.getStoredSetting(context, UserIdentifierType.PASSWORD);
      // A missing password does not stop the attempt: the sign-in is sent with the literal
      // placeholder instead.
      final String unencryptedPasswordString = (String) storedPassword.orElse("PASSWORD_MISSING");
      // handleSessionError lets SignInErrorHandler sign out when the error reports a user already
      // signed in.
      Amplify.Auth.signIn(unencryptedUsernameString, unencryptedPasswordString, new AuthResultHandler(0, storedPassword, authorizationCallback), new SignInErrorHandler(this, context, handleSessionError, authorizationCallback));
   }

}
