/*
 * Creates the frozen root of the SpanExtras chain at class init. It then builds a child of that
 * root, records EXTRAS_KEY in it and freezes it as well. The root must be frozen before the child
 * is built, because the SpanExtras constructor rejects an unfrozen parent.
 */
package app.trace.core;

/** SpanExtras ancestry is simply a chain of ContextMap's. */
public final class RootSpanExtras extends app.trace.core.SpanExtras {
    public static final app.trace.core.SpanExtras ROOT;

    static {
        collection.ContextMap extras = new collection.ContextMap(0);
        RootSpanExtras extrasVar = new RootSpanExtras(null, extras);
        if (extrasVar.frozen) {
            throw new IllegalStateException("Already frozen");
        }
        extrasVar.frozen = true;
        ROOT = extrasVar;
        collection.ContextMap extras2 = new collection.ContextMap(0);
        RootSpanExtras extrasVar2 = new RootSpanExtras(ROOT, extras2);
        if (extrasVar2.frozen) {
            throw new IllegalStateException("Can't mutate after handing to trace");
        }
        if (extrasVar2.hasKeyInChain()) {
            throw new IllegalStateException("Key already present");
        }
        // The key is written only after the frozen and duplicate-key checks pass, so the chain
        // never gains a second copy of it here.
        extras2.put(EXTRAS_KEY, Boolean.TRUE);
        if (extrasVar2.frozen) {
            throw new IllegalStateException("Already frozen");
        }
        extrasVar2.frozen = true;
    }

    public RootSpanExtras(app.trace.core.SpanExtras spanExtras, collection.ContextMap contextMap) {
        super(spanExtras, contextMap);
    }
}
