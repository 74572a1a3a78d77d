/*
 * Builder whose constructor runs the given block with the new instance.
 */
package pager;

import events.PointerEvent;
import functions.DatabaseAction;

public final class ScopeBuilder  {
    public final PointerEvent registry = new PointerEvent(1);

    /** @noinspection unchecked*/
    public ScopeBuilder(DatabaseAction block) {
        // Field initializers run before the constructor body, so registry already exists when the
        // block runs.
        block.invoke(this);
    }
}
