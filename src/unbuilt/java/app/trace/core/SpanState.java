/*
 * Mutable span record: head and tail data, a callback and a completion flag.
 */
package app.trace.core;

import app.proxy.Dispatcher;

public final class SpanState {
    public SpanData head = null;
    public SpanData tail = null;
    public Dispatcher callback = null;
    public boolean completed = false;
}
