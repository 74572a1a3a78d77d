package app.traced.notify;

import kotlin.coroutines.Continuation;

/**
 * Suspendable handler that takes a context and an execution.
 */
public interface Invoker extends BaseHandler {
    /**
     * Returns Object because a suspended call yields a marker, not a value.
     */
    Object invoke(K5.a_2 context, y5.l_2 execution, Continuation continuation);
}
