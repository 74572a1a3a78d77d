package app.traced.tasks;

import app.traced.alert.AlertNumeratorProvider;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

/* Not built: WorkManager ConstraintTrackingWorker internals import, kind 2 only; see README "Not built".
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.p_2;
*/

import app.traced.apk.RiskStateHelper;
import app.traced.model.Definitions;
import app.traced.model.app.App;
import app.text.bidi.AppRatingCache;
import app.traced.events.AppScanTask;
import app.traced.events.FilterPredicate;
/* Not built: RecyclerView DiffUtil, AppCompat ActivityRecreator, WorkManager and Guava SequentialExecutor internals imports, kinds 2-5, 9-10 only; see README "Not built".
import app.proxy.Dispatcher;
import recreate.AppCompatRecreator;
import recreate.RecreationCallbacks;
import relay.FutureResult;
import sequential.SequentialExecutor;
import sequential.WorkerState;
*/
import app.storage.AppDatabaseHelper;
/* Not built: androidx.browser custom-tabs internals import, kind 7 only; see README "Not built".
import tabs.MessageChannelHolder;
*/

/* Not built: Play services Tasks and Material SwipeDismissBehavior imports, kinds 0 and 8 only; see README "Not built".
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.material.behavior.SwipeDismissBehavior;
*/

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.logging.Level;

/* Not built: RecyclerView AsyncListDiffer/DiffUtil internals imports, kind 9 only; see README "Not built".
import ui.DiffResult;
import ui.DiffState;
import ui.DiffTask;
import ui.BatchingUpdater;
import ui.DiffOp;
import ui.PendingMove;
*/

/**
 * One runnable for many jobs; kind decides the action and how owner and value are cast. For kind
 * 10 value is the task currently running, or null.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public Object value;
    public final Object owner;

    public TaskRunnable(int kind, Object value, Object owner, boolean ignored) {
        this.kind = kind;
        this.value = value;
        this.owner = owner;
    }

    public TaskRunnable(int kind, Object owner, Object value) {
        this.kind = kind;
        this.value = value;
        this.owner = owner;
    }

    /**
     * value starts null and is set only while a queued task runs.
     */
/* Not built: Guava SequentialExecutor worker internals, constructor of kind 10; see README "Not built".
    public TaskRunnable(SequentialExecutor owner) {
        this.kind = 10;
        this.owner = owner;
    }
*/

/* Not built: Material SwipeDismissBehavior settle runnable internals, constructor of kind 8; see README "Not built".
    public TaskRunnable(SwipeDismissBehavior owner, View t, boolean ignored) {
        this.kind = 8;
        this.owner = owner;
        this.value = t;
    }
*/

    /** Drains the task queue, executing tasks. */
