// Stand-in for Amplify Android's com.amplifyframework.AmplifyException base type (Amplify is not
// served here). The app only sees its subclasses and Exception's members.
package com.amplifyframework.core;

public class AmplifyException extends Exception {
    private final String recoverySuggestion;

    public AmplifyException(String message, String recoverySuggestion) {
        super(message);
        this.recoverySuggestion = recoverySuggestion;
    }

    public AmplifyException(String message, Throwable cause, String recoverySuggestion) {
        super(message, cause);
        this.recoverySuggestion = recoverySuggestion;
    }

    public String getRecoverySuggestion() {
        return recoverySuggestion;
    }
}
