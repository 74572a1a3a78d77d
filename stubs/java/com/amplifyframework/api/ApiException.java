// Stand-in for Amplify Android's com.amplifyframework.api.ApiException (Amplify is not served here).
package com.amplifyframework.api;

import com.amplifyframework.core.AmplifyException;

public class ApiException extends AmplifyException {
    public ApiException(String message, String recoverySuggestion) {
        super(message, recoverySuggestion);
    }

    public ApiException(String message, Throwable cause, String recoverySuggestion) {
        super(message, cause, recoverySuggestion);
    }
}
