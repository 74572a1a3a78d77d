package app.traced.model.event;

/**
 * Risk level of an event. Constants are stored by name (Room converters, Gson, the rc_risk string
 * resources); the hierarchy orders them, from INFO (lowest) to HIGH, and is what callers compare
 * with each other and with the integer risk resources (risk_level_*, risk_threshold_*, on the
 * same 0-100 scale).
 */
public enum EventRisk {
    INFO(0),
    LOW(25),
    MEDIUM(50),
    HIGH(75);

    private final int hierarchy;

    EventRisk(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public int getHierarchy() {
        return hierarchy;
    }
}
