/*
 * Lists the kinds of configuration source and exposes its constants as one cached Kotlin entries
 * list.
 */
package app.config2;

import kotlin.enums.EnumEntries;

public enum ConfigSourceType {
    PROFILE,
    SSO_SESSION,
    SERVICES,
    UNKNOWN;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
