/*
 * Lists device security issues, each tied to a preference key; DeviceStatusEventRegistry uses
 * these keys both to store issue flags and to look up the event for each flag state.
 */
package app.traced.core;

/**
 * Device issues with their preference keys.
 */
public enum DeviceIssue {
	UNSUPPORTED_OS("app.traced.device.unsupportedOS"),
	NOT_PATCHED("app.traced.device.notPatched"),
    GPPS_DISABLED("app.traced.device.GPPSDisabled"),
    ADB_ENABLED("app.traced.device.adbEnabled"),
    DEVICE_ROOTED("app.traced.device.rooted"),
    DEVICE_PASSWORD_PROTECTED("app.traced.device.passwordProtected");
	
	final String prefKey;

	DeviceIssue(String prefKey) {
		this.prefKey = prefKey;
  }

  public String getPrefKey() {
	  return prefKey;
  }
}
