/*
 * Adapts a two-argument callback into one call to ActionComposables.indexedActionContent, passing
 * the captured action, range, store, modifier chain, shape and enabled flag, plus flags taken from
 * the constructor's arity argument.
 */
package app.state;

import ui.ModifierChain;
import graphics.ShapeSpec;
import interaction.InteractionStore;
import functions.Lambda0;
import functions.Lambda2;
import base.Unit;
import runtime.ChangedFlags;
import runtime.RenderContext;

public final class IndexedActionInvoker
        implements Lambda2 {
    public final boolean enabled;
    public final ModifierChain state;
    public final Lambda0 action;
    public final InteractionStore store;
    public final LongQuad range;
    public final ShapeSpec config;

    public IndexedActionInvoker(int arity, Lambda0 action, LongQuad range, InteractionStore store, ModifierChain state, ShapeSpec config, boolean enabled) {
        this.state = state;
        this.action = action;
        this.enabled = enabled;
        this.config = config;
        this.range = range;
        this.store = store;
        this.flags = arity;
    }

    /**
     * Copied from the arity argument; each invoke ORs in 1 before calling ChangedFlags.update, so
     * flags of 6 send 7 and flags of 7 send 7 unchanged.
     */
    public final int flags;

    @Override
    public final Object invoke(Object invocationContext, Object invocationIndex) {
        RenderContext context = (RenderContext) invocationContext;
        ((Integer) invocationIndex).intValue();
        ActionComposables.indexedActionContent(ChangedFlags.update(flags | 1), action, range, context, store, state, config, enabled);
        return Unit.INSTANCE;
    }
}
