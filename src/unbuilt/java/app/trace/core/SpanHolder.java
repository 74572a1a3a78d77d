/*
 * Immutable triple of two SpanData values with a Dispatcher between them, all fixed at
 * construction.
 */
package app.trace.core;

import app.proxy.Dispatcher;

public final class SpanHolder {
    public final SpanData left;
    public final Dispatcher middle;
    public final SpanData right;

    public SpanHolder(SpanData left, Dispatcher middle, SpanData right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }
}
