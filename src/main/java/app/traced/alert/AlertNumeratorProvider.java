package app.traced.alert;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import app.storage.AppDatabaseHelper;
import app.traced.R;
import app.traced.apk.RiskStateHelper;
import app.traced.logging.ErrorLogger;
import app.traced.model.app.App;
import app.traced.model.app.AppDetectionType;
import app.traced.model.app.AssociatedApp;

/**
 * App-analysis helper: the detection type for a risk rating, an app's label, icon and signer hash,
 * the user's acknowledgement of an app, and the number of app alerts (the apps alert numerator).
 */
public final class AlertNumeratorProvider {
    private static AlertNumeratorProvider instance;

    public static AlertNumeratorProvider getInstance() {
        if (instance == null) {
            instance = new AlertNumeratorProvider();
        }
        return instance;
    }

    /** Ratings at or above the high threshold are malicious, at or above medium suspicious. */
    public static AppDetectionType getDetectionType(int rating, Resources resources) {
        if (rating >= resources.getInteger(R.integer.risk_threshold_high)) {
            return AppDetectionType.MALICIOUS;
        }
        if (rating >= resources.getInteger(R.integer.risk_threshold_medium)) {
            return AppDetectionType.SUSPICIOUS;
        }
        return AppDetectionType.CLEAN;
    }

    /** The app's label, or the package name when the package is not installed. */
    public static String getPrettyName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The app's icon, or the default activity icon when the package is not installed. */
    public static Drawable getIcon(AssociatedApp app, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationIcon(app.getAppName());
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }

    /** The fingerprint of the app's first signing certificate, or null if it cannot be read. */
    @SuppressWarnings("deprecation")
    public static String getSignerHash(App app, PackageManager packageManager, String algorithm) {
        try {
            PackageInfo info = packageManager.getPackageInfo(app.getAppName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return RiskStateHelper.getCertificateFingerprint(info.signatures[0], algorithm);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /** Stores whether the user acknowledged (ignores) the app's alert, for every row of the app. */
    public static void setAcknowledged(App app, boolean acknowledged, Context context) {
        app.setAppAcknowledged(acknowledged);
        ContentValues values = new ContentValues();
        values.put("USERACKNOWLEDGEDFLAG", acknowledged ? 1 : 0);
        AppDatabaseHelper.getInstance(context).getWritableDatabase()
                .update(AppDatabaseHelper.TABLE_APP, values, "APP = ?", new String[]{app.getAppName()});
    }

    /**
     * Counts the installed base apps rated suspicious or worse whose alert the user has not
     * acknowledged.
     */
    public static int countAlerts(Context context) {
        int threshold = context.getResources().getInteger(R.integer.risk_threshold_medium);
        int count = 0;
        try (Cursor cursor = AppDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM APPS WHERE ISBASEAPK = 1 AND IFNULL(UNINSTALLEDFLAG, 0) = 0"
                        + " AND IFNULL(USERACKNOWLEDGEDFLAG, 0) = 0 AND OVERALLRISKRATING >= ?",
                new String[]{Integer.toString(threshold)})) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return count;
    }
}
