/*
 * Bundles small helpers behind one class whose kind field picks which library role an instance
 * plays: building Gson collections, looking up JCA engines for Tink, mapping WorkManager rows to
 * WorkInfo, a logger factory that discards all output, and menu callbacks that do nothing. Static
 * helpers cover app risk scoring and event upload. buildBulkRecord reads the device UUID and
 * enrolment type and passes them to buildEventJson, which in personal mode hashes the indicator
 * with a stored salt. copyEventAsAppScan uses loadThresholds to grade an event, saves an app-scan
 * copy, then may clear the stored risk state.
 */
package app.billing.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.work.Data;
import androidx.work.WorkInfo;

import app.storage.AppDatabaseHelper;
import app.traced.enrolment.ControlEnrolment;
import org.slf4j.Logger;
import app.traced.apk.RiskStateHelper;
import app.traced.R;
import app.traced.database.entities.Event;
import app.traced.model.AppThresholds;
import app.traced.model.ControlEnrolmentType;
import app.traced.model.app.Apk;
import app.traced.model.app.AssociatedApp;
import app.traced.model.event.EventResultCode;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.ml.malware.KeyFormatter;
import app.traced.model.risk.RiskCategory;
import androidx.work.impl.model.WorkSpec.WorkInfoPojo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import app.traced.events2.EventRecorder;
import app.parsing.TaggedHolder;

import org.slf4j.helpers.NOPLogger;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

public final class MultiFactory implements com.google.gson.internal.ObjectConstructor, androidx.arch.core.util.Function, kotlin.coroutines.CoroutineContext.Key, org.slf4j.ILoggerFactory, androidx.appcompat.view.menu.MenuPresenter.Callback, com.google.crypto.tink.subtle.EngineWrapper {
    /**
     * Shared instances; apkFactory, listFactory and defaultFactory are created in this class on
     * first use, with kinds 17, 16 and 25.
     */
    public static MultiFactory contextFactory;
    public static MultiFactory sourceFactory;
    public static MultiFactory flagFactory;
    public static MultiFactory listFactory;
    public static MultiFactory apkFactory;
    public static MultiFactory resultFactory;
    public static MultiFactory mapInstance;
    public static MultiFactory defaultFactory;
    /**
     * Read by construct (9 to 12), getInstance (20 to 22) and toString (2); any other value falls
     * to each switch's default branch.
     */
    public final int kind;


    public MultiFactory(int i) {
        this.kind = i;
    }

    /**
     * Checks the high cut first, so a score above both gives 99. For example f=0.8, f2=0.7, f3=0.5
     * gives 99; f=0.6 gives 65; f=0.5 gives 0, since both tests are strict.
     */
    public static int mapScoreToRisk(float f, float f2, float f3) {
        if (f > f2) {
            return 99;
        }
        return f > f3 ? 65 : 0;
    }

    /**
     * Left-pads with zeros by inserting at index 0 until the size reaches i. For example, i=4 and
     * [a, b] become [0, 0, a, b]. A list already of size i is left unchanged.
     */
    public static void padList(int i, ArrayList lf) {
        if (lf.size() != i) {
            int size = i - lf.size();
            for (int i2 = 0; i2 != size; i2++) {
                lf.add(0, Float.valueOf(0.0f));
            }
        }
    }

    /**
     * Builds a single row of numRows columns and copies the floats in order. The list must hold at
     * most numRows entries, or the write runs past the row; with fewer entries, the trailing cells
     * stay 0.
     */
    public static float[][] toFloatMatrix(int numRows, List l) {
        float[][] fArr = new float[1][numRows];
        int i = 0;
        for (Float f1 : (List<Float>) l) {
            fArr[0][i] = f1.floatValue();
            i++;
        }
        return fArr;
    }

