/*
 * Runs a VPN whose traffic is sent to a local HTTP proxy served by ProxyService. onStartCommand
 * starts ProxyService if needed and goes foreground with a notification. It may also enrol the
 * device automatically, then starts a CaptureThread that runs run() to build the interface.
 * establishVpn routes only browser packages and a test app through the tunnel and waits briefly
 * for the proxy. teardown, reached from onDestroy, undoes this in order: receiver, interface,
 * thread, proxy.
 */
package app.traced.vpn;

import app.traced.notify.WorkDatabaseHelper;

import amplify.EnrollmentResult;
import amplify.ResultConsumer;

import receivers.ServiceReceiver;

import app.traced.device.WebProtectionHelper;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;
import android.widget.Toast;

import app.traced.core.EnrolmentConfig;
import app.traced.core.ProtectionManager;
import app.traced.enrolment.ControlEnrolment;
import app.traced.model.event.EventResultCode;
import app.traced.proxy.ProxyService;

import app.traced.logging.ErrorLogger;

import appcontext.ContextHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.traced.events2.EventRecorder;

public class TracedVPNService extends VpnService implements Handler.Callback, Runnable {
	/**
	 * Thread running run(); replaced on every start command and interrupted by teardown.
	 */
	public Thread captureThread;
	public Handler handler;
	/**
	 * Once set, establishVpn returns false without building a new interface.
	 */
	public ParcelFileDescriptor vpnInterface;
	/**
	 * Unregistered by teardown through the service context and then nulled, so a second teardown
	 * skips it.
	 */
	public ServiceReceiver stopReceiver = new ServiceReceiver(this, 0);
	/**
	 * Registered through LocalBroadcastManager in onStartCommand and removed the same way in
	 * onDestroy.
	 */
	public final ServiceReceiver killReceiver = new ServiceReceiver(this, 1);
	public static final EnrollmentResult[] ignoredResultCodes = {EnrollmentResult.ALREADY_ENROLLING, EnrollmentResult.FAILED_ALREADY_CONNECTED};

	/**
	 * Each stage is wrapped or guarded separately so one failure does not stop the later stages.
	 */
	public final void teardown() {
		EventResultCode code = EventResultCode.SERVICE_START;
		EventRecorder.getInstance().getClass();

		try {
			ServiceReceiver serviceReceiver = this.stopReceiver;
			if (serviceReceiver != null) {
				unregisterReceiver(serviceReceiver);
				this.stopReceiver = null;
			}
		} catch (Exception unused) {
		}
		try {
			ParcelFileDescriptor parcelFileDescriptor = this.vpnInterface;
			if (parcelFileDescriptor != null) {
				parcelFileDescriptor.close();
			}
		} catch (IOException e) {
			e.getMessage();
			e.printStackTrace();
		}
		Thread thread = this.captureThread;
		// Waits in 1 s steps for the thread to end; attempts passes 5 after the sixth sleep, so
		// the wait is capped at about 6 s. The field is cleared even if the thread is still alive.
		if (thread != null) {
			thread.interrupt();
			int attempts = 0;
			while (this.captureThread.isAlive()) {
				attempts++;
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (attempts > 5) {
					break;
				}
			}
			this.captureThread = null;
		}
		EventResultCode code1 = EventResultCode.SERVICE_START;
		EventRecorder.getInstance().getClass();
		ProtectionManager.getInstance().getClass();
		// ProxyService is stopped only when it is found running.
		if (ProtectionManager.isServiceRunning(this, ProxyService.class)) {
			stopService(new Intent(this, ProxyService.class));
		}
	}

	/**
	 * Returns true only when a new interface was established by this call.
	 */
	public final boolean establishVpn() throws PackageManager.NameNotFoundException {
		if (this.vpnInterface == null) {
			// Every app routed through the VPN is given an HTTP proxy on the loopback address,
			// port 49213.
			ProxyInfo proxyInfoBuildDirectProxy = ProxyInfo.buildDirectProxy("127.0.0.1", 49213);
			// A single /32 address with both IPv4 and IPv6 allowed.
			VpnService.Builder sessionBuilder = new VpnService.Builder()
					.addAddress("10.120.0.1", 32)
					.allowFamily(OsConstants.AF_INET)
					.allowFamily(OsConstants.AF_INET6)
					.setHttpProxy(proxyInfoBuildDirectProxy)
					.setSession("Trustd");
			WebProtectionHelper webProtectionHelperGetBrowserInstance = WebProtectionHelper.getBrowserInstance();
			Context applicationContext = getApplicationContext();
			webProtectionHelperGetBrowserInstance.getClass();
			ArrayList<String> browserPackages = WebProtectionHelper.getBrowserPackages(applicationContext);
			browserPackages.size();
			Iterator<String> it = browserPackages.iterator();
			// A package that is not installed throws NameNotFoundException out of this method. If
			// the list is empty and no allowed app is added, the framework routes all apps through
			// the VPN.
			while (it.hasNext()) {
				sessionBuilder.addAllowedApplication(it.next());
			}
			// wait up to five times 500 ms for the proxy to be running
			int attempts = 0;
			// Polls ProxyService.running at most 5 times with a 500 ms sleep, so it waits up to
			// 2.5 s. An interrupt, as sent by teardown, ends the wait. The interface is built
			// whether or not the proxy came up.
			while (true) {
				if (attempts >= 5) {
					break;
				}
				if (ProxyService.running) {
					break;
				} else {
					try {
						Thread.sleep(500L);
					} catch (InterruptedException unused2) {
						break;
					}
					attempts++;
				}
			}
			try {
				// Unlike the browser packages, this one is optional and its absence is ignored.
				sessionBuilder.addAllowedApplication("app.traced.androidtrustdtestapp");
			} catch (PackageManager.NameNotFoundException unused3) {
			}

			// establish returns null if the app is not prepared for VPN use or consent was
			// revoked, giving a false result.
			this.vpnInterface = sessionBuilder.establish();
			if (this.vpnInterface != null) {
				FileDescriptor fileDescriptor = this.vpnInterface.getFileDescriptor();
				fileDescriptor.toString();
				return true;
			}
		}
		return false;
	}

