/*
 * Two-argument composable callback that renders one item of an ItemProvider with a fixed key and
 * fixed arguments. kind picks between an unconditional render and a render gated by the caller's
 * change flags.
 */
package pager;

import core.Unit;
import runtime.Composer;
import runtime.ComposerKt;
import functions.BiAction;

/** @noinspection unchecked*/
public final class ItemContent implements BiAction {
    public final ItemProvider content;
    public final int key;
    public final Object args;
    public final int kind;

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (kind) {
            case 0: {
                final Composer $composer = (Composer) p0;
                // Mode 0 ignores the second argument and always renders, passing keyOf(1) as the
                // change value.
                int $changed = ComposerKt.keyOf(1);
                content.render(key, args, $composer, $changed);
                return Unit.INSTANCE;
            }

            default: {
                Composer $composer = (Composer) p0;
                final int $changed = (Integer) p1;
                // Mode 1 reads the second argument as an Integer. It passes the value's low bit,
                // and whether its two low bits differ from 2. For example, 2 gives (0, false) and
                // 3 gives (1, true). When shouldSkip returns true the item renders with 0;
                // otherwise the composer skips to the end of the group.
                if ($composer.shouldSkip($changed & 1, ($changed & 3) != 2)) {
                    content.render(key, args, $composer, 0);
                } else {
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }


    /**
     * This constructor always selects mode 0.
     */
    public ItemContent(ItemProvider content, int key, Object args, int kind) {
        this.kind = 0;
        this.content = content;
        this.key = key;
        this.args = args;
    }

    /**
     * Selects mode 1, and depth becomes the key passed to render.
     */
    public ItemContent(int depth, ItemProvider content, Object args) {
        kind = 1;
        this.content = content;
        this.key = depth;
        this.args = args;
    }
}
