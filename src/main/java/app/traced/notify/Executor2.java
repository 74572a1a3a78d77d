/*
 * Declares one suspendable operation that receives an HttpCall and a continuation and returns an
 * untyped result.
 */
package app.traced.notify;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Executor2
 *
 * Purpose:
 * Suspendable executor.
 */
public interface Executor2 {
    Object execute(aws.smithy.kotlin.runtime.http.response.HttpCall context, ContinuationImpl continuation);
}
