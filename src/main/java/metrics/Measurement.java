package metrics;

/**
 * The shared holder of the ML measurement reports. AppUpdateReceiver creates it once before it
 * resets the measurement upload count; the holder itself keeps only its kind.
 */
public final class Measurement {
    public static Measurement instance;

    public final int kind;

    public Measurement(int kind) {
        this.kind = kind;
    }
}
