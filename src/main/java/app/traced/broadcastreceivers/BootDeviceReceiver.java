/*
 * After a reboot, for users who accepted the EULA, refreshes the schedule, reconnects the VPN on
 * Android 10+ when web protection uses it, downloads definitions with StartupActions as the
 * follow-up, and updates features. Nothing here is caught, so an exception from any step skips the
 * steps after it.
 */
package app.traced.broadcastreceivers;

import app.traced.device.WebProtectionHelper;

import app.traced.enrolment.ControlEnrolment;

import app.traced.events2.EventRecorder;

import scheduling.BuilderNode;

import app.traced.util.FeatureUpdater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.traced.core.AuthManager;
import app.traced.core.ProtectionManager;
import app.traced.core.StartupActions;

public class BootDeviceReceiver extends BroadcastReceiver {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        EventRecorder.getInstance();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) && AuthManager.getInstance().isEulaAccepted(context)) {
            // This BuilderNode, not the receiver, is passed to StartupActions as its first
            // argument.
            BuilderNode builder = new BuilderNode(4);
            BuilderNode.refreshSchedule(context.getApplicationContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (WebProtectionHelper.getInstance().isVpnWebEnabled(context)) {
                    // When device boots reconnect VPN if web protection is enabled
                    ProtectionManager.getInstance().enableVpn(context);
                }
            }

            ControlEnrolment.getDefaultInstance().downloadDefinitions(context.getApplicationContext(), new StartupActions(builder, context, 5));
            FeatureUpdater.update(context.getApplicationContext());
        }
    }
}
