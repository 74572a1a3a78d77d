/*
 * Carries out ScanService's work as a Runnable, choosing the path by kind. Kind 0 rescans every
 * installed package and then requests a device integrity check; every other kind only requests the
 * check. The full scan first clears the scan-completed preference. It loads the risk Definitions
 * once, shares them with every per-package AppScanTask, and passes stored base apps through a
 * filter against the installed list. Both paths end in ScanService.finishScan, and so does the
 * early exit taken when a package scan throws.
 */
package app.traced.enrolment;

import app.traced.notify.WorkDatabaseHelper;

import amplify.ReportPrefs;
import amplify.ResultConsumer;

import app.storage.AppDatabaseHelper;

import app.traced.apk.RiskStateHelper;

import app.traced.events.DispatchConsumer;
import app.traced.events.FilterPredicate;
import app.traced.events.MultiFunction;
import app.traced.events.AppScanTask;

import bridge.TaggedDispatcher;

import app.traced.alert.AlertNumeratorProvider;

import app.parsing.TaskContext;

import app.traced.logging.ErrorLogger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.traced.model.Definitions;
import app.traced.model.app.App;
import app.traced.services.ScanService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public final class ScanTask implements Runnable {
    /**
     * 0 selects the full package scan; every other value only requests the integrity check.
     */
    public final int kind;
    public final ScanService scanService;

    public ScanTask(ScanService scanService, ScanService otherService, int i) {
        this.kind = i;
        this.scanService = scanService;
    }

    public final void run() {
        switch (this.kind) {
            case 0: {
                ScanService service = this.scanService;
                // Cleared first so that DashboardFragment, which listens for this key, shows the
                // scan as not yet complete. apply() writes the change asynchronously.
                service.prefs.edit().putBoolean("app.traced.scancompleted", false).apply();
                Context applicationContext = service.getApplicationContext();
                TaskContext taskContext = new TaskContext(applicationContext);
                taskContext.database = AppDatabaseHelper.getInstance(applicationContext);
                taskContext.packageManager = applicationContext.getPackageManager();
                RiskStateHelper riskHelper = RiskStateHelper.getInstance();
                riskHelper.getClass();
                // Loaded once and shared by every AppScanTask below as Optional.of(definitions);
                // the install path in BroadcastDispatcher passes Optional.empty() instead.
                Definitions definitions = RiskStateHelper.loadDefinitions(applicationContext);
                AlertNumeratorProvider instance = AlertNumeratorProvider.getInstance();
                final PackageManager packageManager = (PackageManager) taskContext.packageManager;
                instance.getClass();
                // From API level 28 a different PackageManager flag value is requested than on
                // older releases.
                final List<PackageInfo> list = Build.VERSION.SDK_INT >= 28 ? packageManager.getInstalledPackages(134217728) : packageManager.getInstalledPackages(8);
                final List packageNames = (List) list.stream().map(new MultiFunction(1)).collect(Collectors.toList());
                // When the package list is empty, the stored base apps are neither filtered nor
                // passed to ResultConsumer(4, ...). Otherwise, those that pass FilterPredicate(0,
                // packageNames) are each handed to it.
                if (!packageNames.isEmpty()) {
                    ((List) ((AppDatabaseHelper) taskContext.database).getBaseApps().stream().filter(new FilterPredicate(0, packageNames)).collect(Collectors.toList()))
                            .forEach(new ResultConsumer(4, taskContext));
                }
                // A failure in any package stops the whole loop. The remaining packages are not
                // scanned, the error is logged and the integrity check is skipped, but finishScan
                // still runs.
                try {
                    for (PackageInfo packageInfo : list) {
                        App app = new App();
                        app.setAppName(packageInfo.packageName);
                        // versionCode is PackageInfo's int field, and lastUpdateTime becomes the
                        // task's timestamp, where BroadcastDispatcher uses the broadcast's arrival
                        // time.
                        app.setAppVersionCode(packageInfo.versionCode);
                        app.setAppVersion(packageInfo.versionName);
                        AppScanTask appScanTask = new AppScanTask((Context) taskContext.context, app, Optional.of(definitions), packageInfo.lastUpdateTime);
                        // scanApp(false) is called directly here rather than posting the task, so
                        // packages are handled in list order within this run.
                        appScanTask.scanApp(false);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                    service.finishScan();
                    return;
                }
                Context scanContext = service.getApplicationContext();
                WorkDatabaseHelper workHelper = new WorkDatabaseHelper(8, scanContext);
                TaggedDispatcher tagged = new TaggedDispatcher(scanContext.getApplicationContext());
                // The DispatchConsumer receives the WorkDatabaseHelper and an editor on the
                // private "app.traced" preferences.
                DispatchConsumer dispatchConsumer = new DispatchConsumer(0, workHelper, scanContext.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit());
                // Only dispatch while device protection is enabled
                if (((ReportPrefs) tagged.obj).prefs.getBoolean("app.traced.config.deviceprotection_enabled", true)) {
                    tagged.checkDeviceIntegrity(scanContext, new ResultConsumer(1, dispatchConsumer));
                }
                // finishScan is reached on both exits of the full scan and at the end of the
                // default path.
                service.finishScan();
                return;
            }
            // Integrity-only path. It uses the same dispatcher and consumer setup as the tail of
            // kind 0, does no package work and leaves the scan-completed flag untouched.
            default: {
                int zero = ScanService.DEFAULT_ID;
                ScanService scanService = this.scanService;
                Context scanContext = scanService.getApplicationContext();
                WorkDatabaseHelper workHelper = new WorkDatabaseHelper(8, scanContext);
                final TaggedDispatcher tagged = new TaggedDispatcher(scanContext.getApplicationContext());
                final DispatchConsumer dispatchConsumer = new DispatchConsumer(0, workHelper, scanContext.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit());
                if (((ReportPrefs) tagged.obj).prefs.getBoolean("app.traced.config.deviceprotection_enabled", true)) {
                    tagged.checkDeviceIntegrity(scanContext, new ResultConsumer(1, dispatchConsumer));
                }
                scanService.finishScan();
            }
        }
    }

}
