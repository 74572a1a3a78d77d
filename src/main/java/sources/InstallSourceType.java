package sources;

/**
 * Where an app was installed from, as AppRiskHelper groups installer packages: the Play Store, a
 * trusted marketplace (InstallSourceClassifier.trustedMarketplaces), any other installer, or none.
 */
public enum InstallSourceType {
    GOOGLE_PLAY,
    NO_SOURCE,
    TRUSTED_MARKETPLACE,
    UNTRUSTED_MARKETPLACE
}