    /**
     * Looks at no more than the first 64 characters and maps each one through map. Characters
     * missing from the map are skipped, so the list can hold fewer than 64 floats.
     */
    public static ArrayList toFloatList(String dataString, Map map) {
        ArrayList lf = new ArrayList();
        int k = 0;
        for (char c : dataString.toCharArray()) {
            if (map.containsKey(c)) {
                lf.add((Float) map.get(Character.valueOf(c)));
            }
            // Counts every character read, mapped or not, so the 64 limit applies to input length
            // rather than output length.
            k++;
            if (k == 64) {
                break;
            }
        }
        return lf;
    }

    /**
     * Fills an Apk record for package str from the given file: a Guava SHA-256 hex hash, a second
     * hash from RiskStateHelper, the app and file names, and the size of the installed package's
     * source file.
     */
    public static Apk buildApkInfo(String str, File File, Context androidContext) {
        Apk apk = new Apk();
        String str2 = "";
        try {
            com.google.common.io.ByteSource source = com.google.common.io.Files.asByteSource(File);
            com.google.common.hash.HashCode hashCode = source.hash(com.google.common.hash.Hashing.sha256());
            hashCode.toString();
            str2 = hashCode.toString();
        } catch (Exception ex) {
            app.traced.logging.ErrorLogger.log(ex);
        }


        apk.setShaFileHash(str2);

        apk.setMd5FileHash(RiskStateHelper.parseJsonFile(File));
        apk.setAppName(str);
        apk.setApkName(File.getName());
        if (apkFactory == null) {
            apkFactory = new MultiFactory(17);
        }
        apkFactory.getClass();

        long j = 0L;
        PackageManager packageManager = androidContext.getPackageManager();
        try {
            // Takes the size of the installed package's publicSourceDir, not of the given file. If
            // the package is not found, the size stays 0.
            j = new File(packageManager.getPackageInfo(str, 128).applicationInfo.publicSourceDir).length();
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        apk.setFileSize((float) j);
        apk.setBaseAPK(true);

        return apk;
    }

    /**
     * Reads the three risk cut-offs from integer resources, so the grading in copyEventAsAppScan
     * follows the app's resource values.
     */
    public static AppThresholds loadThresholds(Resources resources) {
        AppThresholds appThresholds = new AppThresholds();
        appThresholds.setHighGTE(resources.getInteger(R.integer.risk_threshold_high));
        appThresholds.setMediumGTE(resources.getInteger(R.integer.risk_threshold_medium));
        appThresholds.setLowGTE(resources.getInteger(R.integer.risk_threshold_low));
        return appThresholds;
    }

    /**
     * Creates a new APPSCAN event with category APP_INSTALLED that copies the source event's
     * rating, flags and indicator, then saves it through EventRecorder.
     */
    public static void copyEventAsAppScan(Context androidContext, Event event) {
        Event event2 = new Event();
        int hierarchy = event.getRiskRating().getHierarchy();
        AppThresholds loadThresholds = loadThresholds(androidContext.getResources());
        // Tests the thresholds from highest to lowest, so the first one met wins. With high 70,
        // medium 40 and low 10, a hierarchy of 50 gets APP_MEDIUM and 5 gets APP_INFO.
        event2.setResultCode(hierarchy >= loadThresholds.getHighGTE() ? EventResultCode.APP_HIGH.getCode() :
                hierarchy >= loadThresholds.getMediumGTE() ? EventResultCode.APP_MEDIUM.getCode() :
                        hierarchy >= loadThresholds.getLowGTE() ? EventResultCode.APP_LOW.getCode() :
                                EventResultCode.APP_INFO.getCode());
        event2.setEventType(EventType.APPSCAN);
        event2.setRiskRating(event.getRiskRating());
        event2.setSyncFlag(event.getSyncFlag());
        event2.setUserAcknowledged(event.getUserAcknowledged());
        event2.setIndicator(event.getIndicator());
        event2.setKeyGuardShow(event.getKeyGuardShow());
        RiskCategory category = RiskCategory.APP_INSTALLED;
        event2.setRiskCategory(category);
        event2.setScreenInteractive(event.getScreenInteractive());
        // The copy is saved before the stored risk state for the same category and indicator is
        // loaded and compared.
        EventRecorder.getInstance().save(androidContext, event2);
        RiskStateHelper helper = RiskStateHelper.getEventRecorder();
        EventRisk riskRating = event.getRiskRating();
        String indicator = event.getIndicator();
        helper.getClass();
        EventRisk riskRating2 = RiskStateHelper.loadRiskState(androidContext, category, indicator).getRiskRating();
        // A low or info app event whose stored risk is still high or medium updates the stored state
        if ((riskRating == EventRisk.INFO || riskRating == EventRisk.LOW) && (riskRating2 == EventRisk.HIGH || riskRating2 == EventRisk.MEDIUM)) {
            RiskStateHelper.clearRiskState(androidContext, category, event.getIndicator(), false);
        }
    }

    /**
     * Returning false leaves the submenu to be handled by the caller.
     */
    @Override
    public boolean onOpenSubMenu(androidx.appcompat.view.menu.MenuBuilder menu) {
        return false;
    }

    /**
     * Both callbacks do nothing when invoked.
     */
    @Override
    public void onCloseMenu(androidx.appcompat.view.menu.MenuBuilder menu, boolean closing) {

    }

    public void onEvent(int i, Object o) {

    }

    /**
     * Created on first call and reused on every later call; getDefaultFactory follows the same
     * pattern with kind 25.
     */
    public static MultiFactory getListFactory() {
        if (listFactory == null) {
            listFactory = new MultiFactory(16);
        }
        return listFactory;
    }

    public static MultiFactory getDefaultFactory() {
        if (defaultFactory == null) {
            defaultFactory = new MultiFactory(25);
        }
        return defaultFactory;
    }

    /**
     * Serialises one event to a JSON string. str becomes device_id. In PERSONAL mode the indicator
     * is replaced by a salted MD5 hash, event_type is "device", and lifetime_hash_key is added;
     * otherwise the raw indicator and the event type's field name are sent.
     */
    public static String buildEventJson(Event event, String str, ControlEnrolmentType controlEnrolmentType, Context context, AppDatabaseHelper appDatabaseHelper) {
        String indicator;
        JsonObject jSONObject = new JsonObject();
        String indicator2 = event.getIndicator();
        if (controlEnrolmentType == ControlEnrolmentType.PERSONAL) {
            if (RiskStateHelper.singletonB == null) {
                RiskStateHelper.singletonB = new RiskStateHelper(17);
            }

            String eventIndicator = event.getIndicator();
            RiskStateHelper.singletonB.getClass();

            SharedPreferences sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
            String orCreateLifetimeHashKey = RiskStateHelper.getOrCreateLifetimeHashKey(sharedPreferences);


            // The salt is stored per lifetime hash key. An empty or missing value causes one to be
            // generated and saved, so later events under that key reuse the same salt.
            String string = sharedPreferences.getString("app.traced.controlled.salt_" + orCreateLifetimeHashKey, "");
            String str2 = string;
            if (string == null || string.equals("")) {
                str2 = RiskStateHelper.randomAlphanumericKey();
                sharedPreferences.edit().putString("app.traced.controlled.salt_" + orCreateLifetimeHashKey, str2).apply();
            }
            // Personal mode sends a salted MD5 hash instead of the raw indicator
            if (eventIndicator == null) {
                indicator = null;
            } else try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                Charset charset = StandardCharsets.UTF_8;
                // The salt bytes go into the digest before the indicator, so the hash covers salt
                // followed by indicator, both encoded as UTF-8.
                messageDigest.update(str2.getBytes(charset));
                byte[] digest = messageDigest.digest(eventIndicator.getBytes(charset));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Adding 256 makes each byte three hex digits, and dropping the first keeps
                    // two, preserving any leading zero: 0x0A gives 266, then "10a", then "0a"; -1
                    // gives 511, then "1ff", then "ff".
                    sb.append(Integer.toString((b & 0xff) + 256, 16).substring(1));
                }
                indicator = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                RiskStateHelper.getInstance().getClass();
                indicator = null;
                RiskStateHelper.logException(e);
            }
            if (RiskStateHelper.singletonB == null) {
                RiskStateHelper.singletonB = new RiskStateHelper(17);
            }
            RiskStateHelper lifetimeHelper = RiskStateHelper.singletonB;
            SharedPreferences sharedPreferences2 = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
            lifetimeHelper.getClass();
            jSONObject.addProperty("lifetime_hash_key", RiskStateHelper.getOrCreateLifetimeHashKey(sharedPreferences2));
        } else {
            indicator = indicator2;
        }
        // A failed hash, or a null indicator, is sent as "Unknown".
        if (indicator == null) {
            indicator = "Unknown";
        }
        // risk_rating is sent as the rating's numeric hierarchy, not its name.
        int hierarchy = event.getRiskRating().getHierarchy();
        if (controlEnrolmentType == ControlEnrolmentType.PERSONAL) {
            indicator2 = "device";
        } else {
            indicator2 = event.getEventType().getFieldName();
        }

