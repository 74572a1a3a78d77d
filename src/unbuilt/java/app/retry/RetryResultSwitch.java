/*
 * Maps ErrorType ordinals to switch case numbers: Transient to 1, Throttling to 2, and any other
 * constant stays at 0.
 */
package app.retry;

import app.errors.ErrorType;

public abstract class RetryResultSwitch {
    public static final int[] $SwitchMap$app$errors$ErrorType;

    static {
        int[] map = new int[ErrorType.values().length];
        // If a constant is missing from ErrorType at run time, it is skipped rather than failing
        // class initialization.
        try {
            map[ErrorType.Transient.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ErrorType.Throttling.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$errors$ErrorType = map;
    }
}
