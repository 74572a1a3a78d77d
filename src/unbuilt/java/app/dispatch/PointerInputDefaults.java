/*
 * Holds one shared PointerState made from the empty collection and null.
 */
package app.dispatch;

import collections.EmptyCollections;

public abstract class PointerInputDefaults {
    public static final PointerState EMPTY_POINTER_STATE = new PointerState(EmptyCollections.EMPTY, null);
}
