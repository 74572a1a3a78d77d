/*
 * Supplier that reads its Lazy source on every call. Depending on index, it either builds a
 * ScopeBuilder from that value or invokes the value as a Supplier of an ItemProvider.
 */
package pager;

import functions.DatabaseAction;
import functions.Supplier;
import runtime.Lazy;

/** @noinspection unchecked*/
public final class Initializer implements Supplier {
    public final Lazy source;
    public final int index;

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                // Building a ScopeBuilder runs the stored block at once, so every invoke with
                // index 0 runs the block again on a fresh builder.
                return new ScopeBuilder((DatabaseAction) source.getValue());

            default:
                // Every index other than 0 takes this path.
                return (ItemProvider) ((Supplier) source.getValue()).invoke();
        }
    }

    public Initializer(Lazy lazySource, int index) {
        this.index = index;
        this.source = lazySource;
    }
}
