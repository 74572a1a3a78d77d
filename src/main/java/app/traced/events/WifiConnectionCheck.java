/*
 * Grades the connected WiFi network and records the result as a WIFI event. run reads the SSID and
 * matches the BSSID against the scan results to judge the encryption. It then accepts the network
 * as user-trusted, or probes each domain from a pin list over HTTPS, where a server key that
 * matches no pin or a rejected chain sets mitm. The boolean fields carry these findings into the
 * result-code ladder, which picks a risk, saves the event, bumps report counters and shows a
 * high-risk or clean-network notification.
 */
package app.traced.events;

import app.traced.notify.WorkDatabaseHelper;

import app.traced.channels.NotificationChannels;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.core.content.ContextCompat;

import app.traced.logging.ErrorLogger;

import androidx.core.app.NotificationCompat;

import app.traced.apk.RiskStateHelper;

import app.traced.events2.EventRecorder;

import app.traced.model.ml.malware.KeyFormatter;

import amplify.DateUtils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.traced.R;
import app.traced.database.entities.Event;
import app.traced.model.event.EventResultCode;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.risk.RiskCategory;
import app.traced.ui.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public final class WifiConnectionCheck implements Runnable {
    public final Context context;
    public final WifiManager wifiManager;
    /**
     * Flags start false and are only ever set to true, so a second run on the same instance keeps
     * the earlier findings.
     */
    public boolean unsecured = false;
    public boolean strongSecured = false;
    public boolean mitm = false;
    public boolean scanned = false;
    public boolean trusted = false;
    /**
     * Stays null until run reads it from the connection info, and it feeds the trust lookup, the
     * event indicator and the notification text.
     */
    public String ssid;

    public WifiConnectionCheck(
            Context context, WifiManager wifiManager) {
        this.context = context;
        this.wifiManager = wifiManager;
    }

    /**
     * Returns true as soon as any certificate in the chain has a public key whose Base64 SHA-256
     * digest of its encoded form equals a pin by exact string match. An empty chain or an empty
     * pin list gives false.
     */
    public static boolean isPinnedCertificate(Certificate[] certs, ArrayList<String> pins) {
        for (Certificate c : certs) {
            byte[] pubKeyBytes = c.getPublicKey().getEncoded();
            // Base64 encoded SHA-256 hash of the public key
            String pubKeyHash;
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                byte[] hashBytes = digest.digest(pubKeyBytes);
                pubKeyHash = Base64.getEncoder().encodeToString(hashBytes);
            } catch (NoSuchAlgorithmException e) {
                RiskStateHelper.getInstance().logException(e);
                // With no digest the hash is null, which matches no pin unless the list itself
                // holds null, so the certificate counts as unpinned.
                pubKeyHash = null;
            }
            if (pins.contains(pubKeyHash)) {
                return true;
            }
        }
        return false;
    }

    public final void loadCertificatePins() {
        // Prefer the downloaded file, fall back to the bundled resource
        JSONArray wifiJson;
        try {
            InputStream stream;
            // The downloaded copy wins, and the raw resource is used only when no download exists
            // under the files directory.
            if (new File(context.getFilesDir(), "download/wifi.json").exists()) {
                stream = new FileInputStream(context.getFilesDir() + "/download/wifi.json");
            } else {
                stream = context.getResources().openRawResource(R.raw.wifi);
            }
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            // The expected shape is an array of objects, each with a Domain host name and a Cert
            // pin in the Base64 SHA-256 form that isPinnedCertificate computes.
            wifiJson = new JSONArray(new String(buffer, "UTF-8"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            wifiJson = null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        // check all cert pins
        for (int i = 0; i < wifiJson.length(); i++) {
            try {
                String domain = wifiJson.getJSONObject(i).getString("Domain");
                String certBase64 = wifiJson.getJSONObject(i).getString("Cert");

                // The trusted set is reread for every entry and only this entry's Cert is added,
                // so each domain is checked against the user-trusted pins plus its own pin, never
                // against the pins of other domains.
                ArrayList<String> certificates = new ArrayList<>(sharedPreferences.getStringSet("app.traced.config.trusted_certificates", new HashSet<>()));
                certificates.add(certBase64);
                certificates.toString();
                // Each domain is probed in turn, and because mitm is never cleared, one failing
                // domain is enough to flag the whole connection.
                checkCertificate("https://" + domain, certificates);
            } catch (JSONException e) {
                // A malformed entry is logged and skipped, and the remaining entries are still
                // checked.
                RiskStateHelper.getInstance().logException(e);
            }
        }
    }

    public final void checkCertificate(String url, ArrayList<String> certificates) {
        HttpsURLConnection urlConnection = null;
        try {
            final PinnedHostnameVerifier hostnameVerifier = new PinnedHostnameVerifier(this, url);
            urlConnection = (HttpsURLConnection) new URL(url).openConnection();
            urlConnection.setHostnameVerifier(hostnameVerifier);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);
            // Opening the input stream forces the TLS handshake, which must finish before
            // getServerCertificates can return the chain.
            urlConnection.getInputStream();
            // Connection made, check if a server public key hash matches a pin
            if (!isPinnedCertificate(urlConnection.getServerCertificates(), certificates)) {
                this.mitm = true;
            }
        } catch (final Exception e) {
            // Only a failure whose cause renders as a CertificateException, as when the platform
            // rejects the chain during the handshake, sets mitm. Timeouts, DNS errors and other
            // failures are logged without changing it.
            String certError = e.getCause() != null ? e.getCause().toString() : "none";
            if (certError.startsWith("java.security.cert.CertificateException:")) {
                this.mitm = true;
            }
            RiskStateHelper.getInstance().logException(e);
        } finally {
            // The connection is released in every case, including after a pin mismatch.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    public final void run() {

        // With WiFi in any other state the run does nothing: no event, counter update or
        // notification.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            // Check network security
            try {
                WifiInfo wifi = wifiManager.getConnectionInfo();
                this.ssid = wifi.getSSID();
                String bssid = wifi.getBSSID();
                // Scan results are read only with a BSSID and fine location permission. Without
                // them, scanned stays false and the encryption counts as unknown.
                if (bssid != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    boolean chromeOs = false;
                    try {
                        chromeOs = this.context.getPackageManager().hasSystemFeature("org.chromium.arc") || this.context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
                    } catch (Exception e) {
                        // ignored
                    }
                    // On ChromeOS the scan lookup is skipped as well, which leaves scanned false.
                    if (!chromeOs) {
                        List<ScanResult> wifiList = wifiManager.getScanResults();
                        for (ScanResult scanResult : wifiList) {
                            // Find our network in the list
                            if (bssid.equals(scanResult.BSSID)) {
                                String capabilities = scanResult.capabilities;
                                // STRONG = WPA2, WPA3, RSN-SAE-CCMP
                                // WEAK-1 = WPA-*
                                // WEAK-2 = WEP
                                // UNSECURED = anything else
                                if (capabilities.contains("[WPA2") || capabilities.contains("[WPA3") || capabilities.contains("[RSN-SAE-CCMP]")) {
                                    this.strongSecured = true;
                                } else if (capabilities.contains("[WPA") || capabilities.contains("[WEP")) {
                                    // WEAK
                                } else {
                                    this.unsecured = true;
                                }
                                // A matched network sets scanned even when it is graded weak. Weak
                                // is the case where strongSecured and unsecured both stay false.
                                this.scanned = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure here skips only the encryption grading, and the trust and pin checks
                // below still run.
                ErrorLogger.log(e);
            }

            // Check if the network is trusted, otherwise check the certificate pins
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
                // The SSID is compared exactly as getSSID returns it, and Android wraps UTF-8
                // names in double quotes, so a stored entry must equal that string.
                ArrayList<String> trustedNetworks = new ArrayList<>(sharedPreferences.getStringSet("app.traced.config.trusted_networks", new HashSet<>()));
                trustedNetworks.toString();
                if (trustedNetworks.contains(this.ssid)) {
                    // A trusted network skips every pin probe, so mitm stays false and the result
                    // is TRUSTED whatever the encryption.
                    this.trusted = true;
                } else {
                    this.loadCertificatePins();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // Evaluate results
            int resultCode;
            // Trusted wins outright, and an unscanned network splits only on mitm. Scanned
            // networks then go strong, unsecured or weak, each paired with mitm. Example: a scan
            // showing [WPA-PSK-TKIP] plus a pin mismatch leaves strongSecured and unsecured false
            // and mitm true, which gives WEAK_SECURED_WIFI_CONNECTION_MITM.
            if (this.trusted) {
                resultCode = EventResultCode.TRUSTED_WIFI_CONNECTION.getCode();
            } else if (!this.scanned && !this.mitm) {
                resultCode = EventResultCode.UNKNOWN_WIFI_CONNECTION.getCode();
            } else if (!this.scanned && this.mitm) {
                resultCode = EventResultCode.UNKNOWN_WIFI_CONNECTION_MITM.getCode();
            } else if (this.strongSecured && !this.mitm) {
                resultCode = EventResultCode.STRONG_SECURED_WIFI_CONNECTION.getCode();
            } else if (this.strongSecured && this.mitm) {
                resultCode = EventResultCode.STRONG_SECURED_WIFI_CONNECTION_MITM.getCode();
            } else if (this.unsecured && !this.mitm) {
                resultCode = EventResultCode.UNSECURED_WIFI_CONNECTION.getCode();
            } else if (this.unsecured && mitm) {
                resultCode = EventResultCode.UNSECURED_WIFI_CONNECTION_MITM.getCode();
            } else if (!this.mitm) {
                resultCode = EventResultCode.WEAK_SECURED_WIFI_CONNECTION.getCode();
            } else {
                resultCode = EventResultCode.WEAK_SECURED_WIFI_CONNECTION_MITM.getCode();
            }
            final String riskText = KeyFormatter.formatKey(resultCode, "rc_risk");
            // The risk comes from a string resource named after the result code. A missing
            // resource makes getIdentifier return 0 and getString throw, and a value that is not
            // an EventRisk constant name makes valueOf throw, so each code needs a matching
            // resource.
            final EventRisk riskRating = EventRisk.valueOf(context.getResources().getString(context.getResources().getIdentifier(riskText, "string", context.getPackageName())));
            riskRating.toString();
            // Save event
            final Event event = new Event();
            event.setEventType(EventType.WIFI);
            event.setRiskRating(riskRating);
            event.setResultCode(resultCode);
            event.setDateTime(DateUtils.nowIsoString());
            event.setRiskCategory(RiskCategory.WIFI);
            // Risks of MEDIUM or above, by hierarchy, mark the event as resolving the WIFI risk
            // category.
            event.setResolvesRiskCategory(riskRating.getHierarchy() >= EventRisk.MEDIUM.getHierarchy());
            if (this.ssid != null) {
                // Only letters, digits, hyphens and underscores are kept, so a quoted SSID such as
                // "Cafe Net!" becomes CafeNet connected.
                event.setIndicator(this.ssid.replaceAll("[^\\-_A-Za-z0-9]", "") + " connected");
            }
            final EventRecorder eventRecorder = EventRecorder.getInstance();
            eventRecorder.save(context, event);

            SharedPreferences sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
            // The indicator counter grows on every completed run, while the alert counter below
            // grows only for HIGH risk or above.
            int numWifiIndicators = sharedPreferences.getInt("app.traced.reports.indicator_numerator_wifi", 0);
            sharedPreferences.edit()
                    .putInt("app.traced.reports.indicator_numerator_wifi", numWifiIndicators + 1)
                    .apply();

            // High risk always shows the high-risk notification. Lower risks show the clean notice
            // only when the setting allows it, and the setting defaults to enabled.
            if (riskRating.getHierarchy() >= EventRisk.HIGH.getHierarchy()) {
                WorkDatabaseHelper wh = new WorkDatabaseHelper(context);
                wh.showHighRiskNotification(context, EventType.WIFI);

                int numWifiAlerts = sharedPreferences.getInt("app.traced.reports.alert_numerator_wifi", 0);
                sharedPreferences.edit()
                        .putInt("app.traced.reports.alert_numerator_wifi", numWifiAlerts + 1)
                        .apply();
            } else {
                // Check for notifications
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                final String ssid = this.ssid;

                if (sharedPreferences.getBoolean("app.traced.config.wifiNotification_enabled", true)) {
                    final Intent intent = new Intent(context, MainActivity.class);
                    // Tapping the notice opens MainActivity, and FLAG_IMMUTABLE states the
                    // mutability that recent Android versions require a PendingIntent to declare.
                    final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    final String cleanStr = KeyFormatter.concat(ssid, " looks clean");
                    // getSSID returns "<unknown ssid>" when the name is unavailable, so generic
                    // text is shown then, as it is when no SSID was read.
                    final String textStr = (ssid == null || ssid.contains("unknown ssid")) ? "The WiFi network looks clean" : cleanStr;
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "quietChannel");
                    mBuilder.setContentTitle("WiFi Scanned");
                    mBuilder.setContentText(textStr);
                    mBuilder.setSmallIcon(R.drawable.drawable_made_by_freepik_from_www_flaticon_com);
                    mBuilder.setContentIntent(pendingIntent);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setGroup("TRACED_GROUP");
                    mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                    final NotificationCompat.Builder group = NotificationChannels.buildGroupSummary(context);
                    // The fixed id 7 makes each scan replace the previous clean notice instead of
                    // adding another, and the group summary under id 0 gathers it in TRACED_GROUP.
                    mNotificationManager.notify(
                            7,
                            mBuilder.build());
                    mNotificationManager.notify(0, group.build());
                }
            }
        }
    }
}
