/*
 * Runs one sync of a controlled device with its console and sends single events as they happen.
 * sync() claims the syncInProgress flag under the instance lock, installs a fresh
 * MultiFunctionHolder as callback, then starts one part per SyncType value. Each part either
 * reports to that holder at once, when it has nothing to send or fails to start, or hands the
 * holder to the response handler of an asynchronous request made through AuthManager.fetchSession
 * or ApiRequests.fetchRestOptions. The pendingEvents set is shared by sendEvent and the bulk event
 * part, so an event on its way alone is left out of the batch. The static helpers
 * syncPolicyDocuments and applyConfig write console answers into Room and SharedPreferences.
 */
package app.traced.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import amplify.ApiFunction;
import amplify.ApiPathFunction;
import amplify.ApiRequestDispatcher;
import amplify.ApiRequests;

import animation.DatabaseQueryFunction;

import app.billing.tasks.MultiFactory;
import app.parsing.EnumConverters;
import app.parsing.MultiFunctionHolder;
import app.parsing.PolicyDocumentWriteTask;
import app.parsing.PolicyDocumentWriter;
import app.parsing.TaggedHolder;
import app.purchase.ResultConsumer;
import app.storage.AppDatabaseHelper;
import app.storage.SyncState;
import app.traced.apk.RiskStateHelper;
import app.traced.core.AppLookupCallback;
import app.traced.core.AuthManager;
import app.traced.core.ControlStatusHandler;
import app.traced.core.DefinitionsResponseHandler;
import app.traced.core.EventOrWebLookupConsumer;
import app.traced.core.PolicyDocumentResponseHandler;
import app.traced.core.ProtectionFeature;
import app.traced.core.SignInRetryCallback;
import app.traced.core.SingletonHolder;
import app.traced.core.StatusValue;
import app.traced.core.SyncType;
import app.traced.database.AppDatabase;
import app.traced.database.entities.Event;
import app.traced.database.entities.PolicyDocument;
import app.traced.database.entities.Sync;
import app.traced.enrolment.ControlEnrolment;
import app.traced.events.DispatchConsumer;
import app.traced.model.Definitions;
import app.traced.model.app.App;
import app.traced.notify.WorkDatabaseHelper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import sync.SyncResult;

/**
 * Keeps a controlled device in step with its console. One sync sends the heartbeat, the apps whose
 * risk changed and the events not yet sent, and fetches the customer policy, the app definitions,
 * the web-protection rules and the policy documents; each part reports its SyncType to one
 * MultiFunctionHolder, which tells the caller once all have. Single events are also sent as they
 * are recorded.
 */
public final class SyncManager {
    /** Console API ("api") paths of the sync. */
    static final String HEARTBEAT_PATH = "devices/api/device/heartbeat";
    static final String APPS_PATH = "devices/api/device/apps";
    /**
     * Also the path sendEvent posts a single event to, so single and batched events reach the same
     * endpoint.
     */
    static final String EVENTS_PATH = "/es/device-events/_bulk";
    static final String DEFINITIONS_PATH = "apps/api/device/app/policy/definitions";
    static final String WEB_RULES_PATH = "customers/api/device/customer/web-protection-rules";
    static final String POLICY_DOCUMENTS_PATH = "customers/api/device/customer/policy-documents";
    /** At most this many stored events go in one sync. */
    static final int EVENT_BATCH = 500;

    /**
     * Filled on the first getInstance call; every later call returns this same object.
     */
    public static SyncManager instance;

    /**
     * The sync-state holder of the sync running now, or of the last one; before the first sync, one
     * that records the parts reported outside a sync (the definitions at enrolment).
     */
    public Object callback = new MultiFunctionHolder((Consumer<StatusValue>) status -> { });
    /**
     * sync() sets this to true while holding the instance lock; a call that finds it true gets a
     * "Sync in progress" status and starts nothing.
     */
    public boolean syncInProgress;
    /** Ids of events sent one by one whose answer has not come yet. */
    private final Set<Long> pendingEvents = ConcurrentHashMap.newKeySet();

