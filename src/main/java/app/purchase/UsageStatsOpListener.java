/*
 * An AppOpsManager listener tied to the usage-access permission screen. onOpChanged keeps only
 * changes to this package's usage-stats op, acts once that op is permitted, and then stops
 * listening.
 */
package app.purchase;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import app.traced.logging.ErrorLogger;
import app.traced.ui.MainActivity;
import app.traced.ui.fragments.PermissionUsageStatsFragment;

/**
 * Watches the usage-access app-op while the user is on the system's usage-access screen: once
 * access is granted it stops watching and brings the app back, where the screen closes itself.
 */
public final class UsageStatsOpListener implements AppOpsManager.OnOpChangedListener {
    public final PermissionUsageStatsFragment fragment;

    public UsageStatsOpListener(PermissionUsageStatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        Context context = this.fragment.getContext();
        // The change is ignored when the fragment is detached or the change is for another op or
        // package.
        if (context == null || !"android:get_usage_stats".equals(op) || !context.getPackageName().equals(packageName)) {
            return;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(op, android.os.Process.myUid(), packageName);
        // MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission check; any other mode counts
        // as granted only when it is MODE_ALLOWED.
        boolean permitted = mode == AppOpsManager.MODE_DEFAULT
                ? context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == 0
                : mode == AppOpsManager.MODE_ALLOWED;
        if (!permitted) {
            return;
        }
        // Watching stops before the launch, so one grant starts MainActivity only once even if
        // more changes arrive.
        appOps.stopWatchingMode(this);
        try {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK allows the start from this context; CLEAR_TOP with SINGLE_TOP reuses an
            // existing MainActivity in the task instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
