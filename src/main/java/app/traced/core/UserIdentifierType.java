/*
 * Kinds of identifier that can describe a user, device or policy; one of them is marked
 * deprecated.
 */
package app.traced.core;

public enum UserIdentifierType {
    PASSWORD,
    USERNAME,
    @Deprecated
    UNIQUE_USER_IDENTIFIER,
    USER_ID,
    MDM_DEVICE_ID,
    CONTROL_DEVICE_ID,
    CONTROL_NAME,
    EMAIL,
    POLICY_ID
}
