/*
 * Starts a session fetch that passes the callback REST options for the given path, through
 * ApiFunction type 0. Errors thrown while starting it go to Crashlytics and are not rethrown.
 */
package amplify;

import app.traced.core.AuthManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.function.Function;

public abstract class ApiRequests {
    public static void fetchRestOptions(String path, Function callback) {
        try {
            AuthManager.getInstance().fetchSession(new ApiFunction(0, (Object) callback, (Object) path));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
