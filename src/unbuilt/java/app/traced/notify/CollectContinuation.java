/*
 * Holds the saved locals of a suspended coroutine that walks an iterator: context, result,
 * iterator and state. When resumed, it hands control back to Q6.a_2.e, passing itself.
 */
package app.traced.notify;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

/**
 * CollectContinuation
 *
 * Purpose:
 * Continuation-passing stub for a Kotlin suspend function that walks an iterator.
 */
public final class CollectContinuation extends ContinuationImpl {
    public K5.a_2 ctx;
    public Object result;
    public Iterator iterator;
    public int state;

    public CollectContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in the sign bit keeps the low bits, so a state of 2 becomes 0x80000002 instead of
        // being replaced.
        state |= Integer.MIN_VALUE;
        // The ordinary argument goes in as null; only this continuation carries the saved fields
        // back.
        return Q6.a_2.e(null, this);
    }
}
