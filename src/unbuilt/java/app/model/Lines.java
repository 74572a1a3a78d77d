package app.model;

import app.text.StringUtil;

public abstract class Lines {
    public static final String marker;
    /** The marker twice, separated by a line break. */
    public static final String doubled;

    static {
        marker = StringUtil.create(10, "H");
        // Built from marker during class initialization, so the two always agree.
        doubled = marker + '\n' + marker;
    }
}
