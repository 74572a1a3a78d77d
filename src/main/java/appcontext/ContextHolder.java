package appcontext;

import android.content.Context;

/**
 * Holds the context of the running VPN service for code that has none of its own. instance is
 * created once under lock.
 */
public final class ContextHolder {
    public static volatile ContextHolder instance;
    public static final Object lock = new Object();

    public Context context;
}
