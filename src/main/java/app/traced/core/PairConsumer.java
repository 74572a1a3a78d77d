package app.traced.core;

import java.util.function.BiConsumer;

/**
 * Mode 0 appends the second StringBuilder to the first; other modes do nothing here.
 */
public final class PairConsumer implements BiConsumer {
    public final int mode;

    public PairConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                ((StringBuilder) obj).append((StringBuilder) obj2);
                return;
        }
    }
}
