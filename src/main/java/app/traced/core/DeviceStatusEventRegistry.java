/*
 * Maps each device issue's state to a prebuilt DEVICE event and resets the stored issue flags.
 * Preference keys come from DeviceIssue, and the constructor fills the events map with one entry
 * for each state of each issue, keyed by the preference key plus a ":true" or ":false" suffix.
 * Every entry is built by buildEvent. resetPreferences writes baseline flags into the "app.traced"
 * shared preferences, the same file ControlStatusHandler writes the controlled type to.
 */
package app.traced.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.traced.database.entities.Event;
import app.traced.model.event.EventResultCode;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.ml.malware.KeyFormatter;
import app.traced.model.risk.RiskCategory;

import java.util.HashMap;

/**
 * Lookup for DEVICE event data
 */
public final class DeviceStatusEventRegistry {
  public static final String unsupportedOsKey = DeviceIssue.UNSUPPORTED_OS.getPrefKey();
  public static final String notPatchedKey = DeviceIssue.NOT_PATCHED.getPrefKey();
  public static final String gppsDisabledKey = DeviceIssue.GPPS_DISABLED.getPrefKey();
  public static final String adbEnabledKey = DeviceIssue.ADB_ENABLED.getPrefKey();
  public static final String rootedKey = DeviceIssue.DEVICE_ROOTED.getPrefKey();
  public static final String passwordProtectedKey = DeviceIssue.DEVICE_PASSWORD_PROTECTED.getPrefKey();

  public static DeviceStatusEventRegistry instance;

  /**
   * Keyed by preference key and state, for example "app.traced.device.rooted:true", which holds
   * the HIGH-risk "Device root detected" event.
   */
  public final HashMap events = new HashMap<>();

  /**
   * Writes the baseline state: every issue flag is false except password protection. Each baseline
   * state matches the INFO, risk-resolving entry in events, such as "No Root Access Detected",
   * "Device updated" or "Device password protected".
   */
  public static void resetPreferences(Context ctx) {
    SharedPreferences prefs = ctx.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
    prefs.edit().putBoolean(DeviceIssue.UNSUPPORTED_OS.getPrefKey(), false).apply();
    prefs.edit().putBoolean(DeviceIssue.NOT_PATCHED.getPrefKey(), false).apply();
    prefs.edit().putBoolean(DeviceIssue.GPPS_DISABLED.getPrefKey(), false).apply();
    prefs.edit().putBoolean(DeviceIssue.ADB_ENABLED.getPrefKey(), false).apply();
    prefs.edit().putBoolean(DeviceIssue.DEVICE_ROOTED.getPrefKey(), false).apply();
    prefs.edit().putBoolean(DeviceIssue.DEVICE_PASSWORD_PROTECTED.getPrefKey(), true).apply(); // default to true
  }

  /**
   * Each issue gets a HIGH-risk entry with resolvesRisk false for its bad state and an INFO entry
   * with resolvesRisk true for its good state, both under the same RiskCategory. Which suffix
   * counts as bad follows the key's meaning: ":true" for unsupported OS, not patched, Play Protect
   * disabled, ADB enabled and rooted, but ":false" for password protected.
   */
  public DeviceStatusEventRegistry() {
    // For example, a rooted flag of false maps to ROOT_DISABLED, INFO risk and "No Root Access
    // Detected", resolving the ROOTED category.
    events.put(KeyFormatter.concat(new StringBuilder(), rootedKey, ":false"), buildEvent(EventType.DEVICE, EventResultCode.ROOT_DISABLED.getCode(), EventRisk.INFO, "No Root Access Detected", true, RiskCategory.ROOTED));
    events.put(rootedKey + ":true", buildEvent(EventType.DEVICE, EventResultCode.ROOT_ENABLED.getCode(), EventRisk.HIGH, "Device root detected", false, RiskCategory.ROOTED));
    events.put(KeyFormatter.concat(new StringBuilder(), passwordProtectedKey, ":true"), buildEvent(EventType.DEVICE, EventResultCode.PASSWORD_ENABLED.getCode(), EventRisk.INFO, "Device password protected", true, RiskCategory.PIN_NOT_SET));
    events.put(passwordProtectedKey + ":false", buildEvent(EventType.DEVICE, EventResultCode.PASSWORD_DISABLED.getCode(), EventRisk.HIGH, "Device not password protected", false, RiskCategory.PIN_NOT_SET));
    events.put(KeyFormatter.concat(new StringBuilder(), unsupportedOsKey, ":true"), buildEvent(EventType.DEVICE, EventResultCode.UNSUPPORTED_OS.getCode(), EventRisk.HIGH, "OS not supported by Android", false, RiskCategory.OS_OUT_OF_DATE));
    events.put(unsupportedOsKey + ":false", buildEvent(EventType.DEVICE, EventResultCode.SUPPORTED_OS.getCode(), EventRisk.INFO, "OS supported by Android", true, RiskCategory.OS_OUT_OF_DATE));
    events.put(KeyFormatter.concat(new StringBuilder(), notPatchedKey, ":true"), buildEvent(EventType.DEVICE, EventResultCode.OS_NOT_PATCHED.getCode(), EventRisk.HIGH, "Device requires update", false, RiskCategory.NOT_PATCHED));
    events.put(notPatchedKey + ":false", buildEvent(EventType.DEVICE, EventResultCode.OS_PATCHED.getCode(), EventRisk.INFO, "Device updated", true, RiskCategory.NOT_PATCHED));
    events.put(KeyFormatter.concat(new StringBuilder(), gppsDisabledKey, ":true"), buildEvent(EventType.DEVICE, EventResultCode.PLAY_PROTECT_DISABLED.getCode(), EventRisk.HIGH, "Google Play Protect disabled", false, RiskCategory.GPPS_DISABLED));
    events.put(gppsDisabledKey + ":false", buildEvent(EventType.DEVICE, EventResultCode.PLAY_PROTECT_ENABLED.getCode(), EventRisk.INFO, "Google Play Protect enabled", true, RiskCategory.GPPS_DISABLED));
    events.put(KeyFormatter.concat(new StringBuilder(), adbEnabledKey, ":false"), buildEvent(EventType.DEVICE, EventResultCode.ADB_DISABLED.getCode(), EventRisk.INFO, "Android Debug Bridge disabled", true, RiskCategory.ADB_ENABLED));
    events.put(adbEnabledKey + ":true", buildEvent(EventType.DEVICE, EventResultCode.ADB_ENABLED.getCode(), EventRisk.HIGH, "Android Debug Bridge enabled", false, RiskCategory.ADB_ENABLED));
  }

  /**
   * Creates a new Event on each call, so no two map entries share an object; only these six fields
   * are set here.
   */
  public static Event buildEvent(EventType type, int resultCode, EventRisk riskRating, String indicator, boolean resolvesRisk, RiskCategory category) {
    Event result = new Event();
    result.setEventType(type);
    result.setResultCode(resultCode);
    result.setRiskRating(riskRating);
    result.setIndicator(indicator);
    result.setRiskCategory(category);
    result.setResolvesRiskCategory(resolvesRisk);
    return result;
  }
}
