/*
 * Declares one suspendable handler over a RequestContext, resumed through an
 * OperationContinuation.
 */
package app.traced.notify;

public interface Handler2 {

    Object handle(RequestContext context, OperationContinuation continuation);
}
