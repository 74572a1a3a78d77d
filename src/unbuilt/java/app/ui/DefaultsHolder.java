/*
 * Holds a static Boolean cache that starts as null, and a ContextKey whose default comes from a
 * ConstantSupplier built with code 13.
 */
package app.ui;

import app.config.ConstantSupplier;

import runtime.ContextKey;

public abstract class DefaultsHolder {
    public static Boolean cachedValue;
    public static final ContextKey localKey = new ContextKey(new ConstantSupplier(13));
}
