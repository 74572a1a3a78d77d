/*
 * Holds the saved call, input and result of a suspended function. It resumes by calling Q6.a_2.h
 * with four null arguments and itself.
 */
package app.traced.notify;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * ResponseContinuation
 *
 * Purpose:
 * Continuation-passing stub for Kotlin suspend functions.
 */
public final class ResponseContinuation extends ContinuationImpl {
    public Object result;
    public Z5.e_2 call;
    public int state;
    public Object input;

    public ResponseContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit preserves the lower bits, so a state of 3 becomes 0x80000003.
        state |= Integer.MIN_VALUE;
        return Q6.a_2.h(null, null, null, null, this);
    }
}
