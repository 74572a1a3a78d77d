/*
 * Continuation for ViewModelProviderRef.suspendFor: invokeSuspend saves the resumed value in
 * result, sets the sign bit of label, and calls suspendFor again with 0 and this object.
 */
package app.coroutines2;

import viewmodel.ViewModelProviderRef;

public final class SuspendContinuation extends G9.c_2 {
    public Object result;
    public final ViewModelProviderRef target;
    public int label;

    public SuspendContinuation(ViewModelProviderRef viewModelProviderRef, G9.c_2 completion) {
        super(completion);
        this.target = viewModelProviderRef;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.target.suspendFor(0, this);
    }
}
