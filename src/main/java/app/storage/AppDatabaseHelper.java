/*
 * Stores app, event and associated-app records in a local SQLite database through one shared
 * SQLiteOpenHelper, which getInstance builds lazily at schema version 80 on the application
 * context. Readers open cursors and copy columns by position into App, Apk, RiskRating and
 * AssociatedApp objects, so those positions depend on the column order that onCreate declares.
 * Writers insert associated apps, flag apps as uninstalled and overwrite risk ratings. close does
 * nothing, so the one connection stays open for every caller, and onUpgrade brings older schemas
 * up to the columns the readers expect.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.traced.model.RiskRating;
import app.traced.model.app.Apk;
import app.traced.model.app.App;
import app.traced.model.app.AssociatedApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.Gson;
import app.traced.logging.ErrorLogger;
import app.traced.apk.RiskStateHelper;

public final class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Column names used in APPS queries; they must match the CREATE TABLE text in onCreate and the
     * ALTER TABLE steps in onUpgrade.
     */
    public static final String COLUMN_APK_NAME = "APKNAME";
    public static final String COLUMN_APK_SHA_HASH = "APKSHAHASH";
    public static final String COLUMN_APP_VERSION = "VERSION";
    public static final String COLUMN_IS_BASE_APK = "ISBASEAPK";
    public static final String COLUMN_OVERALL_RISK_RATING = "OVERALLRISKRATING";
    public static final String COLUMN_PRETTY_NAME = "PRETTYNAME";
    public static final String COLUMN_SYSTEM_APP_FLAG = "SYSTEMAPPFLAG";
    public static final String COLUMN_UNINSTALLED_FLAG = "UNINSTALLEDFLAG";
    /**
     * Database file name; together with version 80 in getInstance, it decides which schema
     * SQLiteOpenHelper opens or upgrades.
     */
    public static final String DATABASE_NAME = "TRACED";
    public static final String TABLE_APP = "APPS";
    /**
     * Projection in exactly the order cursorToApp reads it: 0 APP, 1 APKSHAHASH, 2 APKNAME, 3
     * ISBASEAPK, 4 OVERALLRISKRATING, 5 PRETTYNAME, 6 VERSION. Only getInstance fills it, so a
     * helper built through the public constructor leaves it null.
     */
    public String[] allAppColumns;
    /**
     * The shared helper, written only inside the synchronized getInstance.
     */
    public static AppDatabaseHelper instance = null;
    /**
     * Columns of ASSOCIATEDAPPS that insertAssociatedApp writes and cursorToAssociatedApp reads
     * back.
     */
    public static final String COLUMN_CERTAINTY = "CERTAINTY";
    public static final String COLUMN_FLAGS = "FLAGS";
    public static final String COLUMN_ROLE = "ROLE";
    public static final String COLUMN_FOREGROUND_POSITION = "FOREGROUNDPOSITION";
    public static final String COLUMN_LAST_TIME_IN_FOREGROUND = "LASTTIMEINFOREGROUND";
    public static final String COLUMN_TOTAL_TIME_IN_FOREGROUND = "TOTALTIMEINFOREGROUND";
    public static final String COLUMN_INGRESS_DATA = "INGRESSDATA";
    public static final String COLUMN_EGRESS_DATA = "EGRESSDATA";
    public static final String COLUMN_RISK_RATING = "RISKRATING";
    public static final String COLUMN_STATE = "STATE";

    /**
     * Only records the open parameters; SQLiteOpenHelper creates or upgrades the database on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    /**
     * Synchronized so that concurrent first calls build a single helper. Taking the application
     * context keeps the helper from holding an activity, and 80 is the version onUpgrade compares
     * against. Later calls ignore their context argument.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(context.getApplicationContext(), DATABASE_NAME, null, 80);
            appDatabaseHelper.allAppColumns = new String[]{"APP", COLUMN_APK_SHA_HASH, COLUMN_APK_NAME, COLUMN_IS_BASE_APK, COLUMN_OVERALL_RISK_RATING, COLUMN_PRETTY_NAME, COLUMN_APP_VERSION};
            instance = appDatabaseHelper;
        }
        return instance;
    }

    /**
     * Reads an ASSOCIATEDAPPS row by position in the onCreate column order, from 0 ID and 1
     * EVENTID through 13 STATE and 14 APKSHAHASH, so it needs a SELECT * cursor already placed on
     * a row, as in getAssociatedApps.
     */
    public static AssociatedApp cursorToAssociatedApp(Cursor cursor) {
        AssociatedApp associatedApp = new AssociatedApp();
        associatedApp.setId(cursor.getInt(0));
        associatedApp.setEventId(cursor.getLong(1));
        associatedApp.setAppName(cursor.getString(2));
        associatedApp.setAppVersion(cursor.getString(3));
        associatedApp.setCertainty(cursor.getInt(4));
        associatedApp.setFlags(cursor.getString(5));
        associatedApp.setRole(cursor.getString(6));
        associatedApp.setForegroundPosition(cursor.getInt(7));
        associatedApp.setLastTimeInForeground(cursor.getLong(8));
        associatedApp.setTotalTimeInForeground(cursor.getLong(9));
        associatedApp.setIngressData(cursor.getInt(10));
        associatedApp.setEgressData(cursor.getInt(11));
        associatedApp.setRiskRating(cursor.getInt(12));
        associatedApp.setState(cursor.getString(13));
        associatedApp.setAppApkFileShaHash(cursor.getString(14));
        return associatedApp;
    }

    /**
     * Expects a cursor projected with allAppColumns and placed on a row. ISBASEAPK is read as text
     * and compared with "1", so a stored 1 gives true while 0 or NULL give false.
     */
    public static App cursorToApp(Cursor cursor) {
        App app = new App();
        app.setAppName(cursor.getString(0));
        app.setPrettyName(cursor.getString(5));
        app.setAppVersion(cursor.getString(6));
        Apk apk = new Apk();
        apk.setShaFileHash(cursor.getString(1));
        apk.setApkName(cursor.getString(2));
        apk.setBaseAPK("1".equals(cursor.getString(3)));
        app.setApk(apk);
        RiskRating riskRating = new RiskRating();
        riskRating.setOverallRiskRating(cursor.getInt(4));
        app.setRiskRating(riskRating);
        return app;
    }

    /**
     * Finds a row for this name, version and hash that is not marked uninstalled. Spaces are
     * removed from the name first, so "My App" is matched as "MyApp". In SQL, UNINSTALLEDFLAG =0
     * is not true for NULL, so rows with no flag value are not counted.
     */
    public final boolean hasActiveApk(String appName, String version, String shaHash) {
        boolean found = false;
        Cursor cursor = null;
        try {
            String[] selectionArgs = {appName.replace(" ", ""), version, shaHash};
            cursor = getReadableDatabase().query(TABLE_APP, null, "APP=? AND VERSION=? AND APKSHAHASH=? AND UNINSTALLEDFLAG =0", selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                found = true;
            }
        } catch (Exception e) {
            RiskStateHelper.getInstance().getClass();
            RiskStateHelper.logException(e);
            // A failing query counts as not found; the finally block still closes the cursor
            // before this return takes effect.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Writes one ASSOCIATEDAPPS row from every field that cursorToAssociatedApp reads back, except
     * the generated ID. SQLiteDatabase.insert signals failure by returning -1 rather than
     * throwing, and the row id it returns is not used here.
     */
    public final void insertAssociatedApp(AssociatedApp associatedApp) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("EVENTID", Long.valueOf(associatedApp.getEventId()));
        values.put("APPNAME", associatedApp.getAppName());
        values.put("VERSION", associatedApp.getAppVersion());
        values.put(COLUMN_CERTAINTY, Integer.valueOf(associatedApp.getCertainty()));
        values.put(COLUMN_FLAGS, associatedApp.getFlags());
        values.put(COLUMN_ROLE, associatedApp.getRole());
        values.put(COLUMN_FOREGROUND_POSITION, Integer.valueOf(associatedApp.getForegroundPosition()));
        values.put(COLUMN_LAST_TIME_IN_FOREGROUND, Long.valueOf(associatedApp.getLastTimeInForeground()));
        values.put(COLUMN_TOTAL_TIME_IN_FOREGROUND, Long.valueOf(associatedApp.getTotalTimeInForeground()));
        values.put(COLUMN_INGRESS_DATA, Integer.valueOf(associatedApp.getIngressData()));
        values.put(COLUMN_EGRESS_DATA, Integer.valueOf(associatedApp.getEgressData()));
        values.put(COLUMN_RISK_RATING, Integer.valueOf(associatedApp.getRiskRating()));
        values.put(COLUMN_STATE, associatedApp.getState());
        values.put("APKSHAHASH", associatedApp.getAppApkFileShaHash());
        writableDatabase.insert("ASSOCIATEDAPPS", null, values);
    }

    /**
     * A null name returns false without a query. Spaces are stripped as in hasActiveApk, and any
     * matching row counts as present, including rows marked uninstalled.
     */
    public final boolean isAppPresent(String appName) {
        if (appName == null) {
            return false;
        }
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_APP, "APP=?", new String[]{appName.replace(" ", "")}) > 0;
    }

    /**
     * Matches the name as given, without stripping spaces. Only the first matching row's
     * SYSTEMAPPFLAG is checked: exactly 1 gives true, while no row, any other value, or an
     * exception while reading the row (which is logged) gives false.
     */
    public final boolean isSystemApp(String appName) {
        Cursor cursor = getReadableDatabase().query(TABLE_APP, new String[]{COLUMN_SYSTEM_APP_FLAG}, "APP=?", new String[]{appName}, null, null, null);
        boolean systemApp = false;
        try {
            if (cursor.getCount() >= 1) {
                cursor.moveToFirst();
                if (1 == cursor.getInt(0)) {
                    systemApp = true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        cursor.close();
        return systemApp;
    }

    // No-op: the shared database stays open
    @Override
    public final synchronized void close() {
    }

    /**
     * Sets UNINSTALLEDFLAG to 1 on every APPS row with this exact name, without stripping spaces.
     * The rows stay in the table, so isAppPresent still finds them while hasActiveApk no longer
     * does.
     */
    public final void markUninstalled(String appName) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_UNINSTALLED_FLAG, (Integer) 1);
        writableDatabase.update(TABLE_APP, contentValues, "APP= ?", new String[]{appName});
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Runs on a fresh database and from onUpgrade for versions below 67, so all three tables
        // must carry the full current schema here.
        database.execSQL("CREATE TABLE EVENTS (ID INTEGER PRIMARY KEY AUTOINCREMENT, DATETIME TEXT,EVENTTYPE TEXT,RISKRATING INTEGER,RESULTCODE TEXT,SYNCFLAG INTEGER,USERACKNOWLEDGED INTEGER,INDICATOR TEXT,SCREENINTERACTIVE INTEGER,KEYGUARDSHOWN TEXT,RESPONSE_EVENT_ID TEXT,RESOLVED_DATETIME TEXT)");
        // These positions are what getApp and getBaseApps read: 1 APP, 2 VERSION, 9 APKHASH, 16
        // OVERALLRISKRATING, 21 APKSHAHASH, 22 ISBASEAPK, 23 APKNAME, 24 VERSIONCODE, 25
        // SIGNINGCERTSHA256HASH. A new column belongs at the end and needs a matching ALTER TABLE
        // step in onUpgrade.
        database.execSQL("CREATE TABLE APPS (ID INTEGER PRIMARY KEY AUTOINCREMENT, APP TEXT,VERSION TEXT,INSTALLDATE TEXT,PRETTYNAME TEXT,DYNAMICRISKRATING INTEGER,EVENTCOUNT INTEGER,INSTALLSOURCE TEXT,DATETIME INTEGER,APKHASH TEXT,SIGNINGCERTHASH TEXT,OVERALLSTATICRISKRATING INTEGER,SYSTEMAPPFLAG INTEGER,USERACKNOWLEDGEDFLAG INTEGER,SYNCFLAG INTEGER,APPDATA TEXT,OVERALLRISKRATING INTEGER,JSONVERSION INTEGER,FILESIZE INTEGER,UNINSTALLEDFLAG INTEGER,TESTMLRESULT INTEGER,APKSHAHASH TEXT,ISBASEAPK INTEGER,APKNAME TEXT,VERSIONCODE INTEGER,SIGNINGCERTSHA256HASH TEXT)");
        database.execSQL("CREATE TABLE ASSOCIATEDAPPS (ID INTEGER PRIMARY KEY AUTOINCREMENT, EVENTID INTEGER,APPNAME TEXT,VERSION TEXT,CERTAINTY INTEGER,FLAGS TEXT,ROLE TEXT,FOREGROUNDPOSITION INTEGER,LASTTIMEINFOREGROUND INTEGER,TOTALTIMEINFOREGROUND INTEGER,INGRESSDATA INTEGER,EGRESSDATA INTEGER,RISKRATING INTEGER,STATE TEXT,APKSHAHASH TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Versions below 67 are rebuilt from scratch and lose their data. Otherwise exactly one
        // else-if branch adds the columns that version lacks, and the independent checks after the
        // chain add later columns cumulatively. Example: from 70, the 71 branch adds
        // RESOLVED_DATETIME, FILESIZE, UNINSTALLEDFLAG, TESTMLRESULT and APKSHAHASH; the later
        // checks then add STATE, then ISBASEAPK, APKNAME, VERSIONCODE and the associated-app
        // APKSHAHASH, and finally SIGNINGCERTSHA256HASH.
        if (oldVersion < 67) {
            database.execSQL("DROP TABLE IF EXISTS EVENTS");
            database.execSQL("DROP TABLE IF EXISTS APPS");
            database.execSQL("DROP TABLE IF EXISTS ASSOCIATEDAPPS");
            onCreate(database);
            // The recreated tables already have the current schema
            return;
        } else if (oldVersion <= 69) {
            // SQLite accepts ADD COLUMN with no declared type and appends the column after the
            // existing ones.
            database.execSQL("ALTER TABLE EVENTS ADD COLUMN RESPONSE_EVENT_ID");
            database.execSQL("ALTER TABLE EVENTS ADD COLUMN RESOLVED_DATETIME");
            database.execSQL("ALTER TABLE APPS ADD COLUMN FILESIZE");
            database.execSQL("ALTER TABLE APPS ADD COLUMN UNINSTALLEDFLAG");
            database.execSQL("ALTER TABLE APPS ADD COLUMN TESTMLRESULT");
            database.execSQL("ALTER TABLE APPS ADD COLUMN APKSHAHASH");
        } else if (oldVersion <= 71) {
            database.execSQL("ALTER TABLE EVENTS ADD COLUMN RESOLVED_DATETIME");
            database.execSQL("ALTER TABLE APPS ADD COLUMN FILESIZE");
            database.execSQL("ALTER TABLE APPS ADD COLUMN UNINSTALLEDFLAG");
            database.execSQL("ALTER TABLE APPS ADD COLUMN TESTMLRESULT");
            database.execSQL("ALTER TABLE APPS ADD COLUMN APKSHAHASH");
        } else if (oldVersion <= 72) {
            database.execSQL("ALTER TABLE EVENTS ADD COLUMN RESOLVED_DATETIME");
            database.execSQL("ALTER TABLE APPS ADD COLUMN UNINSTALLEDFLAG");
            database.execSQL("ALTER TABLE APPS ADD COLUMN TESTMLRESULT");
            database.execSQL("ALTER TABLE APPS ADD COLUMN APKSHAHASH");
        } else if (oldVersion <= 73) {
            database.execSQL("ALTER TABLE EVENTS ADD COLUMN RESOLVED_DATETIME");
            database.execSQL("ALTER TABLE APPS ADD COLUMN TESTMLRESULT");
            database.execSQL("ALTER TABLE APPS ADD COLUMN APKSHAHASH");
        } else if (oldVersion <= 74) {
            database.execSQL("ALTER TABLE EVENTS ADD COLUMN RESOLVED_DATETIME");
            database.execSQL("ALTER TABLE APPS ADD COLUMN APKSHAHASH");
        } else if (oldVersion <= 75) {
            database.execSQL("ALTER TABLE APPS ADD COLUMN APKSHAHASH");
        } else if (oldVersion <= 76) {
            database.execSQL("ALTER TABLE ASSOCIATEDAPPS ADD COLUMN STATE");
        } else if (oldVersion <= 77) {
            database.execSQL("DROP TABLE IF EXISTS EVENTS");
        }
        // Versions 67 to 75 add STATE here, outside the chain, because version 76 adds it in its
        // own branch; each version therefore gets the column exactly once.
        if (oldVersion <= 75) {
            database.execSQL("ALTER TABLE ASSOCIATEDAPPS ADD COLUMN STATE");
        }
        // Every version from 67 to 78 lacks these columns; version 79 lacks only the signing hash
        // added below.
        if (oldVersion <= 78) {
            database.execSQL("ALTER TABLE APPS ADD COLUMN ISBASEAPK");
            database.execSQL("ALTER TABLE APPS ADD COLUMN APKNAME");
            database.execSQL("ALTER TABLE APPS ADD COLUMN VERSIONCODE");
            database.execSQL("ALTER TABLE ASSOCIATEDAPPS ADD COLUMN APKSHAHASH");
        }
        if (oldVersion <= 79) {
            database.execSQL("ALTER TABLE APPS ADD COLUMN SIGNINGCERTSHA256HASH");
        }
    }

    /**
     * Writes the same rating to both OVERALLSTATICRISKRATING and OVERALLRISKRATING. The hash is
     * bound inside LIKE wildcards, so every row whose APKSHAHASH contains it updates: with hash
     * "ab" and rating 3, rows holding "ab" and "xaby" both become 3.
     */
    public final void updateOverallRiskRating(App app, int rating) {
        getWritableDatabase().execSQL(" UPDATE APPS SET OVERALLSTATICRISKRATING = " + rating + " , OVERALLRISKRATING = " + rating + " WHERE APKSHAHASH LIKE  ? ", new String[]{"%" + app.getApk().getShaFileHash() + "%"});
    }

    /**
     * Returns every associated app of one event, strongest first: higher CERTAINTY, then higher
     * RISKRATING on ties. An unknown event gives an empty list, and the finally block closes the
     * cursor even if mapping a row throws.
     */
    public final ArrayList getAssociatedApps(String eventId) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM ASSOCIATEDAPPS WHERE EVENTID = ? ORDER BY CERTAINTY DESC , RISKRATING DESC", new String[]{eventId});
        try {
            while (cursor.moveToNext()) {
                arrayList.add(cursorToAssociatedApp(cursor));
            }
        } finally {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Builds an App with its Apk and overall rating from each row with ISBASEAPK = 1, reading APPS
     * columns by their onCreate positions. An Exception from the query or from mapping is logged,
     * and the apps read so far are returned; an Error is rethrown by the inner handler and
     * propagates.
     */
    public final ArrayList getBaseApps() {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ArrayList arrayList = new ArrayList();
        try {
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM APPS WHERE ISBASEAPK = 1", null);
            try {
                while (cursor.moveToNext()) {
                    App app = new App();
                    app.setAppName(cursor.getString(1));
                    Apk apk = new Apk();
                    apk.setMd5FileHash(cursor.getString(9));
                    apk.setShaFileHash(cursor.getString(21));
                    apk.setAppName(cursor.getString(1));
                    apk.setApkName(cursor.getString(23));
                    apk.setBaseAPK("1".equals(cursor.getString(22)));
                    app.setApk(apk);
                    app.setAppVersion(cursor.getString(2));
                    app.setAppVersionCode(cursor.getInt(24));
                    app.setPrettyName(cursor.getString(4));
                    RiskRating riskRating = new RiskRating();
                    riskRating.setOverallRiskRating(cursor.getInt(16));
                    app.setRiskRating(riskRating);
                    app.setSignerHash(cursor.getString(10));
                    app.setSignerSHA256Hash(cursor.getString(25));
                    app.setInstallSource(cursor.getString(7));
                    arrayList.add(app);
                }
            } catch (Throwable error) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return arrayList;
    }

    /**
     * Fills an App from the first APPS row matching the caller's selection and arguments, reading
     * columns by their onCreate positions. With no match it returns a new App with nothing set,
     * never null. If a read or the JSON parse throws, the error is logged and the App keeps only
     * the fields set before the failure.
     */
    public final App getApp(String selection, String[] selectionArgs) {
        App app = new App();
        Apk apk = new Apk();
        RiskRating riskRating = new RiskRating();
        Gson jsonMapper = new Gson();
        // A TypeToken subclass keeps the AppDataItem element type at runtime, which
        // ArrayList.class alone could not carry.
        Type type = new AppDataListTypeToken().getType();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            Cursor cursor = readableDatabase.query(TABLE_APP, null, selection, selectionArgs, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    apk.setMd5FileHash(cursor.getString(9));
                    apk.setFileSize(cursor.getInt(18));
                    apk.setShaFileHash(cursor.getString(21));
                    apk.setAppName(cursor.getString(1));
                    apk.setBaseAPK("1".equals(cursor.getString(22)));
                    apk.setApkName(cursor.getString(23));
                    app.setApk(apk);
                    riskRating.setOverallRiskRating(cursor.getInt(16));
                    riskRating.setOverallStaticRating(cursor.getInt(11));
                    riskRating.setDynamicRiskRating(cursor.getInt(5));
                    riskRating.setEventCount(cursor.getInt(6));
                    app.setRiskRating(riskRating);
                    app.setJsonVersion(cursor.getString(17));
                    app.setAppVersion(cursor.getString(2));
                    app.setInstallDate(cursor.getString(3));
                    app.setInstallSource(cursor.getString(7));
                    app.setTimeLastAnalysed(cursor.getString(8));
                    app.setAppAcknowledged("1".equals(cursor.getString(13)));
                    app.setAppName(cursor.getString(1));
                    app.setPrettyName(cursor.getString(4));
                    app.setSystemApp("1".equals(cursor.getString(12)));
                    app.setSignerHash(cursor.getString(10));
                    app.setAppUninstalled("1".equals(cursor.getString(19)));
                    // Gson returns null for a NULL APPDATA column, so the app data list may be
                    // null.
                    app.setAppData((List) jsonMapper.fromJson(cursor.getString(15), type));
                    app.setAppVersionCode(cursor.getInt(24));
                    app.setSignerSHA256Hash(cursor.getString(25));
                }
            } catch (Throwable error) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return app;
    }

    /**
     * Returns 0 when no row matches, and uses the name as given without stripping spaces. Example:
     * with no hash and two rows for the app, a split APK rated 2 and a base APK rated 5, the
     * result is 5.
     */
    public final int getOverallRiskRating(String appName, Optional<String> shaHash) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // Without a hash, any of the app's rows matches. ISBASEAPK DESC puts a base APK row first
        // when several match.
        Cursor cursor = readableDatabase.query(TABLE_APP, new String[]{COLUMN_OVERALL_RISK_RATING},
                shaHash.isPresent() ? "APP=? AND APKSHAHASH=?" : "APP=?",
                shaHash.map(hash -> new String[]{appName, hash}).orElse(new String[]{appName}), null, null, "ISBASEAPK DESC");
        // Moves onto the first row; on an empty cursor, the count check below returns before
        // getInt, which would otherwise throw.
        cursor.moveToNext();
        if (cursor.getCount() < 1) {
            cursor.close();
            return 0;
        }
        int rating = cursor.getInt(0);
        cursor.close();
        return rating;
    }
}
