package app.traced.model;

/**
 * Risk level of an event, as shown on the event screen (highest first).
 */
public enum RiskRatingLevel {
    HIGH,
    MEDIUM,
    LOW,
    INFO
}
