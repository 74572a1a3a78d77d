/*
 * Implements Preferences by forwarding every put and read to one MutableStore from StoreFactory,
 * while getFlow returns a separate StateFlow from FlowFactory; nothing in this class writes to
 * that flow.
 */
package app.store

import flows.FlowFactory
import flows.StateFlow
import flows.StoreOwner
import prefs.MutableStore
import prefs.PreferenceKey
import prefs.Preferences
import stores.StoreFactory
import streams.Flow

/**
 * A Preferences implementation that delegates to a MutableStore and exposes
 * a StateFlow through StoreOwner.
 */
public class PreferenceStore : Preferences, StoreOwner {
    @JvmField
    val store: MutableStore<PreferenceKey<out Any?>, Any?> = StoreFactory.create()

    @JvmField
    val flow: StateFlow<Any> = FlowFactory.create()

    /**
     * mirror is the same object as store, not a copy, so changes through either are seen by both.
     */
    @JvmField
    val mirror: MutableStore<PreferenceKey<out Any?>, Any?> = store

    override fun getFlow(): Flow<Any> = flow

    override fun put(key: PreferenceKey<out Any?>, value: Any) {
        store.put(key, value)
    }

    override fun containsKey(key: PreferenceKey<out Any?>): Boolean = store.containsKey(key)

    override fun keys(): Set<PreferenceKey<out Any?>> = store.map.keys

    override fun get(key: PreferenceKey<out Any?>): Any? = store.get(key)

    override fun isEmpty(): Boolean = store.map.isEmpty()
}
