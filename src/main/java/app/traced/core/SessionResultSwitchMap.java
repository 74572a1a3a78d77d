package app.traced.core;

import com.amplifyframework.auth.result.AuthSessionResult;

/**
 * Maps the ordinal of each AuthSessionResult.Type to a case number for switch statements: 1 for
 * SUCCESS and 2 for FAILURE. Any other constant stays 0.
 */
public abstract class SessionResultSwitchMap {
    public static final int[] $SwitchMap$com$amplifyframework$auth$result$AuthSessionResult$Type =
            new int[AuthSessionResult.Type.values().length];

    static {
        // Catching NoSuchFieldError leaves a slot at 0 if the library lacks that constant, instead
        // of failing class initialisation.
        try {
            $SwitchMap$com$amplifyframework$auth$result$AuthSessionResult$Type[AuthSessionResult.Type.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$amplifyframework$auth$result$AuthSessionResult$Type[AuthSessionResult.Type.FAILURE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
