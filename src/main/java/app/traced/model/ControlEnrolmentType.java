/*
 * Two flags per enrolment kind, fixed at construction: PERSONAL is the only constant with both
 * flags false, while NOT_ENROLLED and CORPORATE have both true.
 */
package app.traced.model;

public enum ControlEnrolmentType {
  NOT_ENROLLED(true, true),
  PERSONAL(false, false),
  CORPORATE(true, true);

  private final boolean syncAssociatedAppsWithEvents;
  private final boolean allowIgnoring;

  ControlEnrolmentType(final boolean syncAssociatedAppsWithEvents, final boolean allowIgnoring) {
    this.syncAssociatedAppsWithEvents = syncAssociatedAppsWithEvents;
    this.allowIgnoring = allowIgnoring;
  }

  public boolean isAllowIgnoring() {
    return allowIgnoring;
  }

  public boolean isSyncAssociatedAppsWithEvents() {
    return syncAssociatedAppsWithEvents;
  }
}
