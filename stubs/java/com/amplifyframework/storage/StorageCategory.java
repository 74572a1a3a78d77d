// Stand-in for Amplify Android's Storage category (com.amplifyframework.storage.StorageCategory;
// Amplify is not served here). It hands each call to the configured storage plugin.
package com.amplifyframework.storage;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.plugin.Plugin;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;

import java.io.File;

public final class StorageCategory {
    private volatile AWSS3StoragePlugin plugin;

    public void setPlugin(Plugin<?> plugin) {
        this.plugin = (AWSS3StoragePlugin) plugin;
    }

    private AWSS3StoragePlugin plugin() {
        AWSS3StoragePlugin configured = plugin;
        if (configured == null) {
            throw new IllegalStateException("The Storage category is not configured: add AWSS3StoragePlugin and call Amplify.configure");
        }
        return configured;
    }

    public void list(String path, Consumer<? super StorageListResult> onSuccess, Consumer<? super StorageException> onError) {
        plugin().list(path, onSuccess, onError);
    }

    public void downloadFile(String key, File local, StorageDownloadFileOptions options,
                             Consumer<? super StorageDownloadFileResult> onSuccess, Consumer<? super StorageException> onError) {
        plugin().downloadFile(key, local, onSuccess, onError);
    }

    public void uploadFile(String key, File local, Consumer<? super StorageUploadFileResult> onSuccess, Consumer<? super StorageException> onError) {
        plugin().uploadFile(key, local, onSuccess, onError);
    }
}
