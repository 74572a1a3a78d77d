/*
 * Runs a long-lived foreground service that watches camera availability, microphone recording,
 * audio mode or call state, display changes, package installs and removals, validated unmetered
 * networks and, optionally, location. Each monitor is switched by its own key in the "app.traced"
 * preferences. onCreate builds the shared notification builders, goes foreground, starts the
 * enabled monitors and then subscribes to preference changes. Those changes route through
 * onPreferenceChanged to start or stop single monitors at runtime. The cameraOn, micOn and
 * phoneCallOn flags feed updateNotifications, which rewrites notifications 1 and 0. Event records
 * go through post onto one single-thread executor, so they run in submission order; onDestroy
 * drains that executor before unregistering the monitors.
 */
package app.traced.services;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.traced.R;
import app.traced.apk.RiskStateHelper;
import app.traced.channels.NotificationChannels;
import app.traced.core.ProtectionFeature;
import app.traced.core.ProtectionManager;
import app.traced.enrolment.AudioModeListener;
import app.traced.enrolment.BroadcastDispatcher;
import app.traced.enrolment.CallStateListener;
import app.traced.enrolment.CameraAvailabilityListener;
import app.traced.enrolment.ControlEnrolment;
import app.traced.enrolment.DisplayChangeListener;
import app.traced.enrolment.MicrophoneRecordingListener;
import app.traced.enrolment.PreferenceChangeListener;
import app.traced.enrolment.ServiceHolder;
import app.traced.enrolment.WifiNetworkCallback;
import app.traced.events.RecordEventTask;
import app.traced.events.UsageEventTask;
import app.traced.logging.ErrorLogger;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.notify.WorkDatabaseHelper;
import app.traced.ui.MainActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;


public class ListenerService extends Service {
    public static final int DEFAULT_ID;

    public ExecutorService executor;


    public ControlEnrolment microphoneState;

    public CameraManager cameraManager;

    public NotificationManager notificationManager;

    public WorkDatabaseHelper notificationHelper;
    public AudioManager audioManager;
    public DisplayManager displayManager;
    public KeyguardManager keyguardManager;
    public PowerManager powerManager;
    public UsageStatsManager usageStatsManager;
    public TelephonyManager telephonyManager;
    public FusedLocationProviderClient locationClient;

    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; a listener
     * referenced nowhere else could be collected and stop receiving changes.
     */
    public final PreferenceChangeListener prefsListener;
    public CameraAvailabilityListener cameraCallback;
    /**
     * One instance for the service's whole life; startMicMonitor registers this same object each
     * time the microphone monitor is switched on.
     */
    public final MicrophoneRecordingListener micRecordingCallback;
    /**
     * Non-null only while micRecordingCallback is registered with audioManager; startMicMonitor
     * uses it as its already-running guard.
     */
    public MicrophoneRecordingListener activeMicCallback;

    public AudioModeListener audioModeListener;
    public DisplayChangeListener displayListener;
    public ServiceHolder locationListener;
    public ConnectivityManager connectivityManager;
    public IntentFilter packageFilter;
    public WifiNetworkCallback networkCallback;

    public BroadcastDispatcher packageReceiver;
    public CallStateListener phoneStateListener;
    /**
     * Sensor-in-use flags that updateNotifications reads to build the status text; startMicMonitor
     * clears micOn when the microphone monitor is switched off.
     */
    public boolean cameraOn, micOn, phoneCallOn;
    public SharedPreferences prefs;
    /**
     * Built in onCreate and handed to the camera and display listeners; they stay null if the
     * foreground setup in onCreate throws.
     */
    public NotificationCompat.Builder quietNotification, protectingNotification, statusNotification;

    static {
        DEFAULT_ID = 0;
    }

    public ListenerService() {
        prefsListener = new PreferenceChangeListener(this, 0);
        micRecordingCallback = new MicrophoneRecordingListener(this);
    }

