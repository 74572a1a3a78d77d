package app.trace.core;

import java.util.UUID;

public abstract class TraceSupport {
    public static final int ZERO = 0;
    private static final String KEY = "tk-trace-id: ";

    // Touches the trace state and requires the root extras to be frozen.
    static {
        KEY.concat(String.valueOf(Long.toString(UUID.randomUUID().getLeastSignificantBits() >>> 1, 36)));
        // Reading ROOT initializes RootSpanExtras first, and that initializer freezes ROOT before
        // assigning it.
        SpanExtras root = RootSpanExtras.ROOT;
        if (((SpanState) SpanStateHolder.CURRENT.get()).callback == null) {
            Thread.currentThread();
        }
        if (!root.frozen) {
            throw new IllegalArgumentException();
        }
    }
}