    /**
     * Lazy creation: the manager is built only when first asked for.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * Syncs a controlled device, signing in with the stored credentials first when there is no
     * session. A device that is not controlled gets a StatusValue that says so.
     */
    public void signIn(Context context, Consumer consumer) {
        // The application context is passed on, so the asynchronous handlers created below never
        // hold an activity or other short-lived context.
        Context appContext = context.getApplicationContext();
        // A device that is not controlled stops here, before any session check or request.
        if (!ControlEnrolment.isControlled(appContext)) {
            consumer.accept(new StatusValue("Not enrolled"));
            return;
        }
        // The session check answers asynchronously; what happens next, with or without a session,
        // is up to SignInRetryCallback, which gets this manager, the context and the caller's
        // consumer.
        AuthManager.checkAuthSession(new SignInRetryCallback(this, appContext, consumer, 0));
    }

    /** Runs every part of one sync; consumer gets the StatusValue when all parts have reported. */
    public void sync(Context context, Consumer consumer) {
        // Reading and setting the flag under one lock means two calls racing here cannot both
        // start a sync.
        synchronized (this) {
            if (syncInProgress) {
                consumer.accept(new StatusValue("Sync in progress"));
                return;
            }
            syncInProgress = true;
        }
        Context appContext = context.getApplicationContext();
        // The holder is created before any part starts, so a part that reports at once, such as
        // APPS with nothing changed, already has somewhere to report.
        MultiFunctionHolder holder = new MultiFunctionHolder(new DispatchConsumer(8, this, consumer));
        // Replaces the holder of the previous sync; handlers that reach the holder through this
        // field from now on report to this sync.
        this.callback = holder;
        AppDatabase database = AppDatabase.getInstance(appContext);
        // The parts are started one after another without waiting; their answers may arrive in any
        // order and the holder collects them.
        for (SyncType type : SyncType.values()) {
            try {
                switch (type) {
                    case HEARTBEAT:
                        sendHeartbeat(appContext, holder, false);
                        break;
                    case APPS:
                        syncApps(appContext, holder);
                        break;
                    case EVENTS:
                        syncEvents(appContext, holder, database);
                        break;
                    case POLICY:
                        SharedPreferences preferences = appContext.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
                        // The POLICY part starts with a session fetch; the ResultConsumer is given
                        // the holder, context and preferences for its answer.
                        AuthManager.fetchSession(new ApiFunction(2, new DispatchConsumer(9, holder, appContext),
                                new ResultConsumer(holder, appContext, preferences, 4)));
                        break;
                    case DEFINITIONS:
                        ApiRequests.fetchRestOptions(DEFINITIONS_PATH, new ApiPathFunction("api", DEFINITIONS_PATH,
                                new DefinitionsResponseHandler(this, appContext, holder)));
                        break;
                    case WEB_PROTECTION_RULES:
                        ApiRequests.fetchRestOptions(WEB_RULES_PATH,
                                new ApiRequestDispatcher(0, new ApiFunction(1, appContext, holder)));
                        break;
                    default:
                        // Any SyncType value not named above starts the policy-document load with
                        // this sync's holder.
                        load(appContext, holder, database, false);
                        break;
                }
            } catch (Exception e) {
                // A part that cannot start reports failure, so the sync still ends.
                RiskStateHelper.logException(e);
                holder.setSyncState(type, false, appContext, false);
            }
        }
    }

