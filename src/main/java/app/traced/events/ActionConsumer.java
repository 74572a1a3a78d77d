/*
 * Turns a risk rating and an app from an app scan into a recorded install event. It then links the
 * app and its installer to that event, bumps a stored counter and raises the event's rating for
 * notification. accept does all the work, choosing by the kind fixed at construction, and the
 * target's context and timestamp feed the event. Order matters: the event is saved before the app
 * associations reference it, and the rating is raised only after the save.
 */
package app.traced.events;

import android.content.Context;
import android.content.SharedPreferences;

import amplify.DateUtils;

import app.traced.R;
import app.traced.database.entities.Event;
import app.traced.model.RiskRating;
import app.traced.model.app.App;
import app.traced.model.app.AppDetectionType;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.risk.RiskCategory;
import app.traced.risk.AppRiskHelper;
import app.traced.events2.EventRecorder;
import app.traced.alert.AlertNumeratorProvider;
import app.billing.tasks.MultiFactory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


import java.util.function.BiConsumer;

/**
 * The value of kind selects the behaviour. For kind 0 the target must be an AppScanTask (the
 * library kind, a user-agent builder, is left out).
 */
public final class ActionConsumer implements BiConsumer {
    /**
     * Only 0 has a branch in accept; any other value makes accept do nothing.
     */
    public final int kind;
    public final Object target;

    public ActionConsumer(int value, Object object) {
        this.kind = value;
        this.target = object;
    }

    /**
     * Expects a RiskRating first and an App second; when the rating reports no rating, nothing is
     * recorded or counted.
     */
    @Override public final void accept(Object firstArg, Object secondArg) {
        switch (kind) {
            case 0: {
                AppScanTask appScanTask = (AppScanTask) target;
                RiskRating riskRating = (RiskRating) firstArg;
                App app = (App) secondArg;
                Context context = appScanTask.context;
                if (riskRating.hasRating()) {
                    Event event = new Event();
                    String appName = app.getAppName();
                    event.setIndicator(appName);
                    event.setRiskCategory(RiskCategory.APP_INSTALLED);
                    event.setRiskRating(EventRisk.INFO);
                    // The rating was just set to INFO, so the code depends only on INFO's
                    // hierarchy against the two resource thresholds: at or below the Info level
                    // gives 920, at or below the Low level 930, otherwise 940. The later rating
                    // change does not recompute it.
                    event.setResultCode(event.getRiskRating().getHierarchy() <= context.getResources().getInteger(R.integer.risk_level_Info)
                            ? 920
                            : event.getRiskRating().getHierarchy() <= context.getResources().getInteger(R.integer.risk_level_Low)
                            ? 930
                            : 940);
                    event.setEventType(EventType.INSTALL);
                    event.setDateTime(DateUtils.formatEpochMillis(appScanTask.timestamp));
                    EventRecorder.getInstance().save(context, event);
                    appScanTask.addAssociatedApp(app, "Installed", event);
                    // The installer lookup can fail, for example when the package manager does not
                    // know the name; the failure goes to Crashlytics and the Installed association
                    // made above stays in place.
                    try {
                        App installerPackage = new App();
                        String installerApp = context.getPackageManager().getInstallerPackageName(appName);
                        installerPackage.setAppName(installerApp);
                        appScanTask.addAssociatedApp(installerPackage, "Installer", event);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // record an indicator count metric
                    SharedPreferences sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
                    // Read-then-write on the counter, starting from 0 when the key is absent, so a
                    // first install stores 1.
                    int indicatorNumerator = sharedPreferences.getInt("app.traced.reports.indicator_numerator_apps", 0);
                    sharedPreferences.edit().putInt("app.traced.reports.indicator_numerator_apps", indicatorNumerator + 1).apply();

                    // notify if over threshold
                    int appRiskRating = riskRating.getOverallRiskRating();
                    AppDetectionType status = AlertNumeratorProvider.getInstance().getDetectionType(appRiskRating, context.getResources());

                    // Maps the detection type onto the already saved event: MALICIOUS becomes
                    // HIGH, SUSPICIOUS MEDIUM, and any other type, including null, INFO; this
                    // updated object is what copyEventAsAppScan and the notify calls receive.
                    if (status == AppDetectionType.MALICIOUS) {
                        event.setRiskRating(EventRisk.HIGH);
                    } else if (status == AppDetectionType.SUSPICIOUS) {
                        event.setRiskRating(EventRisk.MEDIUM);
                    } else {
                        event.setRiskRating(EventRisk.INFO);
                    }
                    MultiFactory.copyEventAsAppScan(context, event);

                    // Creates the shared helper with argument 15 when none exists yet, before the
                    // static notify calls that follow.
                    if (AppRiskHelper.typeInstance == null) {
                        AppRiskHelper.typeInstance = new AppRiskHelper(15);
                    }
                    AppRiskHelper.notifyIfHighRisk(context, event, app);
                    if (AppRiskHelper.typeInstance == null) {
                        AppRiskHelper.typeInstance = new AppRiskHelper(15);
                    }
                    // Shows the new-app alert only when the final rating's hierarchy is at least
                    // the Info level and below the Low level, so an event raised to a higher
                    // hierarchy skips this alert.
                    if (event.getRiskRating().getHierarchy() >= context.getResources().getInteger(R.integer.risk_level_Info)
                            && event.getRiskRating().getHierarchy() < context.getResources().getInteger(R.integer.risk_level_Low)) {
                        AppRiskHelper.showAlertNotification(context, context.getString(R.string.notification_alert_app_new_title), context.getString(R.string.notification_alert_app_new_description), app);
                    }
                }
            } break;
        }
    }
}
