/*
 * Supplier whose mode decides what invoke builds. Mode 0 wraps the interactive executor's value as
 * a flow, and any other mode returns the interactive-power scheduler.
 */
package app.trace.core;

public final class SchedulerSupplier implements functions.Supplier {
    public static final SchedulerSupplier BACKGROUND_SUPPLIER = new SchedulerSupplier(0);
    public static final SchedulerSupplier INTERACTIVE_SUPPLIER = new SchedulerSupplier(1);
    public final int mode;

    public SchedulerSupplier(int value) {
        this.mode = value;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // Reading DEFAULT_CONTEXT forces SchedulerBootstrap to initialize before the
                // executor value is taken.
                context.Flow flow = SchedulerBootstrap.DEFAULT_CONTEXT;
                return adapters.SqlPlaceholderUtils.asFlow((dispatch.ValueHolder) ExecutorHolder.INTERACTIVE_EXECUTOR.getValue());
            }
            default: {
                lazy.Lazy executor = ExecutorHolder.INTERACTIVE_EXECUTOR;
                return scheduling.DeviceTokenRequest.schedulerFor(PowerMode.INTERACTIVE);
            }
        }
    }
}
