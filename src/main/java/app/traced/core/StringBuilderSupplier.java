/*
 * Returns a new empty StringBuilder on every call, never a shared one.
 */
package app.traced.core;

import java.util.function.Supplier;

public final class StringBuilderSupplier implements Supplier<StringBuilder> {

    @Override
    public StringBuilder get() {
        return new StringBuilder();
    }
}
