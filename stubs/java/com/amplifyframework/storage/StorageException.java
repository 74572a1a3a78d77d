// Stand-in for Amplify Android's com.amplifyframework.storage.StorageException (Amplify is not
// served here).
package com.amplifyframework.storage;

import com.amplifyframework.core.AmplifyException;

public class StorageException extends AmplifyException {
    public StorageException(String message, String recoverySuggestion) {
        super(message, recoverySuggestion);
    }

    public StorageException(String message, Throwable cause, String recoverySuggestion) {
        super(message, cause, recoverySuggestion);
    }
}
