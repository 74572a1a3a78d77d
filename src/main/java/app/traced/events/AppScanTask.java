/*
 * A Runnable that does one of two jobs, chosen by the constructor: scanning an installed app, or
 * recording that a package was uninstalled. The scan path runs from run to scanApp to scanApk.
 * scanApp makes sure an Apk with a file hash exists. scanApk then fills the App with device data,
 * signer hashes, version, install source and date, requested permissions and manifest intent
 * actions, and rates it with model scores and local block and allow definitions. The uninstall
 * path marks the package in the database, saves an UNINSTALL event, links an associated-app row to
 * it and raises a report counter.
 */
package app.traced.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import app.traced.alert.AlertNumeratorProvider;
import app.traced.apk.RiskStateHelper;
import app.traced.R;
import app.traced.database.entities.Event;
import app.traced.model.Definitions;
import app.traced.model.RiskRating;
import app.traced.model.app.Apk;
import app.traced.model.app.App;
import app.traced.model.app.AppDataItem;
import app.traced.model.app.AppDataType;
import app.traced.model.app.AppDetectionType;
import app.traced.model.app.AssociatedApp;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.ml.malware.PermissionsIntentsJson;
import app.traced.model.risk.RiskCategory;
import amplify.DateUtils;
import amplify.ReportPrefs;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.traced.device.WebProtectionHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.traced.logging.ErrorLogger;
import app.traced.events2.EventRecorder;
import app.traced.risk.AppRiskHelper;
import app.install.source.InstallerLookup;
import app.install.source.VersionSetter;
import app.storage.AppDatabaseHelper;
import app.billing.tasks.MultiFactory;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class AppScanTask implements Runnable {
    /**
     * 0 selects the app scan in run; any other value takes the uninstall branch.
     */
    public final int mode;
    public final Context context;
    /**
     * Holds an App for mode 0 and a package name String for mode 1; scanApk, scanApp and run cast
     * it by mode, so a mismatch throws ClassCastException.
     */
    public final Object subject;
    /**
     * Holds an Optional of Definitions in mode 0, which scanApk fills when empty, and a
     * ReportPrefs in mode 1, whose prefs run uses for the event counter.
     */
    public Object settings;
    /**
     * Epoch milliseconds; only the uninstall branch of run reads it, as the event date.
     */
    public final long timestamp;
    /**
     * Assigned in scanApk and in run; addAssociatedApp and addUninstalledApp dereference it, so
     * they must be called after one of those assignments.
     */
    public AppDatabaseHelper database;

    /**
     * The settings Optional may be empty, in which case scanApk loads definitions or falls back to
     * an empty Definitions.
     */
    public AppScanTask(Context context, App app, Optional settings, long timestamp) {
        this.mode = 0;
        this.context = context;
        this.subject = app;
        this.settings = settings;
        this.timestamp = timestamp;
    }

    public AppScanTask(Context context, String appName, long timestamp) {
        this.mode = 1;
        this.context = context;
        this.subject = appName;
        this.settings = new ReportPrefs(context, 0);
        this.timestamp = timestamp;
    }

    /**
     * Builds an associated-app row linking app, under role, to event. The lookups inside the try
     * are best effort: an exception at any step leaves that field and every later one unset, yet
     * the row is still inserted with the event id. The risk lookup passes the APK hash only when
     * both the Apk and its hash exist, and an empty Optional otherwise.
     */
    public void addAssociatedApp(App app, String role, Event event) {
        AssociatedApp associatedApp = new AssociatedApp();
        try {
            associatedApp.setAppName(app.getAppName());
            associatedApp.setRole(role);
            associatedApp.setFlags(this.database.isSystemApp(app.getAppName()) ? "SYSTEM" : null);
            Optional hash = (app.getApk() == null || app.getApk().getShaFileHash() == null)
                    ? Optional.empty()
                    : Optional.of(app.getApk().getShaFileHash());
            associatedApp.setRiskRating(this.database.getOverallRiskRating(app.getAppName(), hash));
            if (app.getAppVersion() == null) {
                associatedApp.setAppVersion(this.context.getPackageManager().getPackageInfo(app.getAppName(), 0).versionName);
            }
        } catch (Exception ignored) {
        }
        // This is outside the try, so a null event or database here throws to the caller.
        associatedApp.setEventId(event.getId());
        this.database.insertAssociatedApp(associatedApp);
    }

    /**
     * Builds the same kind of row as addAssociatedApp with role Uninstalled, but sets no version,
     * rates without a hash and has no exception handling, so database errors propagate; run
     * catches them.
     */
    public void addUninstalledApp(String appName, Event event) {
        AssociatedApp associatedApp = new AssociatedApp();
        associatedApp.setAppName(appName);
        associatedApp.setRole("Uninstalled");
        associatedApp.setFlags(this.database.isSystemApp(appName) ? "SYSTEM" : null);
        associatedApp.setRiskRating(this.database.getOverallRiskRating(appName, Optional.empty()));
        associatedApp.setEventId(event.getId());
        this.database.insertAssociatedApp(associatedApp);
    }

    /**
     * Scans one APK of the App held in subject. The whole scan is skipped when the database
     * already has an active APK with this name, version and hash, so rescanning an unchanged app
     * does nothing. Otherwise it fills the App and hands actionConsumer to the rating calls at the
     * end.
     */
    public void scanApk(boolean deepScan, Apk apk) {
        this.database = AppDatabaseHelper.getInstance(this.context);
        AppDatabaseHelper db = this.database;
        App app = (App) this.subject;
        String appName = apk.getAppName();
        // The version comes from subject, which scanApp refreshes before calling here; the name
        // and hash come from the apk argument.
        String appVersion = app.getAppVersion();
        String shaFileHash = apk.getShaFileHash();
        if (!db.hasActiveApk(appName, appVersion, shaFileHash)) {
            // For a base APK, the app's existing APPS rows are deleted before the rescan, keyed by
            // the name held in subject.
            if (apk.isBaseAPK()) {
                SQLiteOpenHelper openHelper = this.database;
                String appName2 = ((App) this.subject).getAppName();
                SQLiteDatabase sqLiteDatabase = openHelper.getReadableDatabase();
                String[] whereArgs = new String[1];
                whereArgs[0] = appName2;
                sqLiteDatabase.delete("APPS", "APP=?", whereArgs);
            }
            // Definitions load lazily, once per task. The two checks give this order: the settings
            // passed in, then RiskStateHelper.loadDefinitions, then an empty Definitions, so the
            // definitions read below are never absent. This cast needs mode 0 settings.
            if (!((Optional) this.settings).isPresent()) {
                RiskStateHelper riskStateHelper = RiskStateHelper.getInstance();
                Context context = this.context;
                riskStateHelper.getClass();
                this.settings = Optional.ofNullable(RiskStateHelper.loadDefinitions(context));
            }
            if (!((Optional) this.settings).isPresent()) {
                this.settings = Optional.of(new Definitions());
            }
            App app2 = (App) this.subject;
            app2.setApk(apk);
            app2.getAppName();
            app2.getApk().getShaFileHash();
            app2.getApk().getApkName();
            if (AppRiskHelper.cacheInstance == null) {
                AppRiskHelper.cacheInstance = new AppRiskHelper(17);
            }
            AppRiskHelper appRiskHelper = AppRiskHelper.cacheInstance;
            Definitions definitions = (Definitions) ((Optional) this.settings).get();
            Context context2 = this.context;
            // The callback passed to saveAppRating and verifyDetection below.
            ActionConsumer actionConsumer = new ActionConsumer(0, this);
            appRiskHelper.getClass();
            if (MultiFactory.sourceFactory == null) {
                MultiFactory.sourceFactory = new MultiFactory(15);
            }
            MultiFactory.sourceFactory.getClass();
            PackageManager packageManager = context2.getPackageManager();
            // The App takes its name from the apk, so every later lookup uses the scanned APK's
            // package name.
            app2.setAppName(app2.getApk().getAppName());
            ArrayList<AppDataItem> appData = new ArrayList<>();
            WebProtectionHelper webProtectionHelper = WebProtectionHelper.getArcInstance(context2);
            // The first four data items describe the device and this app's own version, not the
            // scanned app.
            AppDataItem appDataMan = new AppDataItem();
            webProtectionHelper.getClass();
            appDataMan.setValue(Build.MANUFACTURER);
            appDataMan.setType(AppDataType.DEVICE_MANUFACTURER);
            appData.add(appDataMan);
            AppDataItem appDataDev = new AppDataItem();
            // When arcDeviceSupported is set, the build ID is recorded; otherwise the SDK level is
            // recorded as text, for example "33".
            appDataDev.setValue(WebProtectionHelper.arcDeviceSupported
                    ? Build.ID
                    : String.valueOf(Build.VERSION.SDK_INT));
            appDataDev.setType(AppDataType.DEVICE_OS_VERSION);
            appData.add(appDataDev);
            AppDataItem appDataModel = new AppDataItem();
            appDataModel.setValue(Build.MODEL);
            appDataModel.setType(AppDataType.DEVICE_MODEL);
            appData.add(appDataModel);
            AppDataItem appDataVersion = new AppDataItem();
            appDataVersion.setValue(WebProtectionHelper.getAppVersionName(context2));
            appDataVersion.setType(AppDataType.TRACED_VERSION);
            appData.add(appDataVersion);
            AlertNumeratorProvider.getInstance().getClass();
            app2.setPrettyName(AlertNumeratorProvider.getPrettyName(context2, app2.getAppName()));
            AlertNumeratorProvider.getInstance().getClass();
            // Signer hashes are taken twice, once as SHA-1 and once as SHA-256.
            app2.setSignerHash(AlertNumeratorProvider.getSignerHash(app2, packageManager, "SHA-1"));
            AlertNumeratorProvider.getInstance().getClass();
            app2.setSignerSHA256Hash(AlertNumeratorProvider.getSignerHash(app2, packageManager, "SHA-256"));
            // The installed versionName is read only when no version is set. Single quotes are
            // doubled as in an SQL string literal, so 1.0'b becomes 1.0''b. A failed lookup leaves
            // the version unset.
            if (app2.getAppVersion() == null) {
                AlertNumeratorProvider.getInstance().getClass();
                Optional versionName;
                try {
                    versionName = Optional.of(packageManager.getPackageInfo(app2.getAppName(), 0).versionName.replace("'", "''"));
                } catch (Exception ignored) {
                    versionName = Optional.empty();
                }
                versionName.ifPresent(new VersionSetter(app2, 0));
            }
            AlertNumeratorProvider.getInstance().getClass();
            Optional versionCode;
            try {
                // The version code is looked up on every scan and handed to a VersionSetter only
                // when the lookup succeeds.
                versionCode = Optional.of(packageManager.getPackageInfo(app2.getAppName(), 0).versionCode);
            } catch (Exception ignored) {
                versionCode = Optional.empty();
            }
            versionCode.ifPresent(new VersionSetter(app2, 1));
            if (InstallerLookup.instance == null) {
                InstallerLookup.instance = new InstallerLookup();
            }
            InstallerLookup installerLookup = InstallerLookup.instance;
            String appName3 = app2.getAppName();
            installerLookup.getClass();
            app2.setInstallSource(InstallerLookup.getInstallerPackage(context2, appName3));
            AlertNumeratorProvider.getInstance().getClass();
            String installDate;
            try {
                // The install date is taken as the last-modified time of the APK at sourceDir,
                // formatted by DateUtils; any failure stores the literal Unknown.
                File file = new File(packageManager.getApplicationInfo(app2.getAppName(), 0).sourceDir);
                installDate = DateUtils.formatEpochMillis(file.lastModified());
            } catch (Exception ignored) {
                installDate = "Unknown";
            }
            app2.setInstallDate(installDate);
            if (AppRiskHelper.storageInstance == null) {
                AppRiskHelper.storageInstance = new AppRiskHelper(19);
            }
            AppRiskHelper appRiskHelper2 = AppRiskHelper.storageInstance;
            appRiskHelper2.getClass();
            PackageManager packageManager2 = context2.getPackageManager();
            boolean isSystemApp;
            try {
                // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM; a failed lookup is logged and the
                // app is treated as non-system.
                isSystemApp = (packageManager2.getApplicationInfo(app2.getAppName(), 0).flags & 1) == 1;
            } catch (Exception e) {
                ErrorLogger.log(e);
                isSystemApp = false;
            }
            app2.setSystemApp(isSystemApp);
            // Prefer the downloaded permission lists, otherwise fall back to the bundled resource.
            File file2 = new File(context2.getApplicationContext().getFilesDir(), "download/ml_perms_and_intents.json");
            PermissionsIntentsJson permissionsIntentsJson = new PermissionsIntentsJson();
            if (file2.exists()) {
                GsonBuilder jsonParserBuilder = new GsonBuilder();
                // Only the downloaded copy is parsed leniently. In both branches a parse failure
                // keeps the default-constructed object, and so does an empty downloaded file.
                jsonParserBuilder.setLenient();
                Gson jsonMapper = jsonParserBuilder.create();
                try {
                    FileReader fileReader = new FileReader(file2);
                    PermissionsIntentsJson downloaded = (PermissionsIntentsJson) jsonMapper.fromJson(fileReader, PermissionsIntentsJson.class);
                    if (downloaded != null) {
                        permissionsIntentsJson = downloaded;
                    }
                    fileReader.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } else {
                InputStream inputStream = null;
                InputStreamReader inputStreamReader = null;
                try {
                    // The bundled copy is read with a strict Gson, and both streams are closed in
                    // finally whatever the outcome.
                    inputStream = context2.getResources().openRawResource(R.raw.ml_perms_and_intents);
                    Gson jsonMapper2 = new Gson();
                    inputStreamReader = new InputStreamReader(inputStream);
                    permissionsIntentsJson = (PermissionsIntentsJson) jsonMapper2.fromJson(inputStreamReader, PermissionsIntentsJson.class);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            }
            if (MultiFactory.resultFactory == null) {
                MultiFactory.resultFactory = new MultiFactory(18);
            }
            MultiFactory resultFactory = MultiFactory.resultFactory;
            String appName4 = app2.getAppName();
            resultFactory.getClass();
            PackageManager packageManager3 = context2.getPackageManager();
            List<String> permissions;
            try {
                // Flag 4096 is PackageManager.GET_PERMISSIONS, which is needed for
                // requestedPermissions to be filled. A package that requests nothing yields null,
                // which becomes an empty list; an unknown package also gives an empty list.
                String[] requestedPermissions = packageManager3.getPackageInfo(appName4, 4096).requestedPermissions;
                if (requestedPermissions == null) {
                    permissions = Collections.EMPTY_LIST;
                } else {
                    permissions = Arrays.asList(requestedPermissions);
                }
            } catch (PackageManager.NameNotFoundException e) {
                RiskStateHelper.getInstance().getClass();
                RiskStateHelper.logException(e);
                permissions = Collections.EMPTY_LIST;
            }
            if (MultiFactory.resultFactory == null) {
                MultiFactory.resultFactory = new MultiFactory(18);
            }
            MultiFactory.resultFactory.getClass();
            if (permissions != null) {
                // Each requested permission becomes a PERMISSION data item, in the order
                // PackageManager returns them.
                for (String permStr : permissions) {
                    AppDataItem perm = new AppDataItem();
                    perm.setType(AppDataType.PERMISSION);
                    perm.setValue(permStr);
                    appData.add(perm);
                }
            }
            List<String> dangerousPerms = permissionsIntentsJson.getDangerousPermissions();
            List<String> signaturePerms = permissionsIntentsJson.getSignaturePermissions();
            float dangerCount = 0.0f;
            float signatureCount = 0.0f;
            // The counts are floats, and a permission found in both lists adds to both. For
            // example, three requested permissions with one in the dangerous list and none in the
            // signature list give 1.0, 0.0 and a total of 3.
            for (String perm2 : permissions) {
                if (dangerousPerms.contains(perm2)) {
                    dangerCount += 1.0f;
                }
                if (signaturePerms.contains(perm2)) {
                    signatureCount += 1.0f;
                }
            }
            app2.setDangerousPermissionCount(dangerCount);
            app2.setSignaturePermissionCount(signatureCount);
            app2.setTotalPermissionCount(permissions.size());
            if (AppRiskHelper.workerInstance == null) {
                AppRiskHelper.workerInstance = new AppRiskHelper(18);
            }
            AppRiskHelper appRiskHelper3 = AppRiskHelper.workerInstance;
            String appName5 = app2.getAppName();
            appRiskHelper3.getClass();
            ArrayList<String> appIntents = new ArrayList<>();
            try {
                PackageManager packageManager4 = context2.getPackageManager();
                ArrayList<XmlResourceParser> xmlParsers = new ArrayList<>();
                // Open the manifest of every asset cookie until one is missing.
                try {
                    AssetManager assets = packageManager4.getResourcesForApplication(appName5).getAssets();
                    // Cookies 0 through 99 are tried; the first exception ends the loop and keeps
                    // the parsers opened so far.
                    for (int i2 = 0; i2 <= 99; i2++) {
                        xmlParsers.add(assets.openXmlResourceParser(i2, "AndroidManifest.xml"));
                    }
                } catch (Exception ignored) {
                }
                for (XmlResourceParser xmlParser : xmlParsers) {
                    int eventType = xmlParser.getEventType();
                    // Walks each parser to END_DOCUMENT (1). At every START_TAG (2) named action,
                    // every attribute value is collected, not only the name, and contains keeps
                    // the list free of duplicates across all parsers. An exception while walking
                    // ends the whole walk but keeps the actions already gathered.
                    while (eventType != 1) {
                        if (eventType == 2 && "action".equals(xmlParser.getName())) {
                            int i = 0;
                            while (i < xmlParser.getAttributeCount()) {
                                if (!appIntents.contains(xmlParser.getAttributeValue(i))) {
                                    appIntents.add(xmlParser.getAttributeValue(i));
                                }
                                i++;
                            }
                        }
                        eventType = xmlParser.next();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppRiskHelper.workerInstance == null) {
                AppRiskHelper.workerInstance = new AppRiskHelper(18);
            }
            AppRiskHelper.workerInstance.getClass();
            // Intent actions are added to appData after the permissions, each as an INTENT item.
            for (String intentStr : appIntents) {
                AppDataItem perm3 = new AppDataItem();
                perm3.setType(AppDataType.INTENT);
                perm3.setValue(intentStr);
                appData.add(perm3);
            }
            app2.setAppData(appData);
            long scanStart = System.currentTimeMillis();
            RiskRating riskRating = new RiskRating();
            riskRating.setHasRating(true);
            // The shared cached AppRiskHelper serves as the lock, so concurrent scans score one at
            // a time; both model scores are computed inside the lock.
            Object cacheLock = appRiskHelper;
            try {
                synchronized (cacheLock) {
                    AppRiskHelper.evaluateLiveModel(
                            context2,
                            riskRating,
                            app2,
                            AppRiskHelper.namesModelScore(context2, app2),
                            AppRiskHelper.similarityModelScore(context2, app2));
                }
                AlertNumeratorProvider.getInstance().getClass();
                // The detection type comes from the model's overall rating, before any definition
                // override.
                AppDetectionType detectionType = AlertNumeratorProvider.getDetectionType(riskRating.getOverallRiskRating(), context2.getResources());
                app2.getAppName();
                // Local definitions override the models. Blocked gives 99 and wins over allowed,
                // allowed gives 0, and neither gives -1, which falls through to verifyDetection.
                // An override writes the score as both the static and the overall rating, saves it
                // and returns, skipping the timing below.
                int appScore = definitions.isBlocked(app2)
                        ? 99
                        : definitions.isAllowed(app2) ? 0 : -1;
                if (appScore > -1) {
                    riskRating.setOverallStaticRating(appScore);
                    riskRating.setOverallRiskRating(appScore);
                    AppRiskHelper.saveAppRating(riskRating, app2, riskRating.getOverallRiskRating(), context2, actionConsumer);
                    return;
                }
                // deepScan reaches the rating only through this call.
                appRiskHelper.verifyDetection(context2, actionConsumer, riskRating, app2, detectionType, deepScan);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            long elapsed = System.currentTimeMillis() - scanStart;
            app2.getAppName();
            riskRating.getOverallStaticRating();
            if (elapsed > 2000) {
                app2.getAppName();
            }
        }
    }

    /**
     * Refreshes the App's version from the installed package, then makes sure there is a hashed
     * Apk to scan. A failed version lookup is logged and stores null, replacing any earlier
     * version.
     */
    public void scanApp(boolean deepScan) {
        App app = (App) this.subject;
        Apk apk = app.getApk();
        Context context = this.context;
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(app.getAppName(), 0).versionName;
        } catch (Exception e) {
            RiskStateHelper.getInstance().getClass();
            RiskStateHelper.logErrorWithDiagnostics(e, context);
            versionName = null;
        }
        app.setAppVersion(versionName);
        // When there is no Apk, or its hash is null or empty, an Apk is built from the installed
        // package's publicSourceDir (flag 128 is GET_META_DATA). It is kept only if buildApkInfo
        // produced a hash; if not, nothing is scanned.
        if (apk == null || apk.getShaFileHash() == null || apk.getShaFileHash().isEmpty()) {
            if (MultiFactory.contextFactory == null) {
                MultiFactory.contextFactory = new MultiFactory(14);
            }
            MultiFactory contextFactory = MultiFactory.contextFactory;
            String appName = app.getAppName();
            contextFactory.getClass();
            PackageManager installedPackageManager = context.getPackageManager();
            ArrayList<Apk> apks = new ArrayList<>();
            Optional list;
            try {
                PackageInfo packageInfo = installedPackageManager.getPackageInfo(appName, 128);
                Apk installedApk = MultiFactory.buildApkInfo(appName, new File(packageInfo.applicationInfo.publicSourceDir), context);
                if (installedApk.getShaFileHash() != null) {
                    apks.add(installedApk);
                    installedApk.getApkName();
                    installedApk.getShaFileHash();
                }
                list = Optional.of(apks);
            } catch (Exception e2) {
                RiskStateHelper.getInstance().getClass();
                RiskStateHelper.logException(e2);
                list = Optional.empty();
            }
            // The list holds at most one Apk, so get(0) is the installed file.
            if (list.isPresent() && !((List) list.get()).isEmpty()) {
                scanApk(deepScan, (Apk) ((List) list.get()).get(0));
            }
        } else {
            scanApk(deepScan, apk);
        }
    }

    @Override
    public final void run() {
        // Mode 0 scans without a deep scan; every other mode records an uninstall.
        switch (this.mode) {
            case 0:
                scanApp(false);
                return;
            default:
                Event event = new Event();
                Context context = this.context;
                this.database = AppDatabaseHelper.getInstance(context);
                String packageName = (String) this.subject;
                this.database.markUninstalled(packageName);
                int overallRiskRating = this.database.getOverallRiskRating(packageName, Optional.empty());
                event.setIndicator(packageName);
                event.setRiskRating(EventRisk.LOW);
                // The result code is 981 when the stored rating is strictly above the
                // risk_high_min resource, and 980 otherwise. With risk_high_min at 70, a rating of
                // 70 gives 980 and 71 gives 981. The event's own risk stays LOW either way.
                event.setResultCode(overallRiskRating > context.getResources().getInteger(R.integer.risk_high_min) ? 981 : 980);
                event.setEventType(EventType.UNINSTALL);
                event.setDateTime(DateUtils.formatEpochMillis(this.timestamp));
                event.setRiskCategory(RiskCategory.APP_INSTALLED);
                // The event is flagged as resolving the APP_INSTALLED category.
                event.setResolvesRiskCategory(true);
                // Saved before addUninstalledApp, which copies event.getId() into the associated
                // row; a failure there is logged and the counter still increments.
                EventRecorder.getInstance().save(context, event);
                try {
                    addUninstalledApp(packageName, event);
                } catch (Exception e) {
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logErrorWithDiagnostics(e, context);
                }
                // Needs mode 1 settings. The counter is read and rewritten in one expression, and
                // apply() writes asynchronously.
                ReportPrefs reportPrefs = (ReportPrefs) this.settings;
                SharedPreferences prefs = reportPrefs.prefs;
                prefs.edit().putInt("app.traced.reports.indicator_numerator_events",
                        prefs.getInt("app.traced.reports.indicator_numerator_events", 0) + 1).apply();
        }
    }
}
