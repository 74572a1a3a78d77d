/*
 * Holds a RangePair and a StateList created through ComposerKt.remember from a DeferredFactory
 * bound to that owner.
 */
package pager;

import runtime.ComposerKt;
import runtime.StateList;
import app.bridge.DeferredFactory;

@SuppressWarnings("unchecked")
public final class StateHolder {
    public final RangePair owner;
    public final StateList states;

    public StateHolder(RangePair owner) {
        this.owner = owner;
        this.states = ComposerKt.remember(new DeferredFactory(8, owner));
    }


}
