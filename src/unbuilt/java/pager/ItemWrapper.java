/*
 * Two-argument callback that hands everything it captured to EntityInsertionAdapter.render: pager
 * state, registry, measurer, layout options and block. It also passes the current Composer and two
 * keys, then returns Unit. Its only logic is turning its two stored flag values into keys.
 */
package pager;

import core.Unit;
import gestures.Factory;
import gestures.Registry;
import layout.Measurer;
import interaction.Flags;
import runtime.Composer;
import runtime.ComposerKt;
import ui.Cache;
import ui.MutableState;
import functions.BiAction;
import functions.DatabaseAction;
import adapters.EntityInsertionAdapter;

/** @noinspection unchecked*/
public final class ItemWrapper implements BiAction {
    public final MutableState state;
    public final RangePair owner;
    public final Registry items;
    public final Measurer measurer;
    public final boolean reverseLayout;
    public final Flags hook;
    public final Cache cache;
    public final Factory factory;
    public final DatabaseAction block;
    public final int flags;
    public final int extraFlags;

    @Override
    public final Object invoke(Object o, Object o2) {
        // Only the first argument is used, and it must be a Composer.
        final Composer composer = (Composer) o;
        // The low bit is forced on before conversion: flags 4 becomes 5, while 5 stays 5.
        // extraFlags is converted without change.
        int keyOf = ComposerKt.keyOf(flags | 1);
        int keyOf2 = ComposerKt.keyOf(extraFlags);
        EntityInsertionAdapter.render(state, owner, items, measurer, reverseLayout, hook, cache, factory, block, composer, keyOf, keyOf2);
        return Unit.INSTANCE;
    }


    public ItemWrapper(MutableState state, RangePair owner, Registry items, Measurer measurer, boolean reverseLayout, Flags hook, Cache cache, Factory factory, DatabaseAction block, int flags, int extraFlags) {
        this.state = state;
        this.owner = owner;
        this.items = items;
        this.measurer = measurer;
        this.reverseLayout = reverseLayout;
        this.hook = hook;
        this.cache = cache;
        this.factory = factory;
        this.block = block;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }


}
