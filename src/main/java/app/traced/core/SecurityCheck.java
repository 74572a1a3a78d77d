/*
 * Device checks, each with a fixed key string; NOT_PASSWORD_PROTECTED's key is the positive
 * passwordProtected.
 */
package app.traced.core;

public enum SecurityCheck {
    ROOTED("rooted"),
    NOT_PASSWORD_PROTECTED("passwordProtected"),
    UNSUPPORTED_OS("unsupportedOS"),
    OUTDATED_SECURITY_PATCH("outdatedSecurityPatch"),
    ADB("adb"),
    GPPS("GPPS"),
    HUAWEI("HUAWEI");

    public final String prefKey;

    SecurityCheck(String prefKey) {
        this.prefKey = prefKey;
    }
}
