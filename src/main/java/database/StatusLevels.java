/*
 * Holds eleven shared AppMigration constants, each built once from three int arguments. In
 * declaration order, the second argument rises from 2 to 12. The first is 1 and 2 for the first
 * two constants and 0 for the rest. The third runs from 9 to 17, then ends with 7 and 8.
 */
package database;

public abstract class StatusLevels {
   public static final AppMigration riskLow = new AppMigration(1, 2, 9);
   public static final AppMigration riskMedium = new AppMigration(2, 3, 10);
   public static final AppMigration riskNone = new AppMigration(0, 4, 11);
   public static final AppMigration riskElevated = new AppMigration(0, 5, 12);
   public static final AppMigration riskHigh = new AppMigration(0, 6, 13);
   public static final AppMigration riskSevere = new AppMigration(0, 7, 14);
   public static final AppMigration riskCritical = new AppMigration(0, 8, 15);
   public static final AppMigration riskUnknown = new AppMigration(0, 9, 16);
   public static final AppMigration riskPending = new AppMigration(0, 10, 17);
   public static final AppMigration riskStale = new AppMigration(0, 11, 7);
   public static final AppMigration riskExpired = new AppMigration(0, 12, 8);
}