    // Starts or stops the matching monitor when one of the config preferences changes
    public static void onPreferenceChanged(ListenerService service, String key) {
        // Keys are matched exactly, and an unknown key does nothing. The install, location,
        // microphone, display, Wi-Fi and camera start methods return early when already running,
        // so a repeated change does not register those monitors twice.
        switch (key) {
            case "app.traced.config.phonecall_enabled":
                {
                    // A missing key reads as off in this branch.
                    if (service.prefs.getBoolean("app.traced.config.phonecall_enabled", false)) {
                        service.startPhoneCallListener();
                        return;
                    }
                    TelephonyManager telephonyManager = service.telephonyManager;
                    if (telephonyManager != null) {
                        // On API 31 and up startPhoneCallListener never assigns
                        // phoneStateListener, so the field can be null here; the mode listener
                        // below is what gets removed on those releases.
                        if (service.phoneStateListener != null) {
                            telephonyManager.listen(
                                    service.phoneStateListener, PhoneStateListener.LISTEN_NONE);
                        }
                        AudioManager audioManager = service.audioManager;
                        // removeOnModeChangedListener exists only from API 31, which matches where
                        // startPhoneCallListener adds the listener.
                        if (audioManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            audioManager.removeOnModeChangedListener(service.audioModeListener);
                        }
                    }
                    break;
                }
            case "app.traced.config.webprotection_vpn_enabled":
                try {
                    // Protection is stopped only on API 29 and up, and only when the VPN web
                    // feature flag reads false. Turning the flag on does nothing in this branch,
                    // and any exception is logged and swallowed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && !service.prefs.getBoolean(
                                    ProtectionFeature.VPN_WEB.getSharedPrefsKey(), false)) {
                        ProtectionManager.stopProtection(service.getApplicationContext());
                        return;
                    }
                    break;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return;
                }
            case "app.traced.config.install_enabled":
                if (service.prefs.getBoolean("app.traced.config.install_enabled", true)) {
                    service.registerPackageReceiver();
                    return;
                }
                // Clearing the field lets the null guard in registerPackageReceiver admit a later
                // re-enable.
                service.unregisterReceiver(service.packageReceiver);
                service.packageReceiver = null;
                return;
            case "app.traced.config.location_enabled":
                {
                    if (service.prefs.getBoolean("app.traced.config.location_enabled", false)) {
                        service.startLocationTracking();
                        return;
                    }
                    // With no client, tracking never started, so there is nothing to remove.
                    FusedLocationProviderClient locationClient = service.locationClient;
                    if (locationClient != null) {
                        locationClient.removeLocationUpdates(service.locationListener);
                        // Cleared so the guard in startLocationTracking lets a later re-enable
                        // register again.
                        service.locationListener = null;
                        return;
                    }
                    break;
                }
            case "app.traced.config.microphone_enabled":
                // startMicMonitor reads the microphone flag itself and handles both switching on
                // and switching off.
                service.startMicMonitor();
                return;
            case "app.traced.config.display_enabled":
                if (service.prefs.getBoolean("app.traced.config.display_enabled", true)) {
                    // The builders passed here are the ones created in onCreate, so the new
                    // listener updates the same notifications.
                    service.startDisplayMonitor(
                            service.protectingNotification,
                            service.quietNotification,
                            service.statusNotification);
                    return;
                }
                // Clearing the field after unregistering lets the guard in startDisplayMonitor
                // admit a later re-enable; the Wi-Fi and camera branches below follow the same
                // pattern.
                service.displayManager.unregisterDisplayListener(service.displayListener);
                service.displayListener = null;
                return;
            case "app.traced.config.wifi_enabled":
                if (service.prefs.getBoolean("app.traced.config.wifi_enabled", true)) {
                    service.startWifiMonitor();
                    return;
                }
                service.connectivityManager.unregisterNetworkCallback(service.networkCallback);
                service.networkCallback = null;
                return;
            case "app.traced.config.camera_enabled":
                if (service.prefs.getBoolean("app.traced.config.camera_enabled", true)) {
                    service.startCameraMonitor(
                            service.protectingNotification,
                            service.quietNotification,
                            service.statusNotification);
                    return;
                }
                service.cameraManager.unregisterAvailabilityCallback(service.cameraCallback);
                service.cameraCallback = null;
                return;
            default:
                break;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only as a started service.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The executor must exist before post is called, since post submits into it; it lives
        // until onDestroy shuts it down.
        executor = Executors.newSingleThreadExecutor();

