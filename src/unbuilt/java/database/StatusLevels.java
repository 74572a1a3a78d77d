package database;

import c3.g_2;

/**
 * In these eleven constants the second value runs from 2 to 12 without repeats. Only riskLow and
 * riskMedium have a nonzero first value.
 */
public abstract class StatusLevels {
   public static final g_2 riskLow = new g_2(1, 2, 9);
   public static final g_2 riskMedium = new g_2(2, 3, 10);
   public static final g_2 riskNone = new g_2(0, 4, 11);
   public static final g_2 riskElevated = new g_2(0, 5, 12);
   public static final g_2 riskHigh = new g_2(0, 6, 13);
   public static final g_2 riskSevere = new g_2(0, 7, 14);
   public static final g_2 riskCritical = new g_2(0, 8, 15);
   public static final g_2 riskUnknown = new g_2(0, 9, 16);
   public static final g_2 riskPending = new g_2(0, 10, 17);
   public static final g_2 riskStale = new g_2(0, 11, 7);
   public static final g_2 riskExpired = new g_2(0, 12, 8);
}
