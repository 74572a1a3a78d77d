package app.traced.core;

import com.amplifyframework.util.UserAgent;

import java.util.function.BiConsumer;

/**
 * Mode 0 appends the second StringBuilder to the first. Every other mode passes both arguments,
 * cast to String, to UserAgent.a.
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
            default:
                UserAgent.a((String) obj, (String) obj2);
                return;
        }
    }
}
