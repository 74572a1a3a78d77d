package app.traced.core;

import android.content.Context;

import app.traced.events.EnrollmentCallback;
import app.traced.events.ResultCallback;
import app.traced.model.Definitions;
import app.traced.sync.SyncManager;
import app.install.source.InstallSourceReporter;
import app.parsing.MultiFunctionHolder;

import com.amplifyframework.api.rest.RestOptions;
import com.amplifyframework.core.Amplify;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Turns responses into sync or request actions in three modes. Modes 0 and 1 take a definitions
 * JSON object, save it through SyncManager and, when saving returns definitions, report them
 * through InstallSourceReporter. Mode 0 records the DEFINITIONS sync state on its own holder for
 * every outcome, while mode 1 writes it through the SyncManager's callback only on failure. Mode 2
 * takes an Optional authorization ID and, when it is present, posts the captured body to the
 * captured path on the "api" REST endpoint.
 */
public final /* synthetic */ class DefinitionsResponseHandler implements Function {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ Object f$2;

    /**
     * The ResultCallback argument is not stored, and f$2 holds the EnrollmentCallback.
     */
    public /* synthetic */ DefinitionsResponseHandler(SyncManager syncManager, Context context, ResultCallback resultCallback, EnrollmentCallback enrollmentCallback) {
        this.$r8$classId = 1;
        this.f$0 = syncManager;
        this.f$1 = context;
        this.f$2 = enrollmentCallback;
    }

    public DefinitionsResponseHandler(SyncManager syncManager, Context context, MultiFunctionHolder multiFunctionHolder) {
        this.$r8$classId = 0;
        this.f$0 = syncManager;
        this.f$1 = context;
        this.f$2 = multiFunctionHolder;
    }

    /**
     * The SingletonHolder argument is not stored. f$0 to f$2 hold the result consumer, the request
     * path and the JSON body.
     */
    public DefinitionsResponseHandler(SingletonHolder singletonHolder, BiConsumer biConsumer, String str, String str2) {
        this.$r8$classId = 2;
        this.f$0 = biConsumer;
        this.f$1 = str;
        this.f$2 = str2;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.$r8$classId;
        Object obj2 = this.f$2;
        Object obj3 = this.f$1;
        Object obj4 = this.f$0;
        switch (i) {
            case 0:
                SyncManager syncManager = (SyncManager) obj4;
                Context context = (Context) obj3;
                MultiFunctionHolder multiFunctionHolder = (MultiFunctionHolder) obj2;
                JSONObject jSONObject = (JSONObject) obj;
                // A null response and a failed save both record false. True is recorded only after
                // the definitions have been reported.
                if (jSONObject != null) {
                    Definitions definitions = syncManager.saveDefinitions(jSONObject, context);
                    if (definitions != null) {
                        if (InstallSourceReporter.instance == null) {
                            InstallSourceReporter.instance = new InstallSourceReporter();
                        }
                        InstallSourceReporter.instance.getClass();
                        InstallSourceReporter.reportAll(definitions, context);
                        multiFunctionHolder.setSyncState(SyncType.DEFINITIONS, true, context, false);
                    } else {
                        multiFunctionHolder.setSyncState(SyncType.DEFINITIONS, false, context, false);
                    }
                } else {
                    multiFunctionHolder.setSyncState(SyncType.DEFINITIONS, false, context, false);
                }
                return null;
            case 1:
                SyncManager syncManager2 = (SyncManager) obj4;
                Context context2 = (Context) obj3;
                EnrollmentCallback enrollmentCallback = (EnrollmentCallback) obj2;
                JSONObject jSONObject2 = (JSONObject) obj;
                // Sync state is set through syncManager.callback, the SyncManager's sync-state
                // holder (a MultiFunctionHolder). enrollmentCallback receives null only
                // when saving returns null. When saving succeeds, neither the sync state nor the
                // callback is touched.
                if (jSONObject2 != null) {
                    Definitions definitions2 = syncManager2.saveDefinitions(jSONObject2, context2);
                    if (definitions2 != null) {
                        if (InstallSourceReporter.instance == null) {
                            InstallSourceReporter.instance = new InstallSourceReporter();
                        }
                        InstallSourceReporter.instance.getClass();
                        InstallSourceReporter.reportAll(definitions2, context2);
                    } else {
                        ((MultiFunctionHolder) syncManager2.callback)
                                .setSyncState(SyncType.DEFINITIONS, false, context2, false);
                        enrollmentCallback.accept(null);
                    }
                } else {
                    ((MultiFunctionHolder) syncManager2.callback)
                            .setSyncState(SyncType.DEFINITIONS, false, context2, false);
                }
                return null;
            default:
                BiConsumer biConsumer = (BiConsumer) obj4;
                String str = (String) obj3;
                String str2 = (String) obj2;
                Optional optional = (Optional) obj;
                // With no authorization ID, the consumer gets (false, null) and no request is
                // sent.
                if (!optional.isPresent()) {
                    biConsumer.accept(Boolean.FALSE, null);
                    return null;
                }
                // The body is encoded with the platform default charset. The response goes to
                // AuthResultHandler mode 3, and transport errors go to ArgConsumer mode 0 with the
                // same consumer.
                Amplify.API.post(
                        "api",
                        RestOptions.builder()
                                .addPath(str)
                                .addBody(str2.getBytes())
                                .addHeader("Content-Type", "application/json")
                                .addHeader("X-Authorization-ID", (String) optional.get())
                                .build(),
                        new AuthResultHandler(3, str, biConsumer),
                        new ArgConsumer(0, biConsumer));
                return null;
        }
    }
}
