/*
 * Declares one suspendable interception step that receives an InterceptContext and a continuation
 * and returns an Object.
 */
package app.traced.notify;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Interceptor
 *
 * Purpose:
 * Suspendable interceptor.
 */
public interface Interceptor {
    Object intercept(InterceptContext interceptContext, ContinuationImpl continuation);
}
