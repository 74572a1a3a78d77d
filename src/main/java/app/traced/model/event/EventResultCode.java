package app.traced.model.event;

/**
 * Result codes of recorded events. The code is stored with the event, sent to the console, and
 * names (with the prefixes "rc" and "rc_risk") the string resources that hold the event's title
 * and its risk. Ranges: 11xx Wi-Fi
 * (tens digit 2 plain, 4 with a man-in-the-middle sign), 12xx device checks (120x a failing
 * check, 122x the same check passing), 9xx apps, 21xx web protection, 22xx policy documents,
 * 23xx features disabled by policy, 30xx enrolment and services.
 */
public enum EventResultCode {
    // Wi-Fi
    WIFI_DISCONNECTION(1100),
    TRUSTED_WIFI_CONNECTION(1120),
    STRONG_SECURED_WIFI_CONNECTION(1121),
    WEAK_SECURED_WIFI_CONNECTION(1122),
    UNSECURED_WIFI_CONNECTION(1123),
    UNKNOWN_WIFI_CONNECTION(1128),
    STRONG_SECURED_WIFI_CONNECTION_MITM(1141),
    WEAK_SECURED_WIFI_CONNECTION_MITM(1142),
    UNSECURED_WIFI_CONNECTION_MITM(1143),
    UNKNOWN_WIFI_CONNECTION_MITM(1148),

    // Device checks
    ROOT_ENABLED(1200),
    OS_NOT_PATCHED(1201),
    PLAY_PROTECT_DISABLED(1202),
    PASSWORD_DISABLED(1203),
    UNSUPPORTED_OS(1204),
    ADB_ENABLED(1205),
    ROOT_DISABLED(1220),
    OS_PATCHED(1221),
    PLAY_PROTECT_ENABLED(1222),
    PASSWORD_ENABLED(1223),
    SUPPORTED_OS(1224),
    ADB_DISABLED(1225),

    // App scans
    APP_INFO(950),
    APP_LOW(951),
    APP_MEDIUM(952),
    APP_HIGH(953),

    // Web protection
    WEB_LINK_KNOWN_THREAT(2100),
    WEB_LINK_PHISHING(2101),
    WEB_LINK_NOTIFIED_USER(2102),
    VPN_WEB_PROTECTION_CONFIGURED(2110),
    VPN_PROTECTION_NOT_CONFIGURED(2111),
    LINK_CHECKER_PROTECTION_CONFIGURED(2120),
    LINK_CHECKER_NOT_CONFIGURED(2121),

    // Features disabled by policy
    POLICY_WIFI_PROTECTION_DISABLED(2301),
    POLICY_APPS_DISABLED(2302),
    POLICY_DEVICE_PROTECTION_DISABLED(2303),
    POLICY_LOCAL_WEB_PROTECTION_DISABLED(2304),
    POLICY_VPN_WEB_PROTECTION_DISABLED(2305),
    POLICY_POLICY_DOCUMENTS_DISABLED(2306),

    // Enrolment and services
    CONTROL_ENROLMENT_COMPLETED(3000),
    SERVICE_START(3100);

    private final int code;

    EventResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
