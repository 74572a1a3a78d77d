/*
 * Names five transaction commands: ending, rolling back, and beginning in exclusive, immediate or
 * deferred mode. They are exposed as an EnumEntries list built once from values().
 */
package app.sqlite;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum TransactionType {
    END,
    ROLLBACK,
    BEGIN_EXCLUSIVE,
    BEGIN_IMMEDIATE,
    BEGIN_DEFERRED;

    private static final EnumEntries $entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $entries;
    }

}
