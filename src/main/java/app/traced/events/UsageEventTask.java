/*
 * Records one sensor or display usage event: run queries recent usage statistics, matches them
 * against apps found by AssociatedAppScanner, derives a numeric result code, maps that code to a
 * risk level through string resources, then saves the event with its associated apps and updates
 * counters in shared preferences. The constructor only stores inputs; all work, including database
 * access, happens in run, which fills the event, indicator and baseResultCode fields as it goes.
 * The result code is the event type's base plus an offset chosen by the foreground position of the
 * first matched app and by the keyguard and screen flags.
 */
package app.traced.events;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;

import amplify.DateUtils;
import amplify.ItemFilter;

import app.storage.AppDatabaseHelper;
import app.traced.R;
import app.traced.apk.RiskStateHelper;
import app.traced.database.entities.Event;
import app.traced.events2.AssociatedAppScanner;
import app.traced.events2.EventRecorder;
import app.traced.model.app.AssociatedApp;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.ml.malware.KeyFormatter;
import app.traced.notify.WorkDatabaseHelper;

import app.traced.logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class UsageEventTask implements Runnable {
    public final UsageStatsManager usageStatsManager;
    public final EventType eventType;
    public final long timestamp;
    /**
     * Assigned in run, not in the constructor, so it is null until run starts.
     */
    public AppDatabaseHelper eventStore;
    public final Context context;
    public Event event;
    /**
     * Stays "Unknown" unless a matched app sets it; LOCATION events always end with "Unknown".
     */
    public String indicator = "Unknown";
    public final boolean keyguardShown;
    public final boolean screenInteractive;
    /**
     * Left at 0 for event types missing from run's switch, so such events get a bare offset as
     * their code, e.g. 20, or 0 with no match.
     */
    public int baseResultCode = 0;

    public UsageEventTask(Context context, long timestamp, EventType eventType,
                          boolean keyguardShown, boolean screenInteractive, UsageStatsManager usageStatsManager) {
        this.context = context;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.usageStatsManager = usageStatsManager;
        this.keyguardShown = keyguardShown;
        this.screenInteractive = screenInteractive;
    }

    @Override
    public void run() {
        long eventTimestamp = timestamp;
        eventStore = AppDatabaseHelper.getInstance(context);
        event = new Event();

        // Creates the shared scanner instance when none exists yet.
        if (AssociatedAppScanner.instance == null) {
            AssociatedAppScanner.instance = new AssociatedAppScanner();
        }
        // usage stats from one minute before until ten seconds after the event
        List<UsageStats> foregroundUsageStats = new ArrayList<>();
        try {
            // If the query throws, the list stays empty, so no offset is added and the code equals
            // the base value, e.g. 600 for LOCATION.
            foregroundUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, eventTimestamp - 60000L, eventTimestamp + 10000L);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        if (AssociatedAppScanner.instance == null) {
            AssociatedAppScanner.instance = new AssociatedAppScanner();
        }
        // The map is keyed by package name, which is how the foreground loop below looks apps up.
        HashMap<String, AssociatedApp> associatedApps = AssociatedAppScanner.findAssociatedApps(eventType, foregroundUsageStats, context, eventTimestamp);

        switch (eventType) {
            case CAMERA:
                baseResultCode = 400;
                break;
            case MICROPHONE:
                baseResultCode = 500;
                break;
            case LOCATION:
                baseResultCode = 600;
                break;
            case PHONECALL:
                baseResultCode = 700;
                break;
            case PHONECALLREC:
                baseResultCode = 800;
                break;
            case DISPLAY:
                baseResultCode = 1000;
                break;
        }

        int resultCode = baseResultCode;
        int foregroundPosition = 1;
        if (foregroundUsageStats.size() > 0) {
            // Keeps entries passing ItemFilter(7) and orders them by last-used time, newest first,
            // so position 1 is the most recently used app.
            List<UsageStats> foregroundApps = (List<UsageStats>) foregroundUsageStats
                    .stream().filter(new ItemFilter(7)).sorted(Comparator.comparing(UsageStats::getLastTimeUsed)
                            .reversed()).collect(Collectors.toList());

            boolean primaryForegroundApp = true;
            // foregroundPosition counts every filtered entry, matched or not; an app third in
            // recency gets position 3 even when the first two have no association.
            for (UsageStats usageStats : foregroundApps) {
                String packageName = usageStats.getPackageName();

                AssociatedApp associatedApp = associatedApps.get(packageName);
                // Every matched app gets its foreground time and position recorded, but only the
                // first match in recency order changes the code.
                if (associatedApp != null) {
                    associatedApp.setTotalTimeInForeground(usageStats.getTotalTimeInForeground());
                    associatedApp.setLastTimeInForeground(usageStats.getLastTimeUsed());
                    associatedApp.setForegroundPosition(foregroundPosition);

                    // only the first associated app in foreground order decides the result code offset
                    if (primaryForegroundApp) {
                        primaryForegroundApp = false;

                        // stop here if android auto is among the associated apps
                        if (resultCode == 1000 && associatedApps.containsKey("com.google.android.projection.gearhead")) {
                            resultCode += 90;
                            break;
                        }

                        // the app is within the top 3 foreground positions
                        if (foregroundPosition <= 3) {
                            if (!keyguardShown) {
                                resultCode += 20;
                                indicator = packageName;
                                associatedApp.setCertainty(50);
                            } else if (!screenInteractive) {
                                resultCode += 22;
                                indicator = packageName;
                                associatedApp.setCertainty(50);
                            } else {
                                // make an exception for camera, we won't increase the certainty
                                // of the permission to be associated with an event.
                                if (baseResultCode == 400) {
                                    resultCode += 90;
                                    indicator = packageName;
                                } else {
                                    resultCode += 21;
                                    indicator = packageName;
                                    associatedApp.setCertainty(50);
                                }
                            }
                        }
                        // the app is below the top 3 foreground positions
                        else {
                            // Below the top 3 the indicator usually stays unchanged and certainty
                            // is never set: offsets are 40, 42 and 41 in the same flag order,
                            // while camera with both flags true takes 490 and a resource string as
                            // indicator.
                            if (!keyguardShown) {
                                resultCode += 40;
                            } else if (!screenInteractive) {
                                resultCode += 42;
                            } else {
                                // for camera, show that something else is in the foreground
                                if (baseResultCode == 400) {
                                    resultCode += 90;
                                    indicator = context.getString(R.string.indicator_results_something_else_foreground_camera);
                                } else {
                                    resultCode += 41;
                                }
                            }
                        }
                    }

                }
                foregroundPosition++;
            }
        }

        // reset the indicator for location events
        if (eventType.equals(EventType.LOCATION)) {
            // Only the indicator is reset; the result code computed above is kept.
            indicator = "Unknown";
        }

        // The stored time is when run executes, not the passed timestamp, which only bounds the
        // usage query.
        event.setDateTime(DateUtils.nowIsoString());
        event.setEventType(eventType);
        event.setResultCode(resultCode);
        // The code names a string resource through KeyFormatter.formatKey with "rc_risk", and that
        // string's value must spell an EventRisk constant. getIdentifier returns 0 for a missing
        // resource, making getString throw Resources.NotFoundException, and a value that is no
        // constant name makes valueOf throw IllegalArgumentException.
        EventRisk riskRating = EventRisk.valueOf(
                        context.getResources().getString(
                                context.getResources().getIdentifier(KeyFormatter.formatKey(resultCode, "rc_risk"), "string", context.getPackageName())));
        event.setRiskRating(riskRating);
        event.setKeyGuardShow(keyguardShown);
        event.setScreenInteractive(screenInteractive);
        event.setIndicator(indicator);
        // Saved before associations are inserted, because each association takes the event's id.
        EventRecorder.getInstance().save(context, event);

        // inserts all associated apps for the event
        for (Map.Entry<String, AssociatedApp> eventEntry : associatedApps.entrySet()) {
            // When no id is present, each associated app is skipped and one diagnostic is logged
            // per entry; an empty map logs nothing.
            if (event.getId() != null) {
                eventEntry.getValue().setEventId(event.getId());
                eventStore.insertAssociatedApp(eventEntry.getValue());
            } else {
                RiskStateHelper.getInstance().logErrorWithDiagnostics(new Exception("event.getId() is Null when trying to associate apps to event"), context);
            }
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        // record an indicator count metric
        int indicatorNumerator = sharedPreferences.getInt("app.traced.reports.indicator_numerator_events", 0);
        // Counts every run that reaches this point, whatever the rating, with a missing key read
        // as 0.
        sharedPreferences.edit().putInt("app.traced.reports.indicator_numerator_events", indicatorNumerator + 1).apply();

        // Exactly one of the four bucket counters is incremented, checked from the highest
        // hierarchy down; only HIGH or above also shows a notification.
        if (event.getRiskRating().getHierarchy() >= EventRisk.HIGH.getHierarchy()) {
            new WorkDatabaseHelper(context).showHighRiskNotification(context, eventType);

            // record an alert count metric
            int alertNumerator = sharedPreferences.getInt("app.traced.reports.alert_numerator_events", 0);
            sharedPreferences.edit().putInt("app.traced.reports.alert_numerator_events", alertNumerator + 1).apply();
        } else if (event.getRiskRating().getHierarchy() >= EventRisk.MEDIUM.getHierarchy()) {
            int mediumRiskNumerator = sharedPreferences.getInt("app.traced.reports.medium_risk_numerator_events", 0);
            sharedPreferences.edit().putInt("app.traced.reports.medium_risk_numerator_events", mediumRiskNumerator + 1).apply();
        } else if (event.getRiskRating().getHierarchy() >= EventRisk.LOW.getHierarchy()) {
            int lowRiskNumerator = sharedPreferences.getInt("app.traced.reports.low_risk_numerator_events", 0);
            sharedPreferences.edit().putInt("app.traced.reports.low_risk_numerator_events", lowRiskNumerator + 1).apply();
        } else {
            int infoRiskNumerator = sharedPreferences.getInt("app.traced.reports.info_risk_numerator_events", 0);
            sharedPreferences.edit().putInt("app.traced.reports.info_risk_numerator_events", infoRiskNumerator + 1).apply();
        }
    }
}
