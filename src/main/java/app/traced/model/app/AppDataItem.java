/*
 * A type/value pair that App serializes into its app_data array; its getters substitute the
 * UNKNOWN label or an empty string for null fields.
 */
package app.traced.model.app;

public class AppDataItem {

    public String type;
    public String value;

    public String getType() {
        return (type == null) ? AppDataType.UNKNOWN.field() : type;
    }

    public String getValue() {
        return (value == null) ? "" : value;
    }

    public void setType(AppDataType type) {
        this.type = type.field();
    }

    public void setValue(String value) {
        this.value = value;
    }
}
