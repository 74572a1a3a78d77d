package app.traced.core;

/**
 * Enum to identify different sync tasks.
 */
public enum SyncType {
  /**
   * Each value tags the sync that a setSyncState call reports on.
   */
  HEARTBEAT, APPS, EVENTS, POLICY, DEFINITIONS, WEB_PROTECTION_RULES, POLICY_DOCUMENT;
}
