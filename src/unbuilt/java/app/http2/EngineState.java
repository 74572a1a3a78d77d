package app.http2;

/**
 * Four states, in declaration order. The entries are built once from values().
 */
public enum EngineState {
    NOT_INITIALIZED,
    INITIALIZED,
    EXPLICIT_CONFIG,
    EXPLICIT_ENGINE;

    private static final H9.a_2 $ENTRIES = P4.a_2.r(values());

    public static H9.a_2 getEntries() {
        return $ENTRIES;
    }
}
