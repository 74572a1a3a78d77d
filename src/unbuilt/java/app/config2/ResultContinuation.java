/*
 * Coroutine frame for a suspending call: when resumed, it stores the result, sets the sign bit of
 * state and re-enters SharedHelpers.traceRpcCall, passing itself as the continuation.
 */
package app.config2;

import app.internal.helpers.SharedHelpers;
import app.state.StateHolder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {

    public Object result;
    public int state;
    public StateHolder receiver;

    public ResultContinuation(Continuation c) {
        super(c);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return SharedHelpers.traceRpcCall(null, this);
    }
}
