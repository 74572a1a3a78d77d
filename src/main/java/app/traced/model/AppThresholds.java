/*
 * Float constants in malware and suspicious pairs, one pair per app source category, with the
 * malware value above the suspicious one in every pair and the Play Store pair the highest. Three
 * int fields go through plain accessors, and being package-private, same-package code can also
 * write them directly.
 */
package app.traced.model;

public class AppThresholds {
  public static final float TRUSTED_APPSTORE_MALWARE_THRESHOLD = 0.97f;
  public static final float TRUSTED_APPSTORE_SUSPICIOUS_THRESHOLD = 0.90f;
  public static final float UNTRUSTED_APPSTORE_MALWARE_THRESHOLD = 0.97f;
  public static final float UNTRUSTED_APPSTORE_SUSPICIOUS_THRESHOLD = 0.90f;
  public static final float PLAYSTORE_MALWARE_THRESHOLD = 0.999f;
  public static final float PLAYSTORE_SUSPICIOUS_THRESHOLD = 0.97f;
  public static final float UNTRUSTED_SOURCE_MALWARE_THRESHOLD = 0.97f;
  public static final float UNTRUSTED_SOURCE_SUSPICIOUS_THRESHOLD = 0.90f;
  /**
   * All three start at 0 until their setters are called.
   */
  int lowGTE, mediumGTE, highGTE;

  public int getHighGTE() {
    return highGTE;
  }

  public int getLowGTE() {
    return lowGTE;
  }

  public int getMediumGTE() {
    return mediumGTE;
  }

  public void setHighGTE(final int highGTE) {
    this.highGTE = highGTE;
  }

  public void setLowGTE(final int lowGTE) {
    this.lowGTE = lowGTE;
  }

  public void setMediumGTE(final int mediumGTE) {
    this.mediumGTE = mediumGTE;
  }
}
