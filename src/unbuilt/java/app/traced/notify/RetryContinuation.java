/*
 * Records the state of a suspended AuthStep call, including a listener, a request context and a
 * saved stage. It resumes by calling resume on the owning AuthStep with two null arguments and
 * itself.
 */
package app.traced.notify;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * RetryContinuation
 *
 * Purpose:
 * Continuation-passing stub for coroutine resumption.
 */
public final class RetryContinuation extends ContinuationImpl {
    public int state;
    public F5.e_2 listener;
    public final AuthStep owner;
    public Object result;
    public AuthStep stage;
    public RequestContext context;

    public RetryContinuation(AuthStep processor, ContinuationImpl reader) {
        super(reader);
        // Only owner is final and used for resume; stage is a separate slot.
        owner = processor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        state |= Integer.MIN_VALUE;
        return owner.resume(null, null, this);
    }
}
