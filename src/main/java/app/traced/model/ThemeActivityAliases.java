/*
 * Each constant holds one activity alias name beginning with a dot. The field is not final, yet
 * only the constructor sets it.
 */
package app.traced.model;

public enum ThemeActivityAliases {
  DEFAULT(".ui.MainActivityDefault"),
  CYBERSMART(".ui.MainActivityCS"),
  TRUSTDPLUS(".ui.MainActivityTrustdPlus");

  private String activityAlias;

  ThemeActivityAliases(final String activityAlias) {
    this.activityAlias = activityAlias;
  }

  public String getActivityAlias() {
    return activityAlias;
  }
}
