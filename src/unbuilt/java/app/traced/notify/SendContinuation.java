/*
 * Keeps untyped request, handler, context, response and result slots for a suspended function. It
 * resumes through Q2.h_2.b with two null arguments and itself.
 */
package app.traced.notify;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * SendContinuation
 *
 * Purpose:
 * Continuation-passing stub for Kotlin suspend functions.
 */
public final class SendContinuation extends ContinuationImpl {
    public Object request;
    public Object handler;
    public Object result;
    public int state;
    public Object context;
    public Object response;

    public SendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is added without clearing the low bits, so a state of 1 becomes 0x80000001.
        state |= Integer.MIN_VALUE;
        return Q2.h_2.b(null, null, this);
    }
}