        jSONObject.addProperty("id", event.getId());
        jSONObject.addProperty("timestamp", event.getDateTime());
        jSONObject.addProperty("event_type", indicator2);
        jSONObject.addProperty("risk_rating", hierarchy);
        jSONObject.addProperty("result_code", event.getResultCode());
        // Double quotes are removed from the indicator before it is added; the rest of the text is
        // kept as is.
        jSONObject.addProperty("indicator", indicator.replaceAll("\"", ""));
        jSONObject.addProperty("privacy_mode", controlEnrolmentType == ControlEnrolmentType.PERSONAL ? "PPM" : "CORPORATE");
        long eventID = event.getId();
        JsonArray oarray = new JsonArray();
        // other_apps is always present; it stays an empty array when the enrolment type does not
        // sync associated apps or the event has none.
        if (controlEnrolmentType.isSyncAssociatedAppsWithEvents()) {
            ArrayList list = appDatabaseHelper.getAssociatedApps(String.valueOf(eventID));
            if (list.size() > 0) {
                for (Object o : list) {
                    AssociatedApp app = (AssociatedApp) o;
                    JsonObject jSONObject2 = new JsonObject();
                    jSONObject2.addProperty("id", app.getId());
                    jSONObject2.addProperty("app_name", app.getAppName());
                    String appVersion = app.getAppVersion();
                    // Null version, flags and role are sent as empty strings, so these keys appear
                    // in every app object.
                    if (appVersion == null) {
                        appVersion = "";
                    }

                    jSONObject2.addProperty("app_ver", appVersion);
                    jSONObject2.addProperty("certainty", app.getCertainty());
                    String flags = app.getFlags();
                    if (flags == null) {
                        flags = "";
                    }

                    jSONObject2.addProperty("flags", flags);
                    String role = app.getRole();
                    if (role == null) {
                        role = "";
                    }

                    jSONObject2.addProperty("role", role);
                    jSONObject2.addProperty("foreground_position", app.getForegroundPosition());
                    jSONObject2.addProperty("last_time_in_foreground", app.getLastTimeInForeground());
                    jSONObject2.addProperty("total_time_in_foreground", app.getTotalTimeInForeground());
                    jSONObject2.addProperty("network_ingress", app.getIngressData());
                    jSONObject2.addProperty("network_egress", app.getEgressData());
                    jSONObject2.addProperty("risk_rating", app.getRiskRating());
                    oarray.add(jSONObject2);
                }
            }
        }
        jSONObject.add("other_apps", oarray);

