package app.traced.core;

import java.util.function.IntPredicate;

/**
 * Keeps only the code points 0-9, A-Z and a-z.
 */
public final class AlphanumericFilter implements IntPredicate {

    @Override
    public boolean test(int value) {
        return (value >= '0' && value <= '9') || (value >= 'A' && value <= 'Z') || (value >= 'a' && value <= 'z');
    }
}
