/*
 * Adapts single-value results for two flows, and $r8$classId picks the branch. Branch 0 passes an
 * enrolment outcome, with the captured enrolment values, to ControlEnrolment.completeEnrolment,
 * and reports FAILED to the consumer if that throws. The other branch turns an AppDetectionType
 * into a numeric score and saves the app rating. While the type is ANALYSING and saving is not
 * forced, it instead queues the app in the shared AppRatingCache, and only the first queued app
 * starts a single task that runs 30 seconds later.
 */
package app.traced.core;

import android.content.Context;

import app.traced.apk.RiskStateHelper;
import app.traced.events.ActionConsumer;
import app.traced.enrolment.ControlEnrolment;
import app.traced.model.ControlEnrolmentType;
import app.traced.model.RiskRating;
import app.traced.model.app.App;
import app.traced.model.app.AppDetectionType;
import app.traced.risk.AppRiskHelper;
import app.traced.tasks.TaskRunnable;
import app.text.bidi.AppRatingCache;
import app.billing.tasks.MultiFactory;

import amplify.EnrollmentResult;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public final /* synthetic */ class AppRatingCallback implements Consumer {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ boolean f$2;
    public final /* synthetic */ Context f$3;
    public final /* synthetic */ Object f$4;

    /**
     * The ControlEnrolment argument is not stored, because accept calls completeEnrolment
     * statically. The string, type, flag, context and consumer fill f$0 to f$4 in that order.
     */
    public /* synthetic */ AppRatingCallback(ControlEnrolment controlEnrolment, String str, ControlEnrolmentType controlEnrolmentType, boolean z, Context context, Consumer consumer) {
        this.$r8$classId = 0;
        this.f$0 = str;
        this.f$1 = controlEnrolmentType;
        this.f$2 = z;
        this.f$3 = context;
        this.f$4 = consumer;
    }

    /**
     * The AppRiskHelper argument is not stored. In this branch f$2 forces a save even while the
     * app is still ANALYSING.
     */
    public AppRatingCallback(AppRiskHelper appRiskHelper, boolean z, Context context, RiskRating riskRating, App app, ActionConsumer actionConsumer) {
        this.$r8$classId = 1;
        this.f$2 = z;
        this.f$3 = context;
        this.f$0 = riskRating;
        this.f$1 = app;
        this.f$4 = actionConsumer;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.$r8$classId;
        Object obj2 = this.f$4;
        Object obj3 = this.f$3;
        boolean z = this.f$2;
        Object obj4 = this.f$1;
        Object obj5 = this.f$0;
        switch (i) {
            case 0:
                try {
                    ControlEnrolment.completeEnrolment(
                            (Boolean) obj,
                            (String) obj5,
                            (ControlEnrolmentType) obj4,
                            z,
                            (Context) obj3,
                            (Consumer) obj2);
                    return;
                } catch (Exception e) {
                    ((Consumer) obj2).accept(EnrollmentResult.FAILED);
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(e);
                    return;
                }
            default:
                RiskRating riskRating = (RiskRating) obj5;
                App app = (App) obj4;
                ActionConsumer actionConsumer = (ActionConsumer) obj2;
                AppDetectionType appDetectionType = (AppDetectionType) obj;
                // Scores are traced as follows. MALICIOUS gives 99, SUSPICIOUS gives 65 and CLEAN
                // gives 0. Any other type, such as UNKNOWN or a forced ANALYSING, gives 65 when
                // the static rating is at least 65 and 0 otherwise. For example UNKNOWN with a
                // static rating of 70 saves 65, and with 40 saves 0.
                if (appDetectionType != AppDetectionType.ANALYSING || z) {
                    MultiFactory listFactory = MultiFactory.getListFactory();
                    int overallStaticRating = riskRating.getOverallStaticRating();
                    listFactory.getClass();
                    AppRiskHelper.saveAppRating(
                            riskRating,
                            app,
                            appDetectionType == AppDetectionType.MALICIOUS
                                    ? 99
                                    : (appDetectionType == AppDetectionType.SUSPICIOUS
                                            || (appDetectionType != AppDetectionType.CLEAN
                                                    && overallStaticRating >= 65))
                                            ? 65
                                            : 0,
                            (Context) obj3,
                            actionConsumer);
                    return;
                }
                // The app is added to pendingApps on every call. Only the call that finds no sync
                // scheduled starts a timer.
                if (AppRatingCache.instance == null) {
                    AppRatingCache.instance = new AppRatingCache();
                }
                ((ArrayList) AppRatingCache.instance.pendingApps).add(app);
                if (AppRatingCache.instance == null) {
                    AppRatingCache.instance = new AppRatingCache();
                }
                AppRatingCache appRatingCache2 = AppRatingCache.instance;
                // The flag is set before the task is scheduled, so later calls that arrive before
                // the task runs only add their app to the list.
                if (!appRatingCache2.scheduled) {
                    appRatingCache2.scheduled = true;
                    // The rating is marked unrated only on the call that starts the timer.
                    riskRating.setHasRating(false);
                    ScheduledExecutorService syncExecutor = Executors.newSingleThreadScheduledExecutor();
                    syncExecutor.schedule(new TaskRunnable(6, appRatingCache2, (Context) obj3), 30L, TimeUnit.SECONDS);
                    // shutdown only stops new submissions. Under the executor's default policy the
                    // delayed task already scheduled still runs, and then the single thread ends.
                    syncExecutor.shutdown();
                    return;
                }
                return;
        }
    }
}
