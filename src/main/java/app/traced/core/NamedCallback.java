/*
 * Pairs a fixed name with a listener that callers may assign later.
 */
package app.traced.core;

import java.util.function.Consumer;

public final class NamedCallback {

    public final String name;
    public Consumer listener;

    public NamedCallback(final String name) {
        this.name = name;
    }

}
