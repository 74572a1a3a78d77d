/*
 * Pairs an enabled flag with an optional string; string-built values are never enabled.
 */
package app.traced.core;

public final class StatusValue {
	public final boolean enabled;
	public String value;

	public StatusValue(boolean enabled) {
		this.enabled = enabled;
	}
	
	public StatusValue(String value) {
		this.enabled = false;
		this.value = value;
	}
}
