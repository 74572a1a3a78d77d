// Stand-in for Amplify Android's StorageDownloadFileOptions (Amplify is not served here); the app
// only uses the default options.
package com.amplifyframework.storage.options;

public final class StorageDownloadFileOptions {
    private static final StorageDownloadFileOptions DEFAULT = new StorageDownloadFileOptions();

    private StorageDownloadFileOptions() {
    }

    public static StorageDownloadFileOptions defaultInstance() {
        return DEFAULT;
    }
}
