package app.bridge;

import com.google.android.gms.internal.play_billing.ElementDefaults;
import continuations.CoroutineContext;
import continuations.Element;
import continuations.Key;
import functions.Function2;
import shared.ColorResolver;

/**
 * Provides connection access through a coroutine context element.
 */
public final class DatabaseContextElement implements Element {

    /** Context key for connection provider lookups. */
    public static final ColorResolver KEY = new ColorResolver(1);
    /** Owner. */
    public final ConnectionProvider owner;

    /**
     * @param owner owning connection provider
     */
    public DatabaseContextElement(ConnectionProvider owner) {
        this.owner = owner;
    }

    @Override
    public final Key getKey() {
        // All instances share one static key, so a lookup by KEY finds whichever instance the
        // context holds.
        return DatabaseContextElement.KEY;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return ElementDefaults.plus(this, context);
    }
    @Override
    public final CoroutineContext minusKey(Key key) {
        return ElementDefaults.minusKey(this, key);
    }
    @Override
    public final Object fold(Function2 operation, Object initial) {
        // Fold visits only this element: one call with the initial value and this.
        return operation.invoke(initial, this);
    }
    /**
     * Returns the element when the requested key matches the lookup key.
     *
     * @param key requested key
     * @return self when the key matches, or {@code null}
     */
    @Override
    public final Element get(Key key) {
        return ElementDefaults.get(this, key);
    }
}
