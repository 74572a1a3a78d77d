/*
 * Connects a ListenableFuture to WorkDatabaseHelper: run reads the result and forwards it, and
 * logs any failure instead of throwing it.
 */
package futures;

import app.traced.logging.ErrorLogger;
import app.traced.notify.WorkDatabaseHelper;
import com.google.common.util.concurrent.ListenableFuture;

/** Listener of a finished future (kind 0): hands the future's value to the callback. */
public final class FutureCallbackRunner implements Runnable {
    public final int kind;
    public final ListenableFuture<?> future;
    public final WorkDatabaseHelper callback;

    public FutureCallbackRunner(int kind, ListenableFuture<?> future, WorkDatabaseHelper callback) {
        this.kind = kind;
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // get() blocks until the future completes. If the future failed or was cancelled, the
            // exception is logged and onResult is not called.
            this.callback.onResult(this.future.get());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