        try {
            // Records the service-start event on the executor thread rather than on the main
            // thread.
            RecordEventTask task =
                    new RecordEventTask(
                            getApplicationContext(),
                            EventType.DEVICE,
                            1250,
                            EventRisk.INFO,
                            "Traced Service Started",
                            true,
                            null);
            post(task);
            // enrolling starts false, and startMicMonitor below sets it from the microphone
            // preference.
            microphoneState = new ControlEnrolment();
            microphoneState.enrolling = false;
            // Notification and foreground setup sit in their own try. A failure here is logged and
            // the monitors below still start, though the builders may then be null.
            try {

                notificationHelper = new WorkDatabaseHelper(this);
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                Context applicationContext = getApplicationContext();
                // Tapping the notification opens MainActivity; FLAG_IMMUTABLE is required for
                // PendingIntents on API 31 and up.
                PendingIntent protectingIntent =
                        PendingIntent.getActivity(
                                applicationContext,
                                0,
                                new Intent(applicationContext, MainActivity.class),
                                PendingIntent.FLAG_IMMUTABLE);
                // Used on id 1 while a sensor is in use and sensor notifications are enabled. It
                // differs from the quiet builder below only in its channel, privacyMonitorChannel
                // instead of quietChannel.
                NotificationCompat.Builder protecting = new NotificationCompat.Builder(applicationContext, "privacyMonitorChannel");
                protecting.setSmallIcon(R.drawable.ic_stat_splash_launch);
                protecting.setContentIntent(protectingIntent);
                protecting.setGroup("TRACED_GROUP");
                protecting.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                protecting.setContentTitle("Protecting");
                protecting.setOngoing(true);
                protectingNotification = protecting;

                Context quietContext = getApplicationContext();
                PendingIntent quietIntent =
                        PendingIntent.getActivity(
                                quietContext,
                                0,
                                new Intent(quietContext, MainActivity.class),
                                PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder quiet = new NotificationCompat.Builder(quietContext, "quietChannel");
                quiet.setSmallIcon(R.drawable.ic_stat_splash_launch);
                quiet.setContentIntent(quietIntent);
                quiet.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                quiet.setGroup("TRACED_GROUP");
                quiet.setContentTitle("Protecting");
                quiet.setOngoing(true);
                quietNotification = quiet;

                // Status builder that updateNotifications posts on id 0.
                statusNotification =
                        NotificationChannels.getInstance()
                                .getPrimaryStatusNotification(getApplicationContext());

                // API 34 and up requires a foreground service type at start, so special-use is
                // passed there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(
                            1,
                            protectingNotification.build(),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(1, protectingNotification.build());
                }


            } catch (Exception e) {
                RiskStateHelper.getInstance().logException(e);
            }
            // setting up
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            // prefs must be assigned before the flag checks and startMicMonitor below, since they
            // read it.
            prefs = getSharedPreferences("app.traced", MODE_PRIVATE);
            getApplicationContext().getSharedPreferences("app.traced", MODE_PRIVATE);

            // When a key is unset, camera, install, display, phone call and Wi-Fi count as on, and
            // location counts as off.
            if (prefs.getBoolean("app.traced.config.camera_enabled", true)) {
                startCameraMonitor(protectingNotification, quietNotification, statusNotification);
            }
            // Always called, because it decides between on and off from the preference itself.
            startMicMonitor();

            if (prefs.getBoolean("app.traced.config.install_enabled", true)) {
                registerPackageReceiver();
            }

            if (prefs.getBoolean("app.traced.config.display_enabled", true)) {

                startDisplayMonitor(protectingNotification, quietNotification, statusNotification);
            }

            if (prefs.getBoolean("app.traced.config.phonecall_enabled", true)) {
                startPhoneCallListener();
            }

            if (prefs.getBoolean("app.traced.config.location_enabled", false)) {
                startLocationTracking();
            }

            if (prefs.getBoolean("app.traced.config.wifi_enabled", true)) {
                startWifiMonitor();
            }

            // Registered after the initial start calls, so runtime changes are handled only once
            // every enabled monitor has had its first start.
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);