/* Not built: Guava SequentialExecutor worker internals, drainQueue (kind 10); see README "Not built".
    public void drainQueue() {
        // An interrupt is cleared before each task but remembered, then restored when the worker
        // leaves.
        boolean interruptedDuringTask = false;
        boolean hasSetRunning = false;
        try {
            while (true) {
                SequentialExecutor sequentialExecutor = (SequentialExecutor)owner;
                synchronized (sequentialExecutor.queue) {
                    // The queue is claimed only on the first pass; later passes already own it.
                    if (!hasSetRunning) {
                        if (((SequentialExecutor)owner).state == WorkerState.RUNNING) {
                            // Don't fight over the queue if someone else has it.
                            return;
                        }
                        // Count a new worker run and claim the queue.
                        ((SequentialExecutor)owner).runCount++;
                        ((SequentialExecutor)owner).state = WorkerState.RUNNING;
                        hasSetRunning = true;
                    }
                    var runnable =  ((SequentialExecutor)owner).queue.poll();
                    value = runnable;
                    // Idle is set under the same lock as the empty poll, so both are seen
                    // together.
                    if (value == null) {
                        ((SequentialExecutor)owner).state = WorkerState.IDLE;
                        if (interruptedDuringTask) {
                            Thread.currentThread().interrupt();
                        }
                        return;
                    }
                }
                // Always clear the interrupted state before running a task.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    ((Runnable)value).run();
                } catch (RuntimeException e) {
                    // Only RuntimeExceptions are logged and skipped; Errors leave the loop.
                    SequentialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable "
                            + value, e);
                } finally {
                    // Cleared so toString stops naming a finished task.
                    value = null;
                }
            }
        } catch (Throwable t) {
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
            throw t;
        }
    }
*/

    @Override
    public final void run() {
        switch (this.kind) {
/* Not built: Guava SequentialExecutor worker (default), Play services Tasks continuation/Tasks.call internals (kinds 0-1), WorkManager ConstraintTrackingWorker (kind 2), AppCompat ActivityRecreator internals (kinds 3-5); see README "Not built".
            default:
                try {
                    this.drainQueue();
                } catch (Error e) {
                    // An Error leaves state RUNNING; reset it, or every later drain would return
                    // at the RUNNING check.
                    synchronized (((SequentialExecutor)this.owner).queue) {
                        ((SequentialExecutor)this.owner).state = WorkerState.IDLE;
                    }
                    throw e;
                }
                return;
            case 0: {
                var relayWorker =  (ListenerForwarder)this.owner;
                Task task = null;
                try {
                    task = ((SuccessContinuation)relayWorker.lock).then(((Task)this.value).getResult());
                }
                catch (RuntimeExecutionException e) {
                    // Unwrap so the chained task fails with the real cause when it is an
                    // Exception.
                    if (e.getCause() instanceof Exception) {
                        relayWorker.onFailure((Exception)e.getCause());
                        return;
                    }
                    else {
                        relayWorker.onFailure(e);
                        return;
                    }
                }
                catch (CancellationException e) {
                    // A canceled source cancels the chained task instead of failing it.
                    relayWorker.onCanceled();
                    return;
                }
                catch (Exception e) {
                    relayWorker.onFailure(e);
                    return;
                }
                task.addOnSuccessListener(TaskExecutors.backgroundExecutor, (OnSuccessListener) relayWorker);
                task.addOnFailureListener(TaskExecutors.backgroundExecutor, (OnFailureListener) relayWorker);
                var executor = (Executor)TaskExecutors.backgroundExecutor;
                // The canceled forwarder goes straight into the queue; flushIfComplete delivers it
                // even if the task already finished.
                ListenerForwarder listenerForwarder = new ListenerForwarder(executor, (OnCanceledListener)relayWorker);
                task.listenerQueue.add(listenerForwarder);
                task.flushIfComplete();
                break;
            }
            case 1: {
                var runnableFuture = (Task)this.value;
                // Non-Exception throwables are wrapped, so the task always fails with an
                // Exception.
                try {
                    runnableFuture.setResult(((Callable<?>)this.owner).call());
                }
                catch (Exception e) {
                    runnableFuture.setException(e);

                }
                catch (Throwable t) {
                    runnableFuture.setException(new RuntimeException(t));
                }
                break;
            }
            case 2: {
                synchronized (((ConstraintTrackingWorker)this.owner).t) {
                    if (((ConstraintTrackingWorker)this.owner).u) {
                        p_2 u2 = new p_2();
                        ((ConstraintTrackingWorker)this.owner).v.j(u2);
                    }
                    else {
                        ((ConstraintTrackingWorker)this.owner).v.l((FutureResult)this.value);
                    }
                }
                break;
            }
            case 3:
                ((RecreationCallbacks)this.value).currentActivity = this.owner;
                break;
            case 4:
                ((Application)this.value).unregisterActivityLifecycleCallbacks((RecreationCallbacks)this.owner);
                break;
            case 5: {
                var activity = this.value;
                var component = this.owner;
                try {
                    Method recreator = AppCompatRecreator.method;
                    if (recreator != null) {
                        recreator.invoke(activity, component, false, "AppCompat recreation");
                    } else {
                        AppCompatRecreator.fallback.invoke(activity, component, false);
                    }
                } catch (RuntimeException error) {
                    // Only a plain RuntimeException starting "Unable to stop" is rethrown;
                    // subclasses and every other failure are swallowed.
                    if (error.getClass() == RuntimeException.class && error.getMessage() != null && error.getMessage().startsWith("Unable to stop")) {
                        throw error;
                    }
                } catch (Throwable e) {
                }
                break;
            }
*/
            case 6: {
                        var cache = (AppRatingCache)this.owner;


                        // Cleared before the pending list is copied.
                        cache.scheduled = false;
                        var context = (Context)this.value;
                        Definitions def = RiskStateHelper.getInstance().loadDefinitions(context);
                        AppDatabaseHelper db = AppDatabaseHelper.getInstance(context);

                        ArrayList<App> be = (ArrayList<App>)cache.pendingApps;
                        // Iterate a copy, since the finally block removes each app from the live
                        // list.
                        ArrayList<App> bee = new ArrayList<>(be);

                        for (var app: bee) {
                            try {
                                // Scan only apps with a version and APK but no stored result for
                                // this name, version and hash.
                                if (app.getAppVersion() != null && app.getApk() != null && !db.hasActiveApk(app.getAppName(), app.getAppVersion(), app.getApk().getShaFileHash())) {
                                    app.getAppName();
                                    PackageManager pm = context.getPackageManager();
                                    AlertNumeratorProvider.getInstance().getClass();
                                    long modTime;
                                    try {
                                        ApplicationInfo info = pm.getApplicationInfo(app.getAppName(), 0);
                                        File file = new File(info.sourceDir);
                                        modTime = file.lastModified();
                                    } catch (Exception e) {
                                        // 0 is also what lastModified returns for a missing file.
                                        modTime = 0;
                                    }

                                    AppScanTask task = new AppScanTask(context, app, Optional.of(def), modTime);
                                    task.scanApp(true);

                                } else {
                                    app.getAppName();
                                }
                            } catch (Exception exception) {
                                // One app's failure is reported and the loop continues.
                                RiskStateHelper.getInstance().logException(exception);
                            } finally {
                                // Removed whether it was scanned, skipped or failed.
                                be.removeIf(new FilterPredicate(5, app));
                            }

                        }

                        break;
                    }
/* Not built: androidx.browser custom-tabs MessageChannel (kind 7), Material SwipeDismissBehavior settle (kind 8) and RecyclerView AsyncListDiffer result (kind 9) internals; see README "Not built".
            case 7:
                ((MessageChannelHolder)this.owner).callback.onMessageChannelReady((Bundle)this.value);
                break;
            case 8: {
                var b = (SwipeDismissBehavior)this.owner;
                var vc = (View)this.value;
                // Reposts itself each frame while continueSettling reports more work.
                if ((b.a != null) && b.a.continueSettling()) {
                    vc.postOnAnimation((Runnable)this);
                    break;
                } else {
                    break;
                }
            }
            case 9: {
                var result = (DiffTask)this.owner;
                DiffState state = result.state;
                // Apply only if no newer list was scheduled; stale generations are dropped.
                if (state.maxScheduledGeneration == result.generation) {
                    List newList = result.newList;
                    var diffResult = (DiffResult)this.value;
                    state.list = newList;
                    // Readers get an unmodifiable view of the new list.
                    state.readOnlyList = Collections.unmodifiableList(newList);
                    var updateCallback = state.updateCallback;
                    int[] oldFlags = diffResult.oldItemFlags;
                    ArrayList diagonals = diffResult.diagonals;
                    int oldListSize = diffResult.oldListSize;
                    Dispatcher callback = diffResult.callback;
                    // Updates are buffered; dispatchLastEvent at the end emits the last one.
                    var updater = new BatchingUpdater(updateCallback);
                    // moves whose other end has not been reached yet
                    ArrayDeque pendingUpdates = new ArrayDeque<>();
                    // Walking from the end keeps lower indices valid while updates are emitted.
                    int newPosition = diffResult.newListSize;
                    int oldPosition = oldListSize;

                    // walk the diagonals from the end of both lists to the start
                    for (int index = diagonals.size() - 1; index >= 0; index--) {
                        var diffOp = (DiffOp)diagonals.get(index);
                        int endX = diffOp.x + diffOp.size;
                        int endY = diffOp.y + diffOp.size;
                        // old items after this diagonal: removals or moves
                        while (oldPosition > endX) {
                            oldPosition--;
                            int flags = oldFlags[oldPosition];
                            // 0xc marks a move, bit 4 also a content change; flags >> 4 is the
                            // other list's index. Flags 0x34 mean changed, moved, index 3.
                            if ((flags & 0xc) != 0) {
                                int movedTo = flags >> 4;
                                PendingMove pendingMove = DiffResult.findPendingMove(pendingUpdates, movedTo, false);
                                if (pendingMove != null) {
                                    // Pending positions count from the end: with size 10 and
                                    // stored 2, index 10 - 2 - 1 = 7.
                                    int insertionIndex = oldListSize - pendingMove.currentPosition - 1;
                                    updater.onMoved(oldPosition, insertionIndex);
                                    if ((flags & 4) != 0) {
                                        callback.getChangePayload(oldPosition, movedTo);
                                        updater.onChanged(insertionIndex, 1);
                                    }
                                } else {
                                    // The other end comes later; distance from the end stays valid
                                    // while edits land at lower indices.
                                    pendingUpdates.add(new PendingMove(oldPosition, true, oldListSize - oldPosition - 1));
                                }
                            } else {
                                updater.onRemoved(oldPosition, 1);
                                // oldListSize follows the partly updated list so those conversions
                                // stay right.
                                oldListSize--;
                            }
                        }
                        // new items after this diagonal: insertions or moves
                        while (newPosition > endY) {
                            newPosition--;
                            int flags = diffResult.newItemFlags[newPosition];
                            if ((flags & 0xc) != 0) {
                                int movedFrom = flags >> 4;
                                PendingMove pendingMove = DiffResult.findPendingMove(pendingUpdates, movedFrom, true);
                                if (pendingMove == null) {
                                    pendingUpdates.add(new PendingMove(newPosition, false, oldListSize - oldPosition));
                                } else {
                                    updater.onMoved(oldListSize - pendingMove.currentPosition - 1, oldPosition);
                                    if ((flags & 4) != 0) {
                                        callback.getChangePayload(movedFrom, newPosition);
                                        updater.onChanged(oldPosition, 1);
                                    }
                                }
                            } else {
                                updater.onInserted(oldPosition, 1);
                                oldListSize++;
                            }
                        }
                        // items on the diagonal that changed in place
                        int newY = diffOp.y;
                        int oldX = diffOp.x;
                        for (int i = 0; i < diffOp.size; i++) {
                            // Low nibble 2 marks an item changed in place on a diagonal.
                            if ((oldFlags[oldX] & 0xf) == 2) {
                                callback.getChangePayload(oldX, newY);
                                updater.onChanged(oldX, 1);
                            }
                            oldX++;
                            newY++;
                        }
                        // The next diagonal's trailing items end where this one starts.
                        newPosition = diffOp.y;
                        oldPosition = diffOp.x;
                    }
                    updater.dispatchLastEvent();
                    state.notifyListChanged();
                }
                break;
            }
*/
        }
    }

    @Override
    public String toString() {
        return switch (this.kind) {
            default -> super.toString();
/* Not built: Guava SequentialExecutor worker internals, toString of kind 10; see README "Not built".
            // Reports the running task while there is one, otherwise the executor's state.
            case 10 -> {
                Runnable currentlyRunning = (Runnable)this.value;
                yield (
                        (currentlyRunning != null)
                                ? "SequentialExecutorWorker{running=" + currentlyRunning + "}"
                                : "SequentialExecutorWorker{state=" + ((SequentialExecutor)this.owner).state + "}");
            }
*/
        };
    }
}
