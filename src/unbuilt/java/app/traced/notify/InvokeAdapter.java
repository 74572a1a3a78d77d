/*
 * Lets an Executor2 stand in wherever an Invoker is needed by forwarding each invoke call to it.
 */
package app.traced.notify;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Adapts an Executor2 into an Invoker.
 */
public final class InvokeAdapter implements Invoker {
    public final Executor2 block;

    public InvokeAdapter(Executor2 block) {
        this.block = block;
    }

    @Override
    public final Object invoke(K5.a_2 context, y5.l_2 execution, Continuation continuation) {
        // The context argument is dropped, and the continuation is cast to ContinuationImpl. Any
        // other Continuation type throws ClassCastException here.
        return block.execute(execution, (ContinuationImpl) continuation);
    }
}