    /** Posts the device's state; ControlStatusHandler stores the type the console answers. */
    public void sendHeartbeat(Context context, MultiFunctionHolder holder, boolean showNotification) {
        SharedPreferences preferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        JSONObject body = new JSONObject();
        // All puts share one try: if any throws, for instance getPackageInfo, the error is logged
        // and the heartbeat is still sent with the fields put before it.
        try {
            body.put("platform", "android");
            body.put("osVersion", Build.VERSION.RELEASE);
            body.put("sdkInt", Build.VERSION.SDK_INT);
            body.put("securityPatch", Build.VERSION.SECURITY_PATCH);
            body.put("manufacturer", Build.MANUFACTURER);
            body.put("model", Build.MODEL);
            body.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            body.put("deviceType", String.valueOf(ControlEnrolment.getEnrolmentType(context)));
            // Both protection flags default to false when never stored.
            body.put("deviceProtectionHigh", preferences.getBoolean("app.traced.deviceProtectionHigh", false));
            body.put("deviceProtectionMed", preferences.getBoolean("app.traced.deviceProtectionMed", false));
            // With no stored lastSync the value is null, and org.json put with a null value leaves
            // the key out of the body.
            body.put("lastSync", preferences.getString("app.traced.controlled.lastSync", null));
        } catch (Exception e) {
            RiskStateHelper.logException(e);
        }
        // The session is fetched first; the request then posts this body to HEARTBEAT_PATH and
        // ControlStatusHandler receives the holder and the showNotification flag.
        AuthManager.fetchSession(new DefinitionsResponseHandler(SingletonHolder.getInstance(),
                new ControlStatusHandler(this, context, holder, showNotification), HEARTBEAT_PATH, body.toString()));
    }

    /** Sends the apps whose rating or version changed; AppLookupCallback stores their Sync rows. */
    private void syncApps(Context context, MultiFunctionHolder holder) throws Exception {
        WorkDatabaseHelper helper = WorkDatabaseHelper.getInstance(context);
        ArrayList<Sync> syncs = new ArrayList<>();
        JSONArray apps = new JSONArray();
        // evaluateAppRisk decides app by app whether it is sent; apps and syncs grow together, so
        // entry i of the JSON array and syncs.get(i) belong to the same app.
        for (Object stored : AppDatabaseHelper.getInstance(context).getBaseApps()) {
            App app = (App) stored;
            SyncResult result = helper.evaluateAppRisk(context, app);
            if (result.sync) {
                apps.put(new JSONObject(app.toJson()));
                syncs.add(result.syncDb);
            }
        }
        // No app changed, so APPS is reported as succeeded without any request.
        if (syncs.isEmpty()) {
            holder.setSyncState(SyncType.APPS, true, context, false);
            return;
        }
        JSONObject body = new JSONObject();
        body.put("device_id", context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getString("app.traced.anonymousuuid", "no UUID"));
        body.put("apps", apps);
        // AppLookupCallback receives the Sync rows of exactly the apps in this body.
        AuthManager.fetchSession(new DefinitionsResponseHandler(SingletonHolder.getInstance(),
                new AppLookupCallback(holder, context, syncs, 1), APPS_PATH, body.toString()));
    }

