/*
 * Runs a local proxy thread inside a foreground Android service, hands out a binder on bind, and
 * on each start command asks ProtectionManager to enable the VPN if it is not already enabled. The
 * thread and the running flag are static, so they outlive any one service instance. onCreate
 * reuses a live thread with a valid port and replaces one that is missing, dead or has port -1.
 * onDestroy shuts the thread down and clears the static reference, so the next onCreate builds a
 * fresh one.
 */
package app.traced.proxy;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.traced.notify.WorkDatabaseHelper;

import localproxy.ProxyThread;
import localproxy.ProxyBinder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.traced.core.ProtectionManager;
import app.traced.model.vpn.VPNState;

import app.traced.events2.EventRecorder;

import db.VpnStateChecker;

public class ProxyService extends Service {

    public static ProxyThread proxyThread;

    public WorkDatabaseHelper notificationHelper;

    public static volatile boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        ProxyBinder binder = new ProxyBinder();
        // After attachInterface, queryLocalInterface with this descriptor returns this same binder
        // object to in-process callers.
        binder.attachInterface(binder, "app.traced.proxy.IProxyCallback");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // running is set false here and in onDestroy; the proxy thread sets it true once it listens.
        running = false;
        if (proxyThread == null
                || !proxyThread.isAlive()
                || proxyThread.port == -1) {
            // A stale thread still held in the static field is shut down before the field moves to
            // the new thread.
            if (proxyThread != null)
                proxyThread.shutdown();

            ProxyThread thread = new ProxyThread(getApplicationContext());
            proxyThread = thread;
            // Holding the new thread's monitor while setting active and starting it means no block
            // synchronized on that thread can run until both steps are done.
            synchronized (thread) {
                thread.active = true;
                thread.start();
            }
        }

        notificationHelper = new WorkDatabaseHelper(this);
        Notification notification = notificationHelper.buildVpnNotification(this.getApplicationContext());
        // The three-argument startForeground, which takes a service type, is only called on API 34
        // (UPSIDE_DOWN_CAKE) and later. Notification id 3 is the same id cancelled in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            startForeground(3, notification, 1073741824);
        else
            startForeground(3, notification);
    }

    @Override
    public void onDestroy() {
        EventRecorder.getInstance();

        running = false;

        if (proxyThread != null) {
            proxyThread.shutdown();
            proxyThread = null;
        }

        // Cleanup failures go to Crashlytics instead of escaping onDestroy. If cancel throws,
        // stopForeground is skipped.
        try {
            NotificationManager mgr = (NotificationManager) notificationHelper.target;
            if (mgr != null) {
                mgr.cancel(3);
            }

            stopForeground(true);

        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EventRecorder.getInstance();
		// start the Protection Manager and enable VPN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The VPN check only runs on API 29 (Q) and later. Below that, the start command only
            // returns.
            if (VpnStateChecker.getInstance().getVpnState(this) != VPNState.ENABLED)
                ProtectionManager.getInstance().enableVpn(this);
        }

        // START_STICKY
        return 1;
    }

}
