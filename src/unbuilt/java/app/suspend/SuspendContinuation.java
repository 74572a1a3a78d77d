/*
 * Continuation that stores the value it is resumed with, sets the top bit of state and re-enters
 * SuspendOwner.resume, passing itself.
 */
package app.suspend;

import callbacks.TokenCallback;
import results.ErrorResult;

/**
 * Continuation used by {@link SuspendOwner#resume}.
 */
public final class SuspendContinuation extends G9.c_2 {
    public final SuspendOwner owner;

    public Object result;
    public int state;
    public ErrorResult flow;
    public TokenCallback channel;

    public SuspendContinuation(SuspendOwner owner, G9.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override public final Object invokeSuspend(Object result) {
        this.result = result;
        // 1 << 31 is the int sign bit, Integer.MIN_VALUE; the OR keeps all lower bits of state.
        this.state |= 1 << 31;
        return owner.resume(this);
    }
}