	/**
	 * message.what must be a string resource id; it is shown as a short toast. Returning true
	 * marks the message as handled.
	 */
	@Override // android.os.Handler.Callback
	public final boolean handleMessage(Message message) {
		// message.what is used as a string resource id.
		if (message != null) {
			getString(message.what);
			Toast.makeText(getApplicationContext(), message.what, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override // android.app.Service
	public final void onDestroy() {
		// The local receiver is removed before teardown runs, which also interrupts the capture
		// thread and stops the proxy.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.killReceiver);
		teardown();
	}

	@Override // android.net.VpnService
	public final void onRevoke() {
		EventResultCode code = EventResultCode.SERVICE_START;
		EventRecorder.getInstance().getClass();
		// The base implementation stops the service, which leads to onDestroy and teardown.
		super.onRevoke();
	}

	@Override // android.app.Service
	public final int onStartCommand(Intent intent, int flags, int startId) {
		EventResultCode code = EventResultCode.SERVICE_START;
		EventRecorder.getInstance().getClass();
		ProtectionManager.getInstance().getClass();
		if (!ProtectionManager.isServiceRunning(this, ProxyService.class)) {
			// Started as a foreground service so it can run while this service is in the
			// foreground.
			startForegroundService(new Intent(this, ProxyService.class));
		}
		// register the kill receiver for the "stop_kill" action
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.killReceiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(this.killReceiver, new IntentFilter("stop_kill"));
		Notification vpnNotificationCreateVpnNotification = new WorkDatabaseHelper(this).buildVpnNotification(getApplicationContext());
		// From API 34 a foreground service type is required; 1024 is
		// FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED. Notification id 3 is used on both paths.
		if (Build.VERSION.SDK_INT >= 34) {
			startForeground(3, vpnNotificationCreateVpnNotification, 1024);
		} else {
			startForeground(3, vpnNotificationCreateVpnNotification);
		}
		try {
			ControlEnrolment.getInstance().getClass();
			// Auto-enrols only when not already controlled, restrictions load successfully and the
			// EULA is disabled by that config. The EULA flag is stored as accepted before
			// enrolment starts.
			if(!ControlEnrolment.isControlled(this) && EnrolmentConfig.getInstance().loadRestrictions(this) && EnrolmentConfig.getInstance().eulaDisabled) {
				getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putBoolean("app.traced.eulaaccepted", true).apply();
				ControlEnrolment.getInstance().enrolFromLink(null, getApplicationContext(), new ResultConsumer(9, this));
			}
		} catch (Exception e) {
			// Enrolment failures are logged so the VPN start still proceeds.
			ErrorLogger.log(e);
		}
		EventResultCode code1 = EventResultCode.SERVICE_START;
		EventRecorder.getInstance().getClass();
		// Created once, on the thread running onStartCommand, with this service as its callback.
		if (this.handler == null) {
			this.handler = new Handler(this);
		}
		Thread thread = this.captureThread;
		if (thread != null) {
			thread.interrupt();
			// Unlike teardown, this wait has no cap and lasts until the old thread ends.
			while (this.captureThread.isAlive()) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Thread thread2 = new Thread(this, "CaptureThread");
		this.captureThread = thread2;
		thread2.start();
		// 1 is START_STICKY, so the system may recreate the service after killing it.
		return 1;
	}

	@Override // java.lang.Runnable
	public final void run() {
		// Double-checked creation under ContextHolder.lock makes racing threads share one holder.
		// The context is filled with this service only if no other context is set.
		if (ContextHolder.instance == null) {
			Object lock = ContextHolder.lock;
			synchronized (lock) {
				if (ContextHolder.instance == null) {
					ContextHolder created = new ContextHolder();
					created.context = null;
					ContextHolder.instance = created;
				}
			}
		}
		ContextHolder holder = ContextHolder.instance;
		if (holder.context == null) {
			holder.context = this;
		}
		try {
			// Runs once on the capture thread, which ends when this returns. The start time in
			// epoch milliseconds is saved only on success.
			if (establishVpn()) {
				getApplicationContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit()
						.putLong("app.traced.setup.vpn.started", System.currentTimeMillis()).apply();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override // android.content.ContextWrapper, android.content.Context
	public final ComponentName startService(Intent intent) {
		EventResultCode code = EventResultCode.SERVICE_START;
		EventRecorder.getInstance().getClass();
		return super.startService(intent);
	}

	@Override // android.content.ContextWrapper, android.content.Context
	public final boolean stopService(Intent intent) {
		EventResultCode code = EventResultCode.SERVICE_START;
		EventRecorder.getInstance().getClass();
		return super.stopService(intent);
	}
}
