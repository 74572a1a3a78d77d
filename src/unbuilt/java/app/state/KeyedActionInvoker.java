/*
 * Adapts a two-argument callback into one call to IconContent.render, passing the captured image,
 * key, modifier chain and timeout with the received render context and change flags built from 1.
 */
package app.state;

import vector.VectorImage;
import ui.ModifierChain;
import functions.Lambda2;
import base.Unit;
import runtime.ChangedFlags;
import runtime.RenderContext;

public final class KeyedActionInvoker implements Lambda2 {
    public final VectorImage store;
    public final String key;
    public final ModifierChain state;
    public final long timeoutMillis;

    public KeyedActionInvoker(VectorImage store, String key, ModifierChain state, long timeoutMillis, int i) {
        this.store = store;
        this.key = key;
        this.state = state;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final Object invoke(Object context, Object index) {
        RenderContext renderContext = (RenderContext) context;
        ((Integer) index).intValue();
        IconContent.render(this.store, this.key, this.state, this.timeoutMillis, renderContext, ChangedFlags.update(1));
        return Unit.INSTANCE;
    }
}
