package app.sqlite;

import enums.EnumEntries;

import helpers.EnumSupport;

public enum TransactionType {
    END,
    ROLLBACK,
    BEGIN_EXCLUSIVE,
    BEGIN_IMMEDIATE,
    BEGIN_DEFERRED;

    /**
     * Built once from values(), so reordering the constants changes the order of the entries.
     */
    private static final EnumEntries $entries = EnumSupport.entriesOf(values());

    public static EnumEntries getEntries() {
        return $entries;
    }

}
