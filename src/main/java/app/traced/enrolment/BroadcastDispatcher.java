/*
 * Turns package install and removal broadcasts into AppScanTask jobs posted to ListenerService,
 * each stamped with the time the broadcast arrived. Only kind 0 has a branch, so a dispatcher
 * built with any other kind falls out of the switch and does nothing.
 */
package app.traced.enrolment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.traced.events.AppScanTask;
import app.traced.model.app.App;
import app.traced.services.ListenerService;

import java.util.Arrays;
import java.util.Optional;

/**
 * Package added/removed receiver of ListenerService (kind 0; the other kinds, library receivers,
 * are left out).
 */
public final class BroadcastDispatcher extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public BroadcastDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                ListenerService listenerService = (ListenerService)(ListenerService)this.target;
                long currentTimeMillis = System.currentTimeMillis();
                // The data is a package URI such as "package:com.example.app", so splitting on ':'
                // leaves the package name at index 1. Data with no ':' in it would make split[1]
                // throw ArrayIndexOutOfBoundsException.
                String[] split = String.valueOf(intent.getData()).split(":");
                String dataParts = Arrays.toString(split);
                // An intent with no action, or with an action other than the two below, reaches
                // the return without doing any work.
                if (!(intent.getAction() == null)) {
                    String action = intent.getAction();
                    if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                        String addedParts = Arrays.toString(split);
                        String addedPackage = split[1];
                        listenerService.getClass();
                        // The added package gets a fresh App that carries only its name, with
                        // Optional.empty() where ScanTask passes loaded Definitions.
                        App app = new App();
                        app.setAppName(addedPackage);
                        AppScanTask appScanTask = new AppScanTask(listenerService.getApplicationContext(), app, Optional.empty(), currentTimeMillis);
                        listenerService.post(appScanTask);
                    } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                        String removedParts = Arrays.toString(split);
                        String removedPackage = split[1];
                        // Removal uses the AppScanTask constructor that takes the bare package
                        // name instead of an App.
                        AppScanTask removalTask = new AppScanTask(listenerService.getApplicationContext(), removedPackage, currentTimeMillis);
                        listenerService.post(removalTask);
                    }
                }
                return;
        }
    }
}
