/*
 * Continuation for SuspendingSource.suspendSignal that also carries a timeMillis field:
 * invokeSuspend saves the resumed value in result, sets the sign bit of label, and calls
 * suspendSignal again with 0 and this object.
 */
package app.coroutines2;

public final class SuspendSignalContinuation extends G9.c_2 {
    public Object result;
    public final SuspendingSource target;
    public int label;
    public long timeMillis;

    public SuspendSignalContinuation(SuspendingSource suspendingSource, G9.c_2 completion) {
        super(completion);
        this.target = suspendingSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.target.suspendSignal(0, this);
    }
}
