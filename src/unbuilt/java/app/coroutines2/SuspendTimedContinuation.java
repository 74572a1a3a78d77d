/*
 * Continuation for ViewModelProviderRef.suspendTimed: invokeSuspend saves the resumed value in
 * result, sets the sign bit of label, and calls suspendTimed again with 0, 0 and this object.
 */
package app.coroutines2;

import viewmodel.ViewModelProviderRef;

public final class SuspendTimedContinuation extends G9.c_2 {
    public Object result;
    public final ViewModelProviderRef target;
    public int label;

    public SuspendTimedContinuation(ViewModelProviderRef viewModelProviderRef, G9.c_2 completion) {
        super(completion);
        this.target = viewModelProviderRef;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.target.suspendTimed(0, 0, this);
    }
}
