/*
 * Bridges a source task to a TaskContinuation and a result Task. dispatch hands the finished
 * source task, together with this object, to a RelayTask run on the executor; the listener methods
 * then complete the result task with the same outcome.
 */
package app.traced.tasks;

import java.util.concurrent.Executor;

import proxy.relay.RelayTask;

public final class ContinuationDispatcher implements TaskDispatchable, OnCanceledListener, OnFailureListener, OnSuccessListener {
    public final int kind;
    public final Executor executor;
    public final TaskContinuation continuation;
    public final Task task;


    public ContinuationDispatcher(Executor executor, TaskContinuation c, Task task, int kind) {
        this.kind = kind;
        this.executor = executor;
        this.continuation = c;
        this.task = task;
    }

    @Override
    public final void dispatch(Task task) {
        // The parameter shadows the task field, so the runnable gets the source task. The kind
        // only picks RelayTask 25 for kind 0 or 26 otherwise.
        switch (this.kind) {
            case 0: {
                RelayTask runnable = new RelayTask(25, this, task, false);
                this.executor.execute(runnable);
                break;
            }
            default: {
                RelayTask runnable = new RelayTask(26, this, task, false);
                this.executor.execute(runnable);
                break;
            }
        }
    }

    @Override
    public void onSuccess(Object o) {
        this.task.setResult(o);
    }

    @Override
    public void onCanceled() {
        this.task.setCanceled();
    }

    @Override
    public void onFailure(Exception e) {
        this.task.setException(e);
    }
}
