package app.install.source;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Looks up the package that installed an app.
 */
public final class InstallerLookup {
    public static InstallerLookup instance;

    /**
     * The installing package's name, or null when the system does not know it or the app is not
     * installed.
     */
    public static String getInstallerPackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                return packageManager.getInstallSourceInfo(packageName).getInstallingPackageName();
            }
            return packageManager.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
