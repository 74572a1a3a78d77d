/*
 * A mutable holder for one dashboard tile: a title, alert and indicator counts with their titles,
 * an icon and a risk rating. The constructor fills only the title, both counts and the rating, so
 * alertTitle, icon and indicatorTitle stay null until their setters run.
 */
package app.traced.model;

import android.graphics.drawable.Drawable;

public class DashboardWidget {
  private String title;
  private int alertNumerator;
  private String alertTitle;
  private Drawable icon;
  private String indicatorTitle;
  private int indicatorNumerator;
  private int riskRating;

  /**
   * The alert title, indicator title and icon are left out here, so a widget built this way needs
   * their setters called before anything reads them.
   */
  public DashboardWidget(
      final String title,
      final int alertNumerator,
      final int indicatorNumerator,
      final int riskRating) {
    this.title = title;
    this.alertNumerator = alertNumerator;
    this.indicatorNumerator = indicatorNumerator;
    this.riskRating = riskRating;
  }

  public int getAlertNumerator() {
    return alertNumerator;
  }

  public String getAlertTitle() {
    return alertTitle;
  }

  public Drawable getIcon() {
    return icon;
  }

  public int getIndicatorNumerator() {
    return indicatorNumerator;
  }

  public String getIndicatorTitle() {
    return indicatorTitle;
  }

  public int getRiskRating() {
    return riskRating;
  }

  public String getTitle() {
    return title;
  }

  public void setAlertNumerator(final int alertNumerator) {
    this.alertNumerator = alertNumerator;
  }

  public void setAlertTitle(final String alertTitle) {
    this.alertTitle = alertTitle;
  }

  public void setIcon(final Drawable icon) {
    this.icon = icon;
  }

  public void setIndicatorNumerator(final int indicatorNumerator) {
    this.indicatorNumerator = indicatorNumerator;
  }

  public void setIndicatorTitle(final String indicatorTitle) {
    this.indicatorTitle = indicatorTitle;
  }

  public void setRiskRating(final int riskRating) {
    this.riskRating = riskRating;
  }

  public void setTitle(final String title) {
    this.title = title;
  }
}
