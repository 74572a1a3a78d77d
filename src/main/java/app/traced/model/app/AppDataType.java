/*
 * Lists the kinds of AppDataItem entries, each carrying the lowercase key stored as an item's
 * type; getType falls back to UNKNOWN's key.
 */
package app.traced.model.app;

public enum AppDataType {
    PERMISSION("permission"),
    INTENT("intent"),
    DEVICE_OS_VERSION("device_os_version"),
    DEVICE_MODEL("device_model"),
    DEVICE_MANUFACTURER("device_manufacturer"),
    TRACED_VERSION("traced_version"),
    UNKNOWN("");

    private final String field;
    AppDataType(String string) {
        this.field = string;
    }

    public String field() {
        return field;
    }
}
