/*
 * Builds the shared executors once at class init: a lazily created interactive executor,
 * high-speed and low-power schedulers from the power-mode lookup, and a main-thread executor with
 * its dispatcher.
 */
package app.trace.core;

import dispatch.DispatcherType;

import android.os.Looper;

public abstract class ExecutorHolder {
    public static final lazy.Lazy INTERACTIVE_EXECUTOR = util.Lazies.lazy(SchedulerSupplier.INTERACTIVE_SUPPLIER);
    public static final dispatch.Scheduler HIGH_SPEED_SCHEDULER = scheduling.DeviceTokenRequest.schedulerFor(PowerMode.HIGH_SPEED);
    public static final dispatch.Scheduler LOW_POWER_SCHEDULER = scheduling.DeviceTokenRequest.schedulerFor(PowerMode.LOW_POWER);
    public static final handler.MainThreadExecutor MAIN_THREAD_EXECUTOR;
    public static final DispatcherType MAIN_DISPATCHER;

    static {
        final boolean async = false;
        // The handler runs on the main looper, and the same async false flag goes to both the
        // handler and the executor.
        final looper.LooperHandler looperHandler = new looper.LooperHandler(Looper.getMainLooper(), 3, async);
        Looper.getMainLooper();
        MAIN_THREAD_EXECUTOR = new handler.MainThreadExecutor(looperHandler, "main", async);
        MAIN_DISPATCHER = dispatch.Defaults.MAIN;
    }
}
