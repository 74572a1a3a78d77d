/*
 * Enumerates the kinds of device risk, each tied to the ProtectionFeature that covers it and to a
 * flag read through isUsesIndicator. Only APP_INSTALLED and POLICY_DOCUMENT pass true. Every other
 * constant goes through the one-argument constructor, which sets the flag false.
 */
package app.traced.model.risk;

import app.traced.core.ProtectionFeature;

public enum RiskCategory {

    APP_INSTALLED(true, ProtectionFeature.INSTALL),
    WIFI(ProtectionFeature.WIFI),
    VPN_CONFIGURATION(ProtectionFeature.VPN_WEB),
    LINK_CHECKER_CONFIGURATION(ProtectionFeature.WEB),
    ADB_ENABLED(ProtectionFeature.DEVICE),
    OS_OUT_OF_DATE(ProtectionFeature.DEVICE),
    NOT_PATCHED(ProtectionFeature.DEVICE),
    PIN_NOT_SET(ProtectionFeature.DEVICE),
    ROOTED(ProtectionFeature.DEVICE),
    GPPS_DISABLED(ProtectionFeature.DEVICE),
    POLICY_DOCUMENT(true, ProtectionFeature.POLICY_DOCUMENT);

    private ProtectionFeature policy;

    private boolean usesIndicator;

    RiskCategory() {}

    RiskCategory(ProtectionFeature policy) {
        this.usesIndicator = false;
        this.policy = policy;
    }

    RiskCategory(boolean usesIndicator, ProtectionFeature policy) {
        this.usesIndicator = usesIndicator;
        this.policy = policy;
    }

    public ProtectionFeature getPolicy() {
        return policy;
    }

    public boolean isUsesIndicator() {
        return usesIndicator;
    }
}
