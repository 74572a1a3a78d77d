/*
 * Owns one Task that callers complete through it. The second constructor also registers a success
 * listener on the dispatcher's task, run by the main-thread executor.
 */
package app.traced.tasks;

import app.traced.dispatch.TaggedDispatcher;

import errors.ErrorResult;

public final class TaskCompletionSource {
    public final Task task;

    public TaskCompletionSource() {
        this.task = new Task();
    }

    public TaskCompletionSource(TaggedDispatcher dispatcher) {
        this.task = new Task();
        ((Task) dispatcher.task).addOnSuccessListener(TaskExecutors.mainThreadExecutor, new com.google.android.material.datepicker.h_2(dispatcher, new com.google.android.material.datepicker.h_2(this)));
    }

    public final void setResult(Object obj) {
        task.setResult(obj);
    }

    /**
     * The first completion wins, because a second call returns at the complete check. Listeners
     * are flushed only after the lock is released.
     */
    public final void setException(Exception exc) {
        Task task2 = task;
        ErrorResult.checkNotNull(exc, "Exception must not be null");
        synchronized (task2.lock) {
            if (task2.complete) {
                return;
            }
            task2.complete = true;
            task2.exception = exc;
        }
        task2.listenerQueue.flush(task2);
    }

    public final void trySetResult(Object obj) {
        task.trySetResult(obj);
    }
}
