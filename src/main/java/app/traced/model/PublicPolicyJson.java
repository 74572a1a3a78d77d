/*
 * A mutable settings holder with plain accessors. Both OS version ints default to 0 when unset,
 * whereas the boxed Float and Boolean fields and the version list stay null, so callers can tell a
 * missing value from a zero or false one. Any caller unboxing a Float or Boolean getter result
 * must check it for null first, because unboxing null throws NullPointerException.
 */
package app.traced.model;

import java.util.List;

public class PublicPolicyJson {

  /**
   * A primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
   */
  private int androidMinimumSupportedOSVersion;
  /**
   * These four upload thresholds are boxed, so each returns null when unset; none falls back to
   * another or to the AppThresholds constants here.
   */
  private Float appCloudUploadThreshold;
  private Float appTrustedMarketplaceCloudUploadThreshold;
  private Float appUntrustedMarketplaceCloudUploadThreshold;
  private Float appUntrustedSourceCloudUploadThreshold;
  /**
   * Null when unset; the getter returns this same list, so changes by callers modify this object's
   * state.
   */
  private List<String> blockCommunicationVersions;
  private int chromeOSMinimumSupportedOSVersion;
  private Float phishingLinkMLThreshold;
  /**
   * Boxed Boolean with three states: true, false, or null when unset.
   */
  private Boolean scanLinksWithControl;

  public int getAndroidMinimumSupportedOSVersion() {
    return androidMinimumSupportedOSVersion;
  }

  public Float getAppCloudUploadThreshold() {
    return appCloudUploadThreshold;
  }

  public Float getAppTrustedMarketplaceCloudUploadThreshold() {
    return appTrustedMarketplaceCloudUploadThreshold;
  }

  public Float getAppUntrustedMarketplaceCloudUploadThreshold() {
    return appUntrustedMarketplaceCloudUploadThreshold;
  }

  public Float getAppUntrustedSourceCloudUploadThreshold() {
    return appUntrustedSourceCloudUploadThreshold;
  }

  public List<String> getBlockCommunicationVersions() {
    return blockCommunicationVersions;
  }

  public int getChromeOSMinimumSupportedOSVersion() {
    return chromeOSMinimumSupportedOSVersion;
  }

  public Float getPhishingLinkMLThreshold() {
    return phishingLinkMLThreshold;
  }

  /**
   * Returns the boxed value, so an if test on a null result throws NullPointerException when Java
   * unboxes it.
   */
  public Boolean getScanLinksWithControl() {
    return scanLinksWithControl;
  }

  public void setAndroidMinimumSupportedOSVersion(final int androidMinimumSupportedOSVersion) {
    this.androidMinimumSupportedOSVersion = androidMinimumSupportedOSVersion;
  }

  public void setAppCloudUploadThreshold(final Float appCloudUploadThreshold) {
    this.appCloudUploadThreshold = appCloudUploadThreshold;
  }

  public void setAppTrustedMarketplaceCloudUploadThreshold(
      final Float appTrustedMarketplaceCloudUploadThreshold) {
    this.appTrustedMarketplaceCloudUploadThreshold = appTrustedMarketplaceCloudUploadThreshold;
  }

  public void setAppUntrustedMarketplaceCloudUploadThreshold(
      final Float appUntrustedMarketplaceCloudUploadThreshold) {
    this.appUntrustedMarketplaceCloudUploadThreshold = appUntrustedMarketplaceCloudUploadThreshold;
  }

  public void setAppUntrustedSourceCloudUploadThreshold(
      final Float appUntrustedSourceCloudUploadThreshold) {
    this.appUntrustedSourceCloudUploadThreshold = appUntrustedSourceCloudUploadThreshold;
  }

  public void setBlockCommunicationVersions(final List<String> blockCommunicationVersions) {
    this.blockCommunicationVersions = blockCommunicationVersions;
  }

  public void setChromeOSMinimumSupportedOSVersion(final int chromeOSMinimumSupportedOSVersion) {
    this.chromeOSMinimumSupportedOSVersion = chromeOSMinimumSupportedOSVersion;
  }

  public void setPhishingLinkMLThreshold(final Float phishingLinkMLThreshold) {
    this.phishingLinkMLThreshold = phishingLinkMLThreshold;
  }

  public void setScanLinksWithControl(final Boolean scanLinksWithControl) {
    this.scanLinksWithControl = scanLinksWithControl;
  }
}
