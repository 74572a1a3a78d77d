/*
 * A mutable risk record with fixed rating constants and fields for dynamic, static, overall, test
 * and machine-learning ratings, an event count and a hasRating flag. Each field is set only
 * through its own setter, and nothing here derives one rating from another. hasRating defaults to
 * false and is not tied to any rating value, so a record can hold nonzero ratings while hasRating
 * stays false.
 */
package app.traced.model;

public class RiskRating {
  /**
   * Shares the value 99 with MALWARE_APP_RISK_RATING, so comparing a rating to either constant
   * cannot tell the two apart.
   */
  public static final int HIGH_RISK_BLOCKED_APP = 99;
  public static final int MALWARE_APP_RISK_RATING = 99;
  public static final int SUSPICIOUS_APP_RISK_RATING = 65;
  public static final int LOW_RISK_ALLOWED_APP = 0;
  /**
   * An alias of LOW_RISK_ALLOWED_APP, both 0, which is also the default of every int rating field
   * here.
   */
  public static final int BENIGN_APP_RISK_RATING = LOW_RISK_ALLOWED_APP;
  private int dynamicRiskRating;
  private int eventCount;
  private boolean hasRating;
  private int overallRiskRating;
  private int overallStaticRating;
  private int testMLRating;
  /**
   * The only float rating; all the others are ints.
   */
  private float mlStaticRating;

  public int getDynamicRiskRating() {
    return dynamicRiskRating;
  }

  public int getEventCount() {
    return eventCount;
  }

  public float getMlStaticRating() {
    return mlStaticRating;
  }

  public int getOverallRiskRating() {
    return overallRiskRating;
  }

  public int getOverallStaticRating() {
    return overallStaticRating;
  }

  public int getTestMLRating() {
    return testMLRating;
  }

  public boolean hasRating() {
    return hasRating;
  }

  public void setDynamicRiskRating(final int dynamicRiskRating) {
    this.dynamicRiskRating = dynamicRiskRating;
  }

  public void setEventCount(final int eventCount) {
    this.eventCount = eventCount;
  }

  public void setHasRating(final boolean hasRating) {
    this.hasRating = hasRating;
  }

  public void setMlStaticRating(final float mlStaticRating) {
    this.mlStaticRating = mlStaticRating;
  }

  public void setOverallRiskRating(final int overallRiskRating) {
    this.overallRiskRating = overallRiskRating;
  }

  public void setOverallStaticRating(final int overallStaticRating) {
    this.overallStaticRating = overallStaticRating;
  }

  public void setTestMLRating(final int testMLRating) {
    this.testMLRating = testMLRating;
  }

  /**
   * Prints only hasRating, overallRiskRating, eventCount and overallStaticRating;
   * dynamicRiskRating, testMLRating and mlStaticRating are left out of log output.
   */
  @Override
  public String toString() {
    return "RiskRating{"
        + "hasRating="
        + hasRating
        + ", overallRiskRating="
        + overallRiskRating
        + ", eventCount="
        + eventCount
        + ", overallStaticRating="
        + overallStaticRating
        + '}';
  }
}
