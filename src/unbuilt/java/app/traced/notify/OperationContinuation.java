/*
 * Saves the locals of a suspended TokenCallback operation, including metrics, call, request,
 * output, input and a start time. On resume it passes itself back to the TokenCallback given at
 * construction.
 */
package app.traced.notify;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * OperationContinuation
 *
 * Purpose:
 * Continuation-passing stub for Kotlin suspend functions.
 */
public final class OperationContinuation extends ContinuationImpl {
    public n5.b_2 metrics;
    public RequestContext context;
    public Object result;
    public n5.b_2 call;
    public final TokenCallback owner;
    public Y5.b_2 output;
    public t5.e_2 request;
    public int state;
    public Object input;
    public TokenCallback handler;
    public long startTime;

    public OperationContinuation(TokenCallback getToken, ContinuationImpl consumer) {
        super(consumer);
        // owner is final and is always the resume target; handler is a separate mutable slot.
        owner = getToken;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing keeps the lower bits, so a state of 1 becomes 0x80000001.
        state |= Integer.MIN_VALUE;
        return owner.resume(null, this);
    }
}
