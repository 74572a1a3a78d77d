/*
 * Saves one security event, built from the constructor values and stamped with the time run
 * executes, through EventRecorder. It then raises the report event counter in the app.traced
 * preferences and shows a notification for risks at or above HIGH.
 */
package app.traced.events;

import app.traced.notify.WorkDatabaseHelper;

import android.content.Context;
import android.content.SharedPreferences;

import app.traced.database.entities.Event;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.risk.RiskCategory;
import amplify.DateUtils;
import app.traced.events2.EventRecorder;

public final class RecordEventTask implements Runnable {
    public final Context context;
    public final String indicator;
    public final RiskCategory riskCategory;
    public final EventType eventType;
    public final int resultCode;
    public final EventRisk riskRating;
    public final boolean resolvesRiskCategory;

    public RecordEventTask(Context context, EventType eventType, int resultCode, EventRisk riskRating, String indicator, boolean resolvesRiskCategory, RiskCategory riskCategory) {
        this.context = context;
        this.eventType = eventType;
        this.resultCode = resultCode;
        this.riskRating = riskRating;
        this.indicator = indicator;
        this.riskCategory = riskCategory;
        this.resolvesRiskCategory = resolvesRiskCategory;
    }

    @Override
    public final void run() {
        Event event = new Event();
        event.setDateTime(DateUtils.nowIsoString());
        event.setEventType(this.eventType);
        event.setRiskRating(this.riskRating);
        event.setResultCode(this.resultCode);
        event.setIndicator(this.indicator);
        event.setRiskCategory(this.riskCategory);
        event.setResolvesRiskCategory(this.resolvesRiskCategory);
        EventRecorder.getInstance().save(this.context, event);
        Context context = this.context;
        // Uses the same counter key as the uninstall path of AppScanTask; the read and the
        // increment happen in one expression, and apply() saves asynchronously.
        SharedPreferences prefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        prefs.edit().putInt("app.traced.reports.indicator_numerator_events", prefs.getInt("app.traced.reports.indicator_numerator_events", 0) + 1).apply();
        // Compares by hierarchy, so HIGH and anything ranked above it raise a notification, and
        // lower risks are only recorded; the notification receives the event type.
        if (this.riskRating.getHierarchy() >= EventRisk.HIGH.getHierarchy()) {
            new WorkDatabaseHelper(context).showHighRiskNotification(context, this.eventType);
        }
    }
}