            // Posts the initial texts; when no sensor flag is set, both ids show "Protecting".
            updateNotifications(protectingNotification, quietNotification, statusNotification);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Silently drops the task once the executor is shut down or terminated, so anything posted
     * after onDestroy's shutdown never runs. A rejection, or an executor that was never created,
     * is logged rather than thrown.
     */
    public final void post(Runnable runnable) {
        try {
            if (!executor.isShutdown() && !executor.isTerminated()) {
                executor.execute(runnable);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void updateNotifications(
            NotificationCompat.Builder protectingNotification,
            NotificationCompat.Builder quietNotification,
            NotificationCompat.Builder statusNotification) {

        // Example: with micOn and cameraOn set, the text becomes "Mic on Cam on " with a trailing
        // space; with no flag set, it stays empty.
        StringBuilder statusText = new StringBuilder();

        if (micOn) {
            statusText.append("Mic on ");
        }

        if (cameraOn) {
            statusText.append("Cam on ");
        }

        if (phoneCallOn) {
            statusText.append("Phonecall on ");
        }

        // An empty text means no sensor is in use.
        boolean isProtecting = statusText.length() == 0;
        if (isProtecting) {
            statusText.append("Protecting");
            quietNotification.setContentText(statusText.toString());
            statusNotification.setContentText(statusText.toString());
            // Id 1 is the foreground notification posted in onCreate, so notifying on it swaps
            // that notification's content without leaving foreground.
            notificationManager.notify(1, quietNotification.build());
            notificationManager.notify(0, statusNotification.build());
        } else {
            // sensorNotification_enabled defaults to true; when it is off, sensor use is shown
            // through the quiet channel instead.
            if (prefs.getBoolean("app.traced.config.sensorNotification_enabled", true)) {
                protectingNotification.setContentText(statusText.toString());
                notificationManager.notify(1, protectingNotification.build());
            } else {
                quietNotification.setContentText(statusText.toString());
                notificationManager.notify(1, quietNotification.build());
            }
            statusNotification.setContentText(statusText.toString());
            notificationManager.notify(0, statusNotification.build());
        }
    }

    @SuppressWarnings("deprecation")
    public final void registerPackageReceiver() {
        try {
            // Guard against registering a second receiver; onPreferenceChanged nulls the field on
            // disable.
            if (packageReceiver != null) {
                return;
            }
            packageFilter = new IntentFilter();
            // The package scheme is needed for added and removed broadcasts to match, because
            // their data is a package URI.
            packageFilter.addDataScheme("package");
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageReceiver = new BroadcastDispatcher(0, this);
            registerReceiver(packageReceiver, packageFilter);

        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void startPhoneCallListener() {
        try {
            if (telephonyManager == null) {
                telephonyManager =
                        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); // Fetch once
            }
            // From API 31, call activity is followed through audio mode changes on the main
            // executor; earlier releases use the telephony call-state listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }

                if (audioModeListener == null) {
                    audioModeListener = new AudioModeListener(this);
                }

                audioManager.addOnModeChangedListener(getMainExecutor(), audioModeListener);

            } else {
                phoneStateListener =
                        new CallStateListener(this);
                telephonyManager.listen(
                        phoneStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Queued before shutdown, because post drops tasks afterwards; the wait below gives
            // this task time to run.
            RecordEventTask task =
                    new RecordEventTask(
                            getApplicationContext(),
                            EventType.DEVICE,
                            1260,
                            EventRisk.INFO,
                            "Service Stopped",
                            false,
                            null);
            post(task);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // shutdown refuses new tasks but lets queued ones, including the stop event, finish.
        executor.shutdown();

        try {
            // Wait for the thread to finish the task
            if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                // Cancel currently executing tasks
                executor.shutdownNow();

                // Wait for the thread to respond to cancellation
                if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                    // Reached only after both 60-second waits expire, so this step can hold
                    // onDestroy for up to 120 seconds.
                    RiskStateHelper.getInstance()
                            .logException(
                                    new RuntimeException(
                                            "Failed to stop scanning apps thread in time"));
                }
            }
        } catch (InterruptedException ie) {
            // Preserve interrupted status
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }

        // Each teardown step sits in its own try, so one failing step does not skip the rest.
        try {
            unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            if (cameraManager != null || cameraCallback != null) {
                cameraManager.unregisterAvailabilityCallback(cameraCallback);
            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            if (audioManager != null) {
                // A non-null activeMicCallback means the recording callback is still registered.
                if (activeMicCallback != null) {
                    audioManager.unregisterAudioRecordingCallback(activeMicCallback);
                }
                if (audioModeListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    audioManager.removeOnModeChangedListener(audioModeListener);
                }
            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            if (displayManager != null || displayListener != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationListener);
            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
        // stopForeground(true) removes the foreground notification, and ids 1 and 0 are then
        // cancelled so neither lingers.
        try {
            // Stop the foreground service
            stopForeground(true);
            notificationManager.cancel(1);
            notificationManager.cancel(0);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            // Until this runs, a preference change could still start a monitor during teardown.
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onDestroy();
    }

    public final void startCameraMonitor(
            NotificationCompat.Builder protectingNotification,
            NotificationCompat.Builder quietNotification,
            NotificationCompat.Builder statusNotification) {
        if (cameraCallback != null) {
            // if already running just return from the method
            return;
        }
        // new Handler() binds to the calling thread's looper, so availability callbacks arrive on
        // that thread; here the callers are onCreate and the preference listener, both on the main
        // thread.
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        cameraCallback =
                new CameraAvailabilityListener(
                        this, protectingNotification, quietNotification, statusNotification);
        cameraManager.registerAvailabilityCallback(cameraCallback, new Handler());
    }

    public final void startDisplayMonitor(
            NotificationCompat.Builder protectingNotification,
            NotificationCompat.Builder quietNotification,
            NotificationCompat.Builder statusNotification) {
        if (displayListener != null) {
            // if already running just return from the method
            return;
        }
        // Uses the same one-registration guard and handler threading as startCameraMonitor.
        displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        displayListener =
                new DisplayChangeListener(
                        this, protectingNotification, quietNotification, statusNotification);
        displayManager.registerDisplayListener(displayListener, new Handler());
    }

    public final void startLocationTracking() {
        if (locationListener != null) {
            // if already running just return from the method
            return;
        }

        Context context = getApplicationContext();
        // Needs fine and coarse location, plus background location on API 29 and up. Without them
        // nothing registers and locationListener stays null, so a later call tries again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                == PackageManager.PERMISSION_GRANTED)) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setInterval(5000L);
            locationRequest.setFastestInterval(10000L);
            locationRequest.setPriority(105);

            // Location client and callback registration through the fused location provider
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
            // onPreferenceChanged and onDestroy use this stored client to remove the updates.
            locationClient = client;
            ServiceHolder listener = locationListener = new ServiceHolder(this);
            // Updates are delivered on the calling thread's looper.
            Looper looper = Looper.myLooper();
            client.requestLocationUpdates(locationRequest, listener, looper);
        }
    }

    public final void startWifiMonitor() {
        if (networkCallback != null) {
            // if already running just return from the method
            return;
        }
        connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Matches any network that is validated and not metered, not only Wi-Fi; the callback gets
        // WifiManager alongside to inspect it.
        NetworkRequest request =
                new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                        .build();
        networkCallback =
                new WifiNetworkCallback(
                        this, wifiManager);

        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * The enabled flag is written on every call, even when the monitor is already running.
     * Switching off unregisters and clears activeMicCallback and micOn, so a later on call passes the guard.
     */
    public final void startMicMonitor() {
        // Requires prefs and microphoneState, which onCreate assigns before its first call here.
        boolean microphoneEnabled =
                prefs.getBoolean("app.traced.config.microphone_enabled", true);
        this.microphoneState.enrolling = microphoneEnabled;
        if (microphoneEnabled) {
            if (activeMicCallback != null) {
                // if already running just return from the method
                return;
            }
            activeMicCallback = micRecordingCallback;
            // Assigned before registration, so audioManager is set whenever activeMicCallback is
            // non-null, which the off branch relies on.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.registerAudioRecordingCallback(activeMicCallback, new Handler());
        } else {
            if (activeMicCallback != null) {
                audioManager.unregisterAudioRecordingCallback(activeMicCallback);
            }
            activeMicCallback = null;
            micOn = false;
        }
    }

    public final void logEvent(EventType type) {
        // Lock and screen state are sampled on the calling thread at call time, not when the task
        // runs; keyguardManager, powerManager and usageStatsManager must already be set by
        // onCreate.
        boolean isLocked = keyguardManager.isDeviceLocked();
        boolean isOn = powerManager.isInteractive();
        long timeMillis = System.currentTimeMillis();
        // Queued on the single executor, so usage events are written in call order.
        post(
                new UsageEventTask(
                        getApplicationContext(),
                        timeMillis,
                        type,
                        isLocked,
                        isOn,
                        usageStatsManager));
    }
}
