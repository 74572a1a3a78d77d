/*
 * Adapts a two-argument callback into one call to ActionComposables.actionContent, passing the
 * captured action, range, store, modifier chain, shape and enabled flag along with the render
 * context it receives.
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

public final class ActionInvoker
        implements Lambda2 {
    public final boolean enabled;
    public final ModifierChain state;
    public final Lambda0 action;
    public final InteractionStore store;
    public final LongQuad range;
    public final ShapeSpec config;

    public ActionInvoker(int arity, Lambda0 action, LongQuad range, InteractionStore store, ModifierChain state, ShapeSpec config, boolean enabled) {
        this.action = action;
        this.state = state;
        this.enabled = enabled;
        this.range = range;
        this.config = config;
        this.store = store;
    }

    @Override
    public final Object invoke(Object invocationContext, Object invocationIndex) {
        RenderContext context = (RenderContext) invocationContext;
        ((Integer) invocationIndex).intValue();
        ActionComposables.actionContent(ChangedFlags.update(1572913), action, range, context, store, state, config, enabled);
        return Unit.INSTANCE;
    }
}
