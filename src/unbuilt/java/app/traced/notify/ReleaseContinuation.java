/*
 * Keeps the state and result of a suspended Releaser call. When resumed, it calls resume on the
 * Releaser it was built with and passes itself.
 */
package app.traced.notify;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * ReleaseContinuation
 *
 * Purpose:
 * Continuation passing stub
 */
public final class ReleaseContinuation extends ContinuationImpl {
    public int state;
    public Object result;
    /**
     * owner is the one resumed; stage is a mutable slot that may hold another saved Releaser.
     */
    public final Releaser owner;
    public Releaser stage;

    public ReleaseContinuation(Releaser responseHandler, ContinuationImpl header) {
        super(header);
        owner = responseHandler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        state |= Integer.MIN_VALUE;
        return owner.resume(null, this);
    }
}
