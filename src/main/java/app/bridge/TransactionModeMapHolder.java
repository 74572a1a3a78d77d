/*
 * Holds the same ordinal table as TransactionModeMap, built separately: DEFERRED maps to 1,
 * IMMEDIATE to 2, EXCLUSIVE to 3, and unset slots stay 0.
 */
package app.bridge;

import androidx.room.Transactor.SQLiteTransactionType;

/**
 * Maps {@link TransactionMode} ordinals to switch case numbers.
 */
public abstract class TransactionModeMapHolder {

    /**
     * Case number by mode ordinal.
     */
    public static final int[] $SwitchMap$room$TransactionMode;

    static {
        // The length comes from the runtime enum, so every ordinal indexes in bounds; a missing
        // constant's NoSuchFieldError is swallowed and its slot keeps 0.
        int[] cases = new int[SQLiteTransactionType.values().length];
        try {
            cases[SQLiteTransactionType.DEFERRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cases[SQLiteTransactionType.IMMEDIATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cases[SQLiteTransactionType.EXCLUSIVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$room$TransactionMode = cases;
    }
}
