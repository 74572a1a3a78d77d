/*
 * Saves a listener, stage, input and result for a suspended Stage call. It then resumes the Stage
 * it was constructed with and passes itself.
 */
package app.traced.notify;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * TransferContinuation
 *
 * Purpose:
 * Continuation-passing stub for coroutine resumption.
 */
public final class TransferContinuation extends ContinuationImpl {
    public y5.l_2 listener;
    public Stage stage;
    public Object input;
    public Object result;
    public int state;
    public final Stage owner;

    public TransferContinuation(Stage payload, ContinuationImpl list) {
        super(list);
        // owner is final and always the resume target; stage is a separate mutable slot.
        owner = payload;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing keeps the low bits, so a state of 1 becomes 0x80000001.
        state |= Integer.MIN_VALUE;
        return owner.resume(null, this);
    }
}