    /** Sends the stored events not yet synced in one bulk request. */
    private void syncEvents(Context context, MultiFunctionHolder holder, AppDatabase database) {
        EnumConverters dao = database.getBlockedUrlDao();
        // Only rows whose sync_flag equals the NOT_SYNCED flag value are read.
        int notSynced = SyncState.NOT_SYNCED.getFlagValue();
        @SuppressWarnings("unchecked")
        List<Event> events = (List<Event>) DBUtil.performBlocking(dao.database, true, false, connection -> {
            // Oldest ids first, capped at EVENT_BATCH: with 1200 unsynced events this sync reads
            // the 500 lowest ids and the rest wait for later syncs.
            SQLiteStatement statement = connection.prepare("SELECT * FROM event WHERE sync_flag = ? ORDER BY id LIMIT ?");
            try {
                statement.bindLong(1, notSynced);
                statement.bindLong(2, EVENT_BATCH);
                // Column positions are looked up by name once, before the loop, and throw if a
                // column is missing.
                int id = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                int dateTime = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date_time");
                int eventType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "event_type");
                int riskRating = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "risk_rating");
                int resultCode = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "result_code");
                int syncFlag = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sync_flag");
                int acknowledged = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "user_acknowledged");
                int indicator = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "indicator");
                int screenInteractive = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "screen_interactive");
                int keyGuardShown = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key_guard_shown");
                List<Event> rows = new ArrayList<>();
                while (statement.step()) {
                    Event event = new Event();
                    event.setId(statement.getLong(id));
                    // Nullable columns become null in the entity; the three boolean columns below
                    // are read without a null check, any non-zero value counting as true.
                    event.setDateTime(statement.isNull(dateTime) ? null : statement.getText(dateTime));
                    event.setEventType(statement.isNull(eventType) ? null : EnumConverters.stringToEventType(statement.getText(eventType)));
                    event.setRiskRating(statement.isNull(riskRating) ? null : EnumConverters.stringToRisk(statement.getText(riskRating)));
                    event.setResultCode(statement.isNull(resultCode) ? null : (int) statement.getLong(resultCode));
                    event.setSyncFlag(statement.isNull(syncFlag) ? null : (int) statement.getLong(syncFlag));
                    event.setUserAcknowledged(statement.getLong(acknowledged) != 0);
                    event.setIndicator(statement.isNull(indicator) ? null : statement.getText(indicator));
                    event.setScreenInteractive(statement.getLong(screenInteractive) != 0);
                    event.setKeyGuardShow(statement.getLong(keyGuardShown) != 0);
                    rows.add(event);
                }
                return rows;
            } finally {
                // Closed in finally so the statement is released even when mapping a row throws.
                statement.close();
            }
        });
        TaggedHolder sendTask = new TaggedHolder(25);
        StringBuilder body = new StringBuilder();
        AppDatabaseHelper appDatabaseHelper = AppDatabaseHelper.getInstance(context);
        // The body is the concatenation of one bulk record per event, in id order.
        for (Event event : events) {
            // Events already on their way one by one are left to that request.
            if (pendingEvents.contains(event.getId())) {
                continue;
            }
            body.append(MultiFactory.buildBulkRecord(event, context, appDatabaseHelper).body);
            // The ids travel with the send task, so the response handler knows exactly which
            // events this request carried.
            sendTask.secondary.add(event.getId());
        }
        // Either no stored events were found or every one is already pending alone; EVENTS is
        // reported as succeeded with no request.
        if (sendTask.secondary.isEmpty()) {
            holder.setSyncState(SyncType.EVENTS, true, context, false);
            return;
        }
        sendTask.body = body.toString();
        // The same string stored on the task is the posted body.
        AuthManager.fetchSession(new DefinitionsResponseHandler(SingletonHolder.getInstance(),
                new EventOrWebLookupConsumer(holder, context, database, sendTask), EVENTS_PATH, sendTask.body));
    }

    /** Fetches the policy-document list; PolicyDocumentResponseHandler stores and downloads them. */
    public void load(Context context, MultiFunctionHolder holder, AppDatabase database, boolean showNotification) {
        // The policy-document list comes back to PolicyDocumentResponseHandler, which also gets
        // the holder to report to.
        ApiRequests.fetchRestOptions(POLICY_DOCUMENTS_PATH, new ApiPathFunction("api", POLICY_DOCUMENTS_PATH,
                new PolicyDocumentResponseHandler(this, context, database, holder, showNotification)));
    }

    /** Loads the policy documents alone; consumer gets their StatusValue. */
    public void loadPolicyDocuments(Context context, Consumer consumer) {
        Context appContext = context.getApplicationContext();
        // A holder of its own wraps the consumer, so this load reports only to its caller and
        // leaves callback and syncInProgress as they are; the notification flag is true here.
        load(appContext, new MultiFunctionHolder(consumer), AppDatabase.getInstance(appContext), true);
    }

    /**
     * Stores the console's app definitions where the scan reads them (files/download/
     * definitions.json). Returns null when they cannot be read or stored.
     */
    public Definitions saveDefinitions(JSONObject json, Context context) {
        try {
            // Parsed first, so nothing is written when the JSON cannot be read as Definitions.
            Definitions definitions = new Gson().fromJson(json.toString(), Definitions.class);
            if (definitions == null) {
                return null;
            }
            // The download folder is created when missing; FileOutputStream without append
            // replaces any earlier file.
            File file = new File(context.getFilesDir(), "download/definitions.json");
            file.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                // The console's JSON text is written as received, not a re-serialisation of the
                // parsed object.
                writer.write(json.toString());
            }
            return definitions;
        } catch (Exception e) {
            RiskStateHelper.logException(e);
            return null;
        }
    }

    /**
     * Makes the stored policy documents the console's list: new ones are added, known ones take the
     * console's name, link, version and state (keeping agreement and reading unless the version
     * changed), and active ones the console no longer lists become inactive.
     */
    @SuppressWarnings("unchecked")
    public static void syncPolicyDocuments(Context context, List<PolicyDocument> documents, AppDatabase database) {
        PolicyDocumentWriter dao = database.getWebBlockingDomainDao();
        Map<String, PolicyDocument> active = new HashMap<>();
        // Stored documents read by query 17 are keyed by uuid; if two share a uuid, the later one
        // in the result wins.
        for (PolicyDocument stored : (List<PolicyDocument>) DBUtil.performBlocking(dao.database, true, false, new DatabaseQueryFunction(17))) {
            active.put(stored.getUuid(), stored);
        }
        Set<String> listed = new HashSet<>();
        for (PolicyDocument document : documents) {
            listed.add(document.getUuid());
            PolicyDocument stored = active.get(document.getUuid());
            // Agreement and reading carry over only when both versions are present and equal: a
            // stored version 2 that was agreed, met by console version 3, keeps the agreement
            // values the console sent.
            if (stored != null && stored.getVersion() != null && stored.getVersion().equals(document.getVersion())) {
                document.setAgreed(stored.isAgreed());
                document.setRead(stored.isRead());
                document.setAgreed_datetime(stored.getAgreed_datetime());
                document.setRead_datetime(stored.getRead_datetime());
            }
            try {
                // Write kind 1 is tried first; if it throws, the same document is written again
                // with kind 0.
                DBUtil.performBlocking(dao.database, false, true, new PolicyDocumentWriteTask(dao, document, 1));
            } catch (Exception alreadyStored) {
                DBUtil.performBlocking(dao.database, false, true, new PolicyDocumentWriteTask(dao, document, 0));
            }
        }
        // Every stored document missing from the console list is set inactive and written with
        // kind 0; an empty console list therefore deactivates all of them.
        for (PolicyDocument stored : active.values()) {
            if (!listed.contains(stored.getUuid())) {
                stored.setActive(false);
                DBUtil.performBlocking(dao.database, false, true, new PolicyDocumentWriteTask(dao, stored, 0));
            }
        }
    }

    /**
     * Applies the customer policy: "features" maps feature names (ProtectionFeature) to their
     * setting, every other key k is stored as "app.traced.config.k" (boolean, text or text set),
     * and partner_light_logo_url is downloaded and stored as the logo's file name once it is on
     * the device.
     */
    public static void applyConfig(Context context, JSONObject config, SharedPreferences preferences, Object syncState) {
        // A missing config leaves every preference unchanged and downloads no logo.
        if (config == null) {
            return;
        }
        // One editor gathers every change and apply() at the end writes them together,
        // asynchronously.
        SharedPreferences.Editor editor = preferences.edit();
        JSONObject features = config.optJSONObject("features");
        if (features != null) {
            Iterator<String> names = features.keys();
            while (names.hasNext()) {
                String name = names.next();
                ProtectionFeature feature = ProtectionFeature.get(name);
                Object value = features.opt(name);
                // Feature names that ProtectionFeature does not know are skipped, as are values
                // that are neither boolean nor text.
                if (feature == null) {
                    continue;
                }
                if (value instanceof Boolean) {
                    boolean enabled = (Boolean) value;
                    // The install flag is compared with the stored value or the feature default:
                    // if none is stored, the default is true and the console sends false,
                    // policy_changed_install_enabled is set; it is only ever set to true here.
                    if (feature == ProtectionFeature.INSTALL
                            && enabled != preferences.getBoolean(feature.getSharedPrefsKey(), feature.getDefaultStatus())) {
                        editor.putBoolean("app.traced.config.policy_changed_install_enabled", true);
                    }
                    editor.putBoolean(feature.getSharedPrefsKey(), enabled);
                } else if (value instanceof String) {
                    editor.putString(feature.getSharedPrefsKey(), (String) value);
                }
            }
        }
        String logoUrl = null;
        // A second pass over every top-level key; features were handled above and are skipped.
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = config.opt(key);
            String preferenceKey = "app.traced.config." + key;
            if ("features".equals(key)) {
                continue;
            } else if ("partner_light_logo_url".equals(key)) {
                // A logo value that is not text counts as empty and removes the stored logo key; a
                // non-empty one is not stored here but downloaded below.
                logoUrl = value instanceof String ? (String) value : "";
                if (logoUrl.isEmpty()) {
                    editor.remove(preferenceKey);
                }
            } else if (value instanceof Boolean) {
                editor.putBoolean(preferenceKey, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(preferenceKey, (String) value);
            } else if (value instanceof JSONArray) {
                // Array items are read with optString into a set, so repeated items are kept once.
                Set<String> items = new HashSet<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    items.add(((JSONArray) value).optString(i));
                }
                editor.putStringSet(preferenceKey, items);
            } else if (value == JSONObject.NULL) {
                editor.remove(preferenceKey);
            }
        }
        editor.apply();
        // The download starts only after apply(), so the other keys are already written whatever
        // happens to it.
        if (logoUrl != null && !logoUrl.isEmpty()) {
            try {
                URL url = new URL(logoUrl);
                // The stored name is the URL's file part with every slash removed: a path of
                // /a/logo.png gives alogo.png.
                ControlEnrolment.getInstance().fetchPartnerLogo(context, new ResultConsumer(preferences,
                        "app.traced.config.partner_light_logo_url", url.getFile().replace("/", ""), 2), url);
            } catch (Exception e) {
                // A malformed URL or a failed start is logged; the preferences applied above stay.
                RiskStateHelper.logException(e);
            }
        }
    }

    /**
     * Sends one event as it is recorded; callback gets (sent, answer). Only a controlled device
     * sends, and an event already on its way is not sent twice.
     */
    public void sendEvent(Event event, Context context, BiConsumer<Boolean, String> callback) {
        Context appContext = context.getApplicationContext();
        // add returns false when the id is already pending, so of two calls for one event only the
        // first sends; an event with no id is never sent.
        if (!ControlEnrolment.isControlled(appContext) || event.getId() == null || !pendingEvents.add(event.getId())) {
            return;
        }
        try {
            // Built the same way as a record of the bulk event sync.
            String body = MultiFactory.buildBulkRecord(event, appContext, AppDatabaseHelper.getInstance(appContext)).body;
            // The caller's callback goes straight to the handler and is not wrapped by this
            // manager.
            AuthManager.fetchSession(new DefinitionsResponseHandler(SingletonHolder.getInstance(), callback, EVENTS_PATH, body));
        } catch (Exception e) {
            // If the send cannot start, the id is freed so a later bulk sync can include the
            // event.
            pendingEvents.remove(event.getId());
            RiskStateHelper.logException(e);
        }
    }

    /**
     * Once an id is removed, the next bulk sync may pick the event again if it is still marked not
     * synced; a null id is ignored.
     */
    public void removePendingEvent(Long id) {
        if (id != null) {
            pendingEvents.remove(id);
        }
    }
}
