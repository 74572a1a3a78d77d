/*
 * Wraps the shared schedulers and executors as flows at class init and keeps the low-power one as
 * DEFAULT_CONTEXT; the reads here initialize ExecutorHolder first.
 */
package app.trace.core;

public abstract class SchedulerBootstrap {
    public static final context.Flow DEFAULT_CONTEXT;

    static {
        util.Lazies.lazy(SchedulerSupplier.BACKGROUND_SUPPLIER);
        adapters.SqlPlaceholderUtils.asFlow(ExecutorHolder.HIGH_SPEED_SCHEDULER);
        DEFAULT_CONTEXT = adapters.SqlPlaceholderUtils.asFlow(ExecutorHolder.LOW_POWER_SCHEDULER);
        adapters.SqlPlaceholderUtils.asFlow(ExecutorHolder.MAIN_THREAD_EXECUTOR);
        adapters.SqlPlaceholderUtils.asFlow(ExecutorHolder.MAIN_DISPATCHER);
    }
}
