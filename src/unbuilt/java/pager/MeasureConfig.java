/*
 * Fixed bundle of the collaborators a pager measure pass uses: owner, registry, item source,
 * factory, store owner, measurer and cache, each stored as given.
 */
package pager;

import gestures.Factory;
import gestures.Registry;
import lazy.Measurer;
import functions.Supplier;
import concurrent.StoreOwner;
import references.PropertyReference;
import ui.Cache;
import platform.Host;

/** @noinspection unchecked*/
public final class MeasureConfig {
    public final RangePair owner;
    public final Registry registry;
    public final Supplier source;
    public final Factory factory;
    public final StoreOwner provider;
    public final Measurer measurer;
    public final Cache cache;

    public MeasureConfig(RangePair owner, Registry registry, PropertyReference source, Factory factory, StoreOwner provider, Host host, Measurer measurer, Cache cache) {
        this.owner = owner;
        this.registry = registry;
        // The PropertyReference argument is kept in a Supplier field, so PropertyReference must
        // implement Supplier.
        this.source = source;
        this.factory = factory;
        this.provider = provider;
        this.measurer = measurer;
        this.cache = cache;
    }
}
