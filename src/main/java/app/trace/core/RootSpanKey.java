/*
 * Coroutine context key type; SpanExtras keeps one instance of it as its marker key.
 */
package app.trace.core;

public final class RootSpanKey implements kotlin.coroutines.CoroutineContext.Key {}