        jSONObject.addProperty("device_id", str);
        Gson mapper = new Gson();

        String json = mapper.toJson(jSONObject);
        return json;
    }

    /**
     * Wraps one event as a bulk-index entry: an index action line, the event JSON, and a closing
     * newline, so that entries can be joined one after another.
     */
    public static TaggedHolder buildBulkRecord(Event event, Context context, AppDatabaseHelper appDatabaseHelper) {
        TaggedHolder holder = new TaggedHolder(25);
        // Falls back to "no UUID" when no anonymous UUID has been stored; that value becomes
        // device_id.
        String string = context.getApplicationContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                .getString("app.traced.anonymousuuid", "no UUID");
        ControlEnrolment.getInstance().getClass();
        ControlEnrolmentType type = ControlEnrolment.getEnrolmentType(context);
        // Bulk index action line followed by the event document
        holder.body = KeyFormatter.concat(new StringBuilder("{\"index\":{}}\n"),
                buildEventJson(event, string, type, context, appDatabaseHelper), "\n");
        return holder;
    }

    /**
     * Gson constructor: kinds 9 to 12 give a ConcurrentHashMap, LinkedHashMap, TreeSet or
     * ArrayDeque, and any other kind gives a ConcurrentSkipListMap.
     */
    @Override
    public Object construct() {
        switch (this.kind) {
            case 9:
                return new ConcurrentHashMap<>();
            case 10:
                return new LinkedHashMap<>();
            case 11:
                return new TreeSet<>();
            case 12:
                return new ArrayDeque<>();
            default:
                return new ConcurrentSkipListMap<>();
        }
    }

    /**
     * Kinds 20, 21 and 22 return a Cipher, KeyFactory or Mac, and any other kind returns a
     * Signature. A null provider uses the default JCA provider lookup.
     */
    @Override // Tink EngineWrapper
    public Object getInstance(String str, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        switch (this.kind) {
            case 20:
                return provider == null ? Cipher.getInstance(str) : Cipher.getInstance(str, provider);
            case 21:
                return provider == null ? KeyFactory.getInstance(str) : KeyFactory.getInstance(str, provider);
            case 22:
                return provider == null ? Mac.getInstance(str) : Mac.getInstance(str, provider);
            default:
                return provider == null ? Signature.getInstance(str) : Signature.getInstance(str, provider);
        }
    }

    /**
     * Converts WorkInfoPojo rows into WorkInfo and
     * returns null for a null list.
     */
    @Override
    public Object apply(Object object) {
        List list = (List) object;
        if (list == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(list.size());
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            WorkInfoPojo workInfoPojo = (WorkInfoPojo) iterator.next();
            List progressList = workInfoPojo.progress;
            // Only the first progress entry is used; a null or empty progress list yields
            // Data.EMPTY.
            Data progress = progressList != null && !progressList.isEmpty() ? (Data) workInfoPojo.progress.get(0) : Data.EMPTY;
            // UUID.fromString throws IllegalArgumentException on a malformed id, which ends the
            // whole conversion.
            UUID uuid = UUID.fromString(workInfoPojo.id);
            WorkInfo.State state = workInfoPojo.state;
            Data output = workInfoPojo.output;
            List tags = workInfoPojo.tags;
            int runAttemptCount = workInfoPojo.runAttemptCount;
            // Tags must be non-null; the constructor copies them into a HashSet, which drops duplicates and order.
            WorkInfo workInfo = new WorkInfo(uuid, state, output, tags, progress, runAttemptCount);
            arrayList.add(workInfo);
        }
        return arrayList;
    }

    /**
     * Only kind 2 has a fixed label; every other kind uses Object's default text.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 2:
                return "CompositionErrorContext";
            default:
                return super.toString();
        }
    }

    /**
     * Ignores the name and always returns the shared no-op logger, so every message logged through
     * this factory is dropped.
     */
    @Override
    public Logger getLogger(String str) {
        return NOPLogger.NOP_LOGGER;
    }
}
