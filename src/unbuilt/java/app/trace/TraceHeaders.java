package app.trace;

import collections.CollectionsKt;
import headers.HeaderSpec;
import ranges.CharRange;

/**
 * Trace header specification.
 */
public abstract class TraceHeaders {

    /**
     * Spec for the trace header, allowing characters from ' ' through code 127.
     */
    public static final HeaderSpec TRACE_HEADER = new HeaderSpec("trace header", CollectionsKt.toSet(new CharRange(' ', (char) 127)));
}
