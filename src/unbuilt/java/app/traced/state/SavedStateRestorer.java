/*
 * Holds saved-state bookkeeping for a SavedStateOwner: an insertion-ordered map of providers, the
 * last saved Bundle, and flags for restored, attached and enabled, with enabled starting true.
 * register attaches the restorer to the owner's LifecycleRegistry through a SavedStateObserver,
 * after running the DeferredFactory callback.
 */
package app.traced.state;

import app.bridge.DeferredFactory;

import owner.SavedStateOwner;

import builder.BuilderNode;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.LinkedHashMap;

public final class SavedStateRestorer {
    public final BuilderNode restoreTracker;
    public final LinkedHashMap savedStateProviders;
    public Bundle savedState;
    public boolean restored;
    public boolean attached;
    public boolean enabled;
    public final SavedStateOwner owner;
    public final DeferredFactory restoreCallback;

    public SavedStateRestorer(SavedStateOwner savedStateOwner, DeferredFactory callback) {
        this.owner = savedStateOwner;
        this.restoreCallback = callback;
        this.restoreTracker = new BuilderNode(9);
        this.savedStateProviders = new LinkedHashMap();
        this.enabled = true;
    }

    /**
     * Succeeds only on its first call, and only while the registry's checked value equals
     * Lifecycle.State.INITIALIZED. Otherwise it throws IllegalStateException before anything is
     * invoked or added.
     */
    public final void register() {
        LifecycleOwner lifecycleOwner = this.owner;
        LifecycleRegistry lifecycle = (LifecycleRegistry) lifecycleOwner.getLifecycle();
        if (lifecycle.c != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        } else if (this.attached) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        } else {
            // The callback runs before the observer is added and before attached is set, so an
            // exception from it leaves attached false and a later register call can try again.
            this.restoreCallback.invoke();
            // The observer gets kind 0 and this restorer.
            lifecycleOwner.getLifecycle().a(new SavedStateObserver(0, this));
            this.attached = true;
        }
    }

}
