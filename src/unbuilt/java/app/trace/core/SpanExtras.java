/*
 * Links ContextMap extras into a parent chain in which a parent must be frozen before a child may
 * point at it. hasKeyInChain searches from this node up to the root, and toString lists each
 * level's keys, nearest level first.
 */
package app.trace.core;

import collection.ContextMap;

public abstract class SpanExtras {

    public static final RootSpanKey EXTRAS_KEY = new RootSpanKey();

    public final SpanExtras parent;
    public final ContextMap extras;
    public boolean frozen = false;

    public SpanExtras(SpanExtras spanExtras, ContextMap contextMap) {
        // A null parent marks a root, and any non-null parent that is not yet frozen is rejected.
        if (spanExtras != null && !spanExtras.frozen) {
            throw new IllegalArgumentException();
        }
        this.parent = spanExtras;
        this.extras = contextMap;
    }

    public final boolean hasKeyInChain() {
        return extras.containsKey(SpanExtras.EXTRAS_KEY) || (this.parent != null && this.parent.hasKeyInChain());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SpanExtras<");

        SpanExtras curr = this;
        while (curr != null) {
            for (int i = 0; i < curr.extras.size; i += 1) {
                sb.append("[").append(curr.extras.keyAt(i)).append("], ");
            }
            curr = curr.parent;
        }

        sb.append(">");
        return sb.toString();
    }
}
