/*
 * Deletes a local file once an Amplify storage upload finishes, on both the success and the
 * failure callback, so the file is removed either way.
 */
package app.traced.core;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.result.StorageUploadFileResult;

import app.traced.events.ResultCallback;

import java.io.File;

public final class FileDeleter<T> implements Consumer<T> {
    public final int mode;
    public final File file;

    /**
     * Mode 1 expects a StorageException, the failure path.
     */
    public FileDeleter(File file) {
        this.mode = 1;
        this.file = file;
    }

    /**
     * Mode 0 expects a StorageUploadFileResult, the success path.
     */
    public FileDeleter(String key, File file, ResultCallback resultCallback) {
        this.mode = 0;
        this.file = file;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                StorageUploadFileResult storageUploadFileResult = (StorageUploadFileResult) obj;
                // The boolean from delete is ignored, so a file that cannot be removed stays
                // without any error being raised.
                this.file.delete();
                return;
            default:
                StorageException storageException = (StorageException) obj;
                this.file.delete();
                return;
        }
    }
}
