/*
 * Two-argument callback. It forwards its captured pager state and collaborators, together with the
 * current Composer, to Layouts.layoutContent and returns Unit.
 */
package pager;

import core.Unit;
import gestures.Factory;
import gestures.Registry;
import layout.Measurer;
import interaction.Flags;
import runtime.Composer;
import runtime.ComposerKt;
import pagers.Layouts;
import ui.Cache;
import ui.MutableState;
import functions.BiAction;
import functions.DatabaseAction;

/** @noinspection unchecked*/
public final class ContentLambda implements BiAction {
    public final MutableState state;
    public final RangePair owner;
    public final Registry registry;
    public final Factory factory;
    public final Cache cache;
    public final Measurer measurer;
    public final boolean density;
    public final Flags flags;
    public final DatabaseAction block;

    /**
     * Only the first argument is used, and the second is ignored. The key passed on is always
     * ComposerKt.keyOf(7), not a value taken from the caller.
     */
    @Override
    public final Object invoke(Object o, Object o2) {
        // A first argument that is not a Composer fails here with ClassCastException, before any
        // layout work.
        final Composer composer = (Composer) o;
        int keyOf = ComposerKt.keyOf(7);
        Layouts.layoutContent(state, owner, registry, factory, cache, measurer, density, flags, block, composer, keyOf);
        return Unit.INSTANCE;
    }


    public ContentLambda(MutableState state, RangePair owner, Registry registry, Factory factory, Cache cache, Measurer measurer, boolean density, Flags flags, DatabaseAction block, int i) {
        this.state = state;
        this.owner = owner;
        this.registry = registry;
        this.factory = factory;
        this.cache = cache;
        this.measurer = measurer;
        this.density = density;
        this.flags = flags;
        this.block = block;
    }


}
