package app.text.bidi;

import java.util.ArrayList;

/**
 * Apps whose cloud verdict was still ANALYSING, waiting for the delayed re-scan (TaskRunnable
 * kind 6), and whether that re-scan is already scheduled.
 */
public final class AppRatingCache {
    public static AppRatingCache instance;

    public ArrayList pendingApps = new ArrayList();
    public boolean scheduled;
}
