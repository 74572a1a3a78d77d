/*
 * Waits for a fixed number of tasks to finish and then completes one combined Task. Each success,
 * failure or cancel callback bumps its counter under lock and then calls checkComplete, so the
 * counts and the completion are serialized.
 */
package app.traced.tasks;

import java.util.concurrent.ExecutionException;

public final class AllTasksCounter implements OnCanceledListener, OnFailureListener, OnSuccessListener {

    public final int totalCount;
    public final Task task;
    public final Object lock = new Object();
    public int successCount;
    public int failureCount;
    public int cancelCount;
    public Exception exception;
    public boolean cancelled;

    public AllTasksCounter(int totalCount, Task task) {
        this.totalCount = totalCount;
        this.task = task;
    }

    @Override
    public final void onSuccess(Object result) {
        synchronized (lock) {
            successCount++;
            checkComplete();
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (lock) {
            cancelCount++;
            cancelled = true;
            checkComplete();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        synchronized (lock) {
            failureCount++;
            exception = e;
            checkComplete();
        }
    }

    /**
     * Caller must hold lock. Completes only when the sum equals totalCount exactly, so extra
     * callbacks go past the total and do nothing. Failure beats cancel, which beats success: 3
     * tasks with 1 failure and 1 cancel give "1 out of 3 underlying tasks failed", with the latest
     * failure as the cause.
     */
    public final void checkComplete() {
        if (successCount + failureCount + cancelCount == totalCount) {
            if (exception != null) {
                task.setException(new ExecutionException("" + failureCount + " out of " + totalCount + " underlying tasks failed", exception));
            } else if (cancelled) {
                task.setCanceled();
            } else {
                task.setResult(null);
            }
        }
    }
}
