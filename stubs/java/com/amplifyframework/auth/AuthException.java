// Stand-in for Amplify Android's com.amplifyframework.auth.AuthException (Amplify is not served here).
package com.amplifyframework.auth;

import com.amplifyframework.core.AmplifyException;

public class AuthException extends AmplifyException {
    public AuthException(String message, String recoverySuggestion) {
        super(message, recoverySuggestion);
    }

    public AuthException(String message, Throwable cause, String recoverySuggestion) {
        super(message, cause, recoverySuggestion);
    }
}
