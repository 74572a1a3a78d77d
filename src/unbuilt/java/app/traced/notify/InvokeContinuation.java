/*
 * Stores a suspended Stage call's saved stage, request context and result. On resume it re-enters
 * the Stage it was created for.
 */
package app.traced.notify;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * InvokeContinuation
 *
 * Purpose:
 * Continuation-passing stub for Kotlin suspend functions.
 */

public final class InvokeContinuation extends ContinuationImpl {
    public final Stage next;
    public Stage stage;
    public Object result;
    public RequestContext context;
    public int state;

    public InvokeContinuation(Stage stage, ContinuationImpl owner) {
        super(owner);
        // next is fixed at construction and is the Stage resumed. The separate stage field is only
        // a mutable slot for a saved value.
        next = stage;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        state |= Integer.MIN_VALUE;
        // Re-enters next with a null first argument; the saved fields carry the data.
        return next.resume(null, this);
    }
}
