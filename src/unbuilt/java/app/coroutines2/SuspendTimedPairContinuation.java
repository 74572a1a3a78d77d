/*
 * Continuation for SuspendingSource.suspendTimedPair that carries timeMillis and intervalMillis
 * fields: invokeSuspend saves the resumed value in result, sets the sign bit of label, and calls
 * suspendTimedPair again with 0, 0 and this object.
 */
package app.coroutines2;

public final class SuspendTimedPairContinuation extends G9.c_2 {
    public Object result;
    public final SuspendingSource target;
    public int label;
    public long timeMillis;
    public long intervalMillis;

    public SuspendTimedPairContinuation(SuspendingSource suspendingSource, G9.c_2 completion) {
        super(completion);
        this.target = suspendingSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.target.suspendTimedPair(0, 0, this);
    }
}
