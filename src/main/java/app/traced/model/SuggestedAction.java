/*
 * Each suggested action pairs a string resource id with a fixable flag. Only WIFI_DISCONNECT and
 * NONE are not fixable.
 */
package app.traced.model;

import app.traced.R;

public enum SuggestedAction {
  WIFI_DISCONNECT(R.string.action_wifi_disconnect, false),
  WIFI_LOCATION_PERMISSION_NEEDED(R.string.action_wifi_location_permission, true),
  GOOGLE_PLAY_ENABLE(R.string.action_google_play_enable, true),
  DEVICE_UPDATE_REQUIRED(R.string.action_update, true),
  NONE(R.string.action_none, false);

  /**
   * An Android string resource id rather than text, so callers resolve it through a Context or
   * Resources.
   */
  private final int description;
  private final boolean fixable;

  SuggestedAction(final int description, final boolean fixable) {
    this.description = description;
    this.fixable = fixable;
  }

  public int getDescription() {
    return description;
  }

  public boolean isFixable() {
    return fixable;
  }
}
