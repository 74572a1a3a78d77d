package app.model;

import kotlin.text.StringsKt;

public abstract class Lines {
    public static final String marker;
    /** The marker twice, separated by a line break. */
    public static final String doubled;

    static {
        marker = StringsKt.repeat("H", 10);
        // Built from marker during class initialization, so the two always agree.
        doubled = marker + '\n' + marker;
    }
}
