/*
 * Holds one shared ContextKey built around selector 0 of DefaultValueSupplier, which yields a new
 * ProvidedDefault on each call.
 */
package app.state;

import runtime.ContextKey;

public abstract class ProviderHolder {

    public static final ContextKey provider = new ContextKey(new DefaultValueSupplier(0));

}
