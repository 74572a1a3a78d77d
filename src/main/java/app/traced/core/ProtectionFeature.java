/*
 * Lists the protection features, each with the preference key that stores its state, the default
 * used when nothing is stored, whether the value is a string rather than a boolean, and an
 * optional event result code. A static name map lets callers look features up by name in any case.
 * FeatureSettings.isFeatureEnabled reads these fields to decide whether a feature is on.
 */
package app.traced.core;

import app.traced.model.event.EventResultCode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public enum ProtectionFeature {
    /**
     * The arguments are the key, the default when unset, the string-backed flag and the event
     * result code; CAMERA defaults to on and has no code.
     */
    CAMERA("app.traced.config.camera_enabled", true, false, Optional.empty()),
    MICROPHONE("app.traced.config.microphone_enabled", true, false, Optional.empty()),
    /**
     * LOCATION defaults to off, as do VPN_WEB, BLOCK_ACCESS_TO_MALICIOUS_LINKS,
     * WEB_ML_CLOUD_LOOKUP, POLICY_DOCUMENT and TRAINING; the rest default to on.
     */
    LOCATION("app.traced.config.location_enabled", false, false, Optional.empty()),
    /**
     * Only WIFI, INSTALL, DEVICE, WEB, VPN_WEB and POLICY_DOCUMENT carry an event result code.
     */
    WIFI("app.traced.config.wifi_enabled", true, false, Optional.of(EventResultCode.POLICY_WIFI_PROTECTION_DISABLED)),
    WIFI_LOCATION_PERMISSION("app.traced.config.wifi_permission_location_enabled", true, false, Optional.empty()),
    INSTALL("app.traced.config.install_enabled", true, false, Optional.of(EventResultCode.POLICY_APPS_DISABLED)),
    SCREEN_RECORDING("app.traced.config.display_enabled", true, false, Optional.empty()),
    PHONE_CALLS("app.traced.config.phonecall_enabled", true, false, Optional.empty()),
    DEVICE("app.traced.config.deviceprotection_enabled", true, false, Optional.of(EventResultCode.POLICY_DEVICE_PROTECTION_DISABLED)),
    WEB("app.traced.config.webprotection_enabled", true, false, Optional.of(EventResultCode.POLICY_LOCAL_WEB_PROTECTION_DISABLED)),
    VPN_WEB("app.traced.config.webprotection_vpn_enabled", false, false, Optional.of(EventResultCode.POLICY_VPN_WEB_PROTECTION_DISABLED)),
    BLOCK_ACCESS_TO_MALICIOUS_LINKS("app.traced.config.block_access_to_malicious_links_enabled", false, false, Optional.empty()),
    SECURITY_PATCH("app.traced.config.security_patch_protection_enabled", true, false, Optional.empty()),
    WEB_ML_CLOUD_LOOKUP("app.traced.config.webprotection_ml_lookup_enabled", false, false, Optional.empty()),
    POLICY_DOCUMENT("app.traced.config.policy_documents_enabled", false, false, Optional.of(EventResultCode.POLICY_POLICY_DOCUMENTS_DISABLED)),
    /**
     * TRAINING is the only string-backed feature, so isFeatureEnabled ignores its default and
     * counts it as enabled whenever a non-empty string is stored.
     */
    TRAINING("app.traced.config.training_url", false, true, Optional.empty());

    /**
     * Keys are the constant names, which are already upper case.
     */
    private static final Map<String, ProtectionFeature> lookup = new HashMap();
    final boolean defaultStatus;
    final Optional<EventResultCode> eventResultCode;
    final boolean isString;
    final String sharedPrefsKey;

    ProtectionFeature(String sharedPrefsKey, boolean defaultStatus, boolean isString, Optional<EventResultCode> eventResultCode) {
        this.sharedPrefsKey = sharedPrefsKey;
        this.defaultStatus = defaultStatus;
        this.isString = isString;
        this.eventResultCode = eventResultCode;
    }

    /**
     * Upper-cases with Locale.ROOT so the lookup does not depend on the device locale. For
     * example, get("vpn_web") returns VPN_WEB, an unknown name returns null, and a null argument
     * throws NullPointerException.
     */
    public static ProtectionFeature get(String str) {
        return lookup.get(str.toUpperCase(Locale.ROOT));
    }

    public boolean getDefaultStatus() {
        return this.defaultStatus;
    }

    public Optional<EventResultCode> getEventResultCode() {
        return this.eventResultCode;
    }

    public String getSharedPrefsKey() {
        return this.sharedPrefsKey;
    }

    static {
        // The map is filled here rather than in the constructor because an enum's constructors
        // cannot use its static fields, which are not yet initialised when the constants are
        // built.
        for (ProtectionFeature protectionFeature : values()) {
            lookup.put(protectionFeature.name(), protectionFeature);
        }
    }
}
