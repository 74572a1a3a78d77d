/*
 * Forwards a finished Task to one listener through an executor, with the constructor fixing which
 * outcome gets forwarded. dispatch checks the task's state, then posts a runnable that carries
 * this object. Kinds 0 to 3 wrap a cancel, complete, failure or success listener. Kind 4 keeps a
 * SuccessContinuation in lock and the chained result Task in listener, and onSuccess, onFailure
 * and onCanceled complete that Task.
 */
package app.traced.tasks;

import java.util.concurrent.Executor;

import app.traced.events.AdapterRefreshTask;
import proxy.relay.RelayTask;

public final class ListenerForwarder implements TaskDispatchable, OnCanceledListener, OnFailureListener, OnSuccessListener {

    public final int kind;
    public final Executor executor;
    public final Object lock;
    public final Object listener;

    public ListenerForwarder(Executor executor, OnCanceledListener listener) {
        this.kind = 0;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void dispatch(Task task) {
        // Each kind filters by outcome before posting: kind 0 takes only canceled tasks, kind 1
        // every task, kind 2 tasks that are neither successful nor canceled, kind 3 only
        // successful ones, and kind 4 every task.
        switch (this.kind) {
            case 0: {
                if (task.canceled) {
                    // A null listener stops the dispatch here; it is checked under lock before
                    // anything is posted.
                    synchronized (this.lock) {
                        if (((OnCanceledListener)this.listener) == null) {
                            return;
                        }
                    }
                    this.executor.execute(new AdapterRefreshTask(13, this));
                }
                break;
            }
            case 1:
                synchronized (lock) {
                }
                executor.execute(new RelayTask(27, this, task, false));
                break;
            case 2: {
                if (task.isSuccessful()) {
                    break;
                }
                if (task.canceled) {
                    break;
                }
                synchronized (this.lock) {
                    if (((OnFailureListener)this.listener) == null) {
                        return;
                    }
                }
                this.executor.execute(new RelayTask(28, this, task, false));
                break;
            }
            case 3: {
                if (task.isSuccessful()) {
                    synchronized (this.lock) {
                        if (((OnSuccessListener)this.listener) == null) {
                            return;
                        }
                    }
                    this.executor.execute(new RelayTask(29, this, task, false));
                }
                break;
            }
            default: {
                // Kind 4 passes this forwarder, which holds the continuation and the result task,
                // to a kind-0 TaskRunnable.
                TaskRunnable runnable = new TaskRunnable(0, this, task);
                this.executor.execute(runnable);
                break;
            }
        }
    }

    /**
     * These three methods only work for kind 4, the only constructor that stores a Task in
     * listener; for other kinds the cast fails.
     */
    @Override
    public void onSuccess(Object o) {
        ((Task)this.listener).setResult(o);
    }

    @Override
    public void onCanceled() {
        ((Task)this.listener).setCanceled();
    }

    @Override
    public void onFailure(Exception e) {
        ((Task)this.listener).setException(e);
    }
    public ListenerForwarder(Executor executor, OnCompleteListener listener) {
        kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public ListenerForwarder(Executor executor, OnFailureListener listener) {
        kind = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public ListenerForwarder(Executor executor, OnSuccessListener listener) {
        kind = 3;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Here lock is not a fresh monitor but the continuation itself.
     */
    public ListenerForwarder(Executor executor, SuccessContinuation c, Task task) {
        kind = 4;
        this.executor = executor;
        this.lock = c;
        this.listener = task;
    }
}
