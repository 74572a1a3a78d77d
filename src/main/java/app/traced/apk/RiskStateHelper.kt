/*
 * Keeps a risk state per category, and optionally per indicator, as Gson JSON in the "app.traced"
 * SharedPreferences under keys starting "app.traced.device_risk_state_", and derives dashboard
 * status from feature settings and widget values. Events enter through recordEvent, which filters
 * them by rating and hands them to saveRiskState. That method merges the event into the loaded
 * state, writes it back, may send a heartbeat and then runs removeStaleRiskStates to prune
 * app-install entries. The companion also builds and tracks web-protection events, manages
 * policy-document files, computes certificate fingerprints, adds diagnostic keys to crash reports
 * and shows a one-time privacy-policy notification. Instances are cached lazily in companion
 * fields by factories that each pass their own kind number.
 */
package app.traced.apk

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.Proxy
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.traced.R
import app.traced.core.AlphanumericFilter
import app.traced.core.CodePointAppender
import app.traced.core.DeviceIssue
import app.traced.core.DeviceStatusEventRegistry
import app.traced.core.FeatureSettings
import app.traced.core.FileDeleter
import app.traced.core.PairConsumer
import app.traced.core.ProtectionFeature
import app.traced.core.ProtectionManager
import app.traced.core.RequiredAccess
import app.traced.core.RiskEventConsumer
import app.traced.core.RiskStatePolicyPredicate
import app.traced.core.ScanStatus
import app.traced.core.ScanTarget
import app.traced.core.StringBuilderSupplier
import app.traced.database.AppDatabase
import app.traced.database.AppDatabase_Impl
import app.traced.database.entities.Event
import app.traced.database.entities.PolicyDocument
import app.traced.model.ControlEnrolmentType
import app.traced.model.DashboardWidget
import app.traced.model.Definitions
import app.traced.model.event.EventResultCode
import app.traced.model.event.EventRisk
import app.traced.model.event.EventType
import app.traced.model.ml.malware.KeyFormatter
import app.traced.model.risk.DeviceRiskState
import app.traced.model.risk.RiskCategory
import app.traced.model.risk.RiskState
import app.traced.model.vpn.VPNState
import app.traced.services.ListenerService
import app.traced.services.ScanService
import app.traced.vpn.TracedVPNService
import app.traced.events.ResultCallback
import app.traced.channels.NotificationChannels
import com.amplifyframework.core.Amplify
import androidx.room.util.performBlocking
import com.google.firebase.crashlytics.FirebaseCrashlytics
import viewmodels.DashboardViewModel
import app.parsing.MultiHandler
import app.parsing.MultiFunctionHolder
import animation.DatabaseQueryFunction
import amplify.ReportPrefs
import app.traced.enrolment.ControlEnrolment
import app.traced.events2.EventRecorder
import com.google.android.gms.safetynet.SafetyNet
import com.google.gson.Gson
import app.traced.logging.ErrorLogger
import androidx.core.app.NotificationCompat
import app.traced.proxy.ProxyService
import app.state.DatabaseQueryRunner
import app.storage.AppDatabaseHelper
import app.traced.sync.SyncManager
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import db.VpnStateChecker
import app.traced.device.WebProtectionHelper
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.Locale
import java.util.Objects
import java.util.Optional
import java.util.UUID
import java.util.function.BiConsumer

/**
 * As a Task Continuation, this class always yields null. The kind value is fixed per factory: for
 * example, getInstance uses 19 and getEventRecorder uses 13.
 */
class RiskStateHelper(val kind: Int) : Continuation<Any?, Any?> {
    /**
     * Reads the package's signatures with the deprecated GET_SIGNATURES flag. The package manager
     * throws NameNotFoundException when the package is not installed, and the result is nullable
     * because PackageInfo.signatures may be null.
     */
    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

    /**
     * The lock is this instance, so callers that reach the static saveRiskState another way, or
     * through a different cached instance, are not serialized with this call. Returns the
     * timestamp from saveRiskState, or null when the event is skipped or anything throws.
     */
    @Synchronized
    fun recordEvent(context: Context, event: Event, resolved: Boolean): String? {
        return try {
            val category = event.riskCategory ?: return null
            // Only events rated MEDIUM or above in hierarchy are stored, plus events flagged as
            // resolving. For example, the INFO event that buildWebProtectionEvent creates for an
            // enabled feature is still saved, so it overwrites an earlier MEDIUM state held under
            // the same key.
            if (event.riskRating.hierarchy >= EventRisk.MEDIUM.hierarchy || event.isResolvesRiskCategory) {
                saveRiskState(context, event, category, resolved)
            } else {
                null
            }
        } catch (e: Exception) {
            getInstance()
            logException(e)
            null
        }
    }

    /**
     * Ignores the task and its result, so any chain continued through this object receives null.
     */
    override fun then(task: Task<Any?>): Any? = null

    /**
     * Persists the flag, then looks for a prebuilt event keyed "<prefKey>:<enabled>" in the shared
     * registry. For example, prefKey "k" with enabled false gives "k:false". A matching event is
     * handed to RiskEventConsumer together with this instance and the context.
     */
    fun updatePreference(context: Context, key: DeviceIssue, enabled: Boolean) {
        val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
        val prefKey = key.prefKey
        // A key never stored defaults to true only for
        // DeviceStatusEventRegistry.passwordProtectedKey, and to false for any other key. Nothing
        // happens unless the value actually changes.
        if (enabled != sharedPreferences.getBoolean(prefKey, prefKey == DeviceStatusEventRegistry.passwordProtectedKey)) {
            ErrorLogger.putBoolean(sharedPreferences, prefKey, enabled)
            // The registry is created lazily here; without this step, the first change would read
            // events from a null instance.
            if (DeviceStatusEventRegistry.instance == null) {
                DeviceStatusEventRegistry.instance = DeviceStatusEventRegistry()
            }
            val registry = DeviceStatusEventRegistry.instance
            val stateKey = "$prefKey:$enabled"
            val eventsByState = registry.events
            // An absent key and a key mapped to null both give an empty Optional, and then nothing
            // is recorded.
            val optional: Optional<Event> = if (!eventsByState.containsKey(stateKey)) Optional.empty() else Optional.ofNullable(eventsByState[stateKey] as Event?)
            optional.ifPresent(RiskEventConsumer(this, context, 3))
        }
    }

    companion object {
        /**
         * Cache fields for the lazy factories below. A factory's name does not always match the
         * field it fills; for example, getSingletonA fills singletonC and getSingletonZ fills
         * singletonA.
         */
        @JvmField var singletonA: RiskStateHelper? = null
        @JvmField var singletonB: RiskStateHelper? = null
        @JvmField var singletonC: RiskStateHelper? = null
        @JvmField var singletonD: RiskStateHelper? = null
        @JvmField var singletonE: RiskStateHelper? = null
        @JvmField var singletonF: RiskStateHelper? = null
        @JvmField var singletonG: RiskStateHelper? = null
        @JvmField var singletonH: RiskStateHelper? = null
        @JvmField var singletonI: RiskStateHelper? = null
        @JvmField var singletonT: RiskStateHelper? = null
        @JvmField var singletonU: RiskStateHelper? = null
        @JvmField var singletonV: RiskStateHelper? = null
        @JvmField var singletonW: RiskStateHelper? = null
        @JvmField var singletonX: RiskStateHelper? = null
        @JvmField var singletonY: RiskStateHelper? = null
        @JvmField var singletonZ: RiskStateHelper? = null
        @JvmField var instance: RiskStateHelper? = null
        @JvmField var authInstance: RiskStateHelper? = null
        @JvmField var privacyPolicyInstance: RiskStateHelper? = null
        @JvmField var sharedInstance: RiskStateHelper? = null
        @JvmField var surveyInstance: RiskStateHelper? = null
        @JvmField var webListInstance: RiskStateHelper? = null

        /**
         * On the first call this creates an instance with kind 18 and stores it in singletonC;
         * every later call returns that same object.
         */
        @JvmStatic
        fun getSingletonA(): RiskStateHelper = singletonC ?: RiskStateHelper(18).also { singletonC = it }

        /**
         * Creates kind 19 once and caches it in singletonD.
         */
        @JvmStatic
        fun getInstance(): RiskStateHelper = singletonD ?: RiskStateHelper(19).also { singletonD = it }

        /**
         * Creates kind 20 once and caches it in singletonE.
         */
        @JvmStatic
        fun getSingletonC(): RiskStateHelper = singletonE ?: RiskStateHelper(20).also { singletonE = it }

        /**
         * Creates kind 21 once and caches it in singletonF.
         */
        @JvmStatic
        fun getSingletonD(): RiskStateHelper = singletonF ?: RiskStateHelper(21).also { singletonF = it }

        /**
         * Creates kind 24 once and caches it in singletonI. refreshWebProtectionState calls this
         * factory.
         */
        @JvmStatic
        fun getSingletonE(): RiskStateHelper = singletonI ?: RiskStateHelper(24).also { singletonI = it }

        /**
         * Unlike the factories, this instance is created eagerly when the companion initializes.
         */
        @JvmField val DEFAULT: RiskStateHelper = RiskStateHelper(25)

        /**
         * A missing value and a stored empty string are both treated as absent, and in either case
         * a fresh ten-character key from randomAlphanumericKey replaces them. After that first
         * call, the same key is returned until the preference is cleared.
         */
        @JvmStatic
        fun getOrCreateLifetimeHashKey(preferences: SharedPreferences): String {
            val lifetimeHashKey = preferences.getString("app.traced.controlled.lifetimeHashKey", "")
            if (lifetimeHashKey != null && lifetimeHashKey != "") {
                return lifetimeHashKey
            }
            val lifetimeHashKey2 = randomAlphanumericKey()
            // apply writes to disk asynchronously, but it updates the in-memory preferences at
            // once, so a second call in the same process reads the new key back.
            preferences.edit().putString("app.traced.controlled.lifetimeHashKey", lifetimeHashKey2).apply()
            return lifetimeHashKey2
        }

        /**
         * Builds a key from the category's string form. The indicator is appended only when the
         * category uses indicators: a category "C" with indicator "i" gives
         * "app.traced.device_risk_state_C_i", and a null indicator gives the suffix "_null".
         * removeStaleRiskStates and resetAppData find entries by matching these prefixes.
         */
        @JvmStatic
        fun riskStatePrefKey(category: RiskCategory, indicator: String?): String = when {
            category.isUsesIndicator -> "app.traced.device_risk_state_${category}_${indicator}"
            else -> "app.traced.device_risk_state_$category"
        }

        /**
         * Returns true when the area is switched off or its dashboard widget shows a riskRating of
         * 0. Branches are chosen by the ordinal of RequiredAccess, so reordering its constants
         * changes which widget is checked, and any ordinal above 3 gives false. A null widget
         * value makes the cast throw.
         */
        @JvmStatic
        fun needsAttention(context: Context, dashboard: DashboardViewModel, access: RequiredAccess): Boolean {
            return when (access.ordinal) {
                0 -> {
                    FeatureSettings.getInstance()
                    !FeatureSettings.isFeatureEnabled(context, ProtectionFeature.INSTALL) || (dashboard.appsWidget.value as DashboardWidget).riskRating == 0
                }
                1 -> {
                    val settings = FeatureSettings.getInstance()
                    // For this area, the feature counts as on when any privacy-sensitive feature
                    // passes RiskStatePolicyPredicate.
                    val features = FeatureSettings.privacySensitiveFeatures.toTypedArray()
                    !Arrays.stream(features).anyMatch(RiskStatePolicyPredicate(settings, context)) || (dashboard.eventsWidget.value as DashboardWidget).riskRating == 0
                }
                2 -> {
                    FeatureSettings.getInstance()
                    !FeatureSettings.isFeatureEnabled(context, ProtectionFeature.WIFI) || (dashboard.wifiWidget.value as DashboardWidget).riskRating == 0
                }
                3 -> {
                    FeatureSettings.getInstance()
                    !FeatureSettings.isFeatureEnabled(context, ProtectionFeature.DEVICE) || (dashboard.deviceWidget.value as DashboardWidget).riskRating == 0
                }
                else -> false
            }
        }

        /**
         * Uses the deprecated activeNetworkInfo. The result is false when there is no connectivity
         * service or no active network.
         */
        @JvmStatic
        fun isNetworkConnected(context: Context): Boolean {
            val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
            return connectivityManager != null && connectivityManager.activeNetworkInfo != null &&
                connectivityManager.activeNetworkInfo!!.isConnected
        }

        /**
         * Opens the file named by the bare uuid, without the ".pdf" suffix that
         * isPolicyDocumentStored and deletePolicyDocument use. Before returning, it reads the
         * whole file to hash it with MD5. The caller owns the returned read-only descriptor and
         * must close it. Any failure is reported to Crashlytics and gives null.
         */
        @JvmStatic
        fun openPolicyDocument(context: Context, uuid: String): ParcelFileDescriptor? {
            return try {
                val file = File("${context.filesDir}/download/policy_documents", uuid)
                if (file.exists()) {
                    val openFile = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    file.canonicalPath
                    file.length()
                    // parseJsonFile catches its own errors, so a hashing failure does not prevent
                    // the descriptor from being returned.
                    parseJsonFile(file)
                    openFile
                } else {
                    null
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun buildPolicyDocumentInfoEvent(context: Context, indicator: String): String? {
            // Saves a policy-document event with code 2220, rated INFO, passing true as the flag
            // argument. It returns whatever EventRecorder.save returns.
            return EventRecorder.getInstance().save(context, DeviceStatusEventRegistry.buildEvent(EventType.POLICYDOCUMENT, 2220, EventRisk.INFO, indicator, true, RiskCategory.POLICY_DOCUMENT))
        }

        @JvmStatic
        fun buildPolicyDocumentMediumEvent(context: Context, indicator: String): String? {
            // Same as the INFO variant, but with code 2230, rating MEDIUM and false as the flag
            // argument.
            return EventRecorder.getInstance().save(context, DeviceStatusEventRegistry.buildEvent(EventType.POLICYDOCUMENT, 2230, EventRisk.MEDIUM, indicator, false, RiskCategory.POLICY_DOCUMENT))
        }

        /**
         * Sends the exception to Crashlytics as a non-fatal report, without any custom keys.
         */
        @JvmStatic
        fun logException(exception: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exception)
            exception.message
        }

        /**
         * Each diagnostic key is added before the exception is recorded. A failure while gathering
         * them is ignored, so the exception is still recorded.
         */
        @JvmStatic
        fun logErrorWithDiagnostics(exception: Exception, context: Context?) {
            val crashReporter = FirebaseCrashlytics.getInstance()
            // A null context skips all diagnostic keys, and the exception is still recorded below.
            if (context != null) {
                try {
                    ProtectionManager.getInstance()
                    crashReporter.setCustomKey("VPN running", ProtectionManager.isServiceRunning(context, TracedVPNService::class.java))
                    ProtectionManager.getInstance()
                    crashReporter.setCustomKey("Proxy running", ProtectionManager.isServiceRunning(context, ProxyService::class.java))
                    ProtectionManager.getInstance()
                    crashReporter.setCustomKey("Listener running", ProtectionManager.isServiceRunning(context, ListenerService::class.java))
                    ControlEnrolment.getInstance()
                    crashReporter.setCustomKey("Enrolment status", ControlEnrolment.isControlled(context))
                    ControlEnrolment.getInstance()
                    crashReporter.setCustomKey("PPM status", ControlEnrolmentType.PERSONAL == ControlEnrolment.getEnrolmentType(context))
                    // Reports the "CS" key as false when that preference was never stored.
                    crashReporter.setCustomKey("CS", context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getBoolean("app.traced.config.is_cybersmart", false))
                    // Reads the port with the deprecated android.net.Proxy API and sends it to
                    // Crashlytics as text.
                    val port = Proxy.getPort(context)
                    val portText = Integer.toString(port)
                    crashReporter.setCustomKey("Proxy port", portText)
                } catch (e: Exception) {
                }
            }
            crashReporter.recordException(exception)
            exception.message
        }

        /**
         * Drops app-install risk states whose category uses indicators and whose rating is below
         * MEDIUM. Every removal goes into one editor, which is applied once after the loop.
         */
        @JvmStatic
        fun removeStaleRiskStates(context: Context) {
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                val edit = sharedPreferences.edit()
                // The prefix has no trailing separator, so it matches both the key without an
                // indicator and every key with one for this category.
                val installedPrefix = "app.traced.device_risk_state_${RiskCategory.APP_INSTALLED}"
                for (entry in sharedPreferences.all.entries) {
                    if (entry.key.startsWith(installedPrefix)) {
                        // A non-string value under a matching key makes getString throw. The catch
                        // below then logs the error, and no removal is applied.
                        val stored = Gson().fromJson(sharedPreferences.getString(entry.key, "{}"), RiskState::class.java)
                        if (stored.category.isUsesIndicator && stored.riskRating.hierarchy < EventRisk.MEDIUM.hierarchy) {
                            entry.key
                            edit.remove(entry.key)
                        }
                    }
                }
                edit.apply()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        /**
         * Checks for "<uuid>.pdf" under filesDir/download/policy_documents, which is the same name
         * deletePolicyDocument removes.
         */
        @JvmStatic
        fun isPolicyDocumentStored(context: Context, document: PolicyDocument): Boolean = fileExists(context, "${document.uuid}.pdf", "download/policy_documents")

        /**
         * When the key is absent, value 2 is written and the method returns without notifying. A
         * notification is posted only when a stored value is below 2. For example, a stored 1
         * triggers the notification and is then set to 2, so the next call does nothing.
         */
        @JvmStatic
        fun showPrivacyPolicyNotification(context: Context) {
            val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            val privacyPolicyVersion: Int = when {
                !sharedPreferences.contains("app.traced.controlled.privacyPolicyUpdate") -> {
                    markPrivacyPolicyUpdated(context)
                    2
                }
                else -> {
                    sharedPreferences.getInt("app.traced.controlled.privacyPolicyUpdate", 0)
                }
            }
            if (privacyPolicyVersion < 2) {
                NotificationChannels.getInstance()
                val notificationManager = context.getSystemService("notification") as NotificationManager
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(context.getString(R.string.strPrivacyPolicyUrl))
                // Android 12 and later require a mutability flag on a PendingIntent. Tapping the
                // notification opens the privacy-policy URL from resources in a viewer.
                val activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                // On Android 8 and later, the system does not show a notification whose channel id
                // has not been created.
                val notificationBuilder = NotificationCompat.Builder(context, "immediateAttentionChannel")
                notificationBuilder.setContentTitle(context.getString(R.string.appName))
                notificationBuilder.setContentText(context.getString(R.string.notifPrivacyPolicyUpdateDescription))
                notificationBuilder.setSmallIcon(R.drawable.ic_small_logo_notification)
                notificationBuilder.setContentIntent(activity)
                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setColor(context.getColor(R.color.dark_land_red))
                notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                // The fixed id 6 means that posting again replaces the earlier notification
                // instead of stacking a second one.
                notificationManager.notify(6, notificationBuilder.build())
                markPrivacyPolicyUpdated(context)
            }
        }

        /**
         * Removes the single key for this category and indicator. When the device is enrolled and
         * resolved is true, it sends a heartbeat, and it always prunes stale app-install states
         * afterwards. Errors are only logged.
         */
        @JvmStatic
        fun clearRiskState(context: Context, category: RiskCategory, indicator: String?, resolved: Boolean) {
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                val prefKey = riskStatePrefKey(category, indicator)
                Gson()
                sharedPreferences.edit().remove(prefKey).apply()
                ControlEnrolment.getInstance()
                if (ControlEnrolment.isControlled(context) && resolved) {
                    SyncManager.getInstance().sendHeartbeat(context, MultiFunctionHolder(ResultCallback(4)), true)
                }
                removeStaleRiskStates(context)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        /**
         * Parses the signature bytes as an X.509 certificate, digests its encoded form with the
         * given algorithm and prints the result as uppercase hex. Because BigInteger drops leading
         * zero bytes, the width of 40 pads a SHA-1 digest that starts with 0x00 back to 40 digits.
         * An unknown algorithm or bad certificate is reported and gives null.
         */
        @JvmStatic
        fun getCertificateFingerprint(signature: Signature, algorithm: String): String? {
            val byteArray = signature.toByteArray()
            return try {
                val x509Certificate = CertificateFactory.getInstance("X509").generateCertificate(ByteArrayInputStream(byteArray)) as X509Certificate
                val messageDigest = MessageDigest.getInstance(algorithm)
                messageDigest.update(x509Certificate.encoded)
                String.format("%040x", BigInteger(1, messageDigest.digest())).uppercase(Locale.getDefault())
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                null
            }
        }

        /**
         * Value 2 is the level at which showPrivacyPolicyNotification stops notifying.
         */
        @JvmStatic
        fun markPrivacyPolicyUpdated(context: Context) {
            context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putInt("app.traced.controlled.privacyPolicyUpdate", 2).apply()
        }

        /**
         * Writes the JSON to a file with a random UUID name in the app's private files directory
         * (mode 0 is MODE_PRIVATE), then uploads it through Amplify Storage. For a target named
         * ABC, the key is "upload/android/abc/<uuid>.json". The two FileDeleter objects are passed
         * as the upload's result and error listeners.
         */
        @JvmStatic
        fun uploadJsonFile(
            context: Context,
            json: String,
            target: ScanTarget,
            callback: ResultCallback,
        ) {
            val name = "${UUID.randomUUID()}.json"
            try {
                OutputStreamWriter(context.openFileOutput(name, 0)).use { writer ->
                    writer.write(json)
                }
            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.toString()
            }
            val file = File(context.filesDir, name)
            Amplify.Storage.uploadFile("upload/android/${target.name.lowercase(Locale.getDefault())}/$name", file, FileDeleter(name, file, callback), FileDeleter(file))
        }

        /**
         * Loads the stored state, or a new one, for this category and indicator, and overwrites
         * its rating, result code and indicator from the event. The value from updateTimestamps is
         * the return value, even when the write below fails. When the device is enrolled and
         * resolved is true, it sends a heartbeat, and it always prunes app-install states
         * afterwards.
         */
        @JvmStatic
        fun saveRiskState(context: Context, event: Event, category: RiskCategory, resolved: Boolean): String? {
            Objects.toString(category)
            Objects.toString(event)
            val state = loadRiskState(context, category, event.indicator)
            state.riskRating = event.riskRating
            state.resultCode = event.resultCode
            state.indicator = event.indicator
            val updatedTimestamp = state.updateTimestamps()
            try {
                // Only policy-document states get a read datetime, which comes from a blocking
                // read-only Room query run outside a transaction for the event's indicator. If
                // that query fails, the error is logged and the state is saved without it.
                if (state.category == RiskCategory.POLICY_DOCUMENT) {
                    val dao = AppDatabase.getInstance(context).webBlockingDomainDao
                    val indicator = event.indicator
                    state.policyDocumentReadDatetime = performBlocking(dao.database as AppDatabase_Impl, true, false, DatabaseQueryRunner(indicator, 2)) as String?
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            state.toString()
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                // The key comes from the state's own category and indicator. These match the
                // lookup above unless the stored JSON holds a different category.
                val prefKey = riskStatePrefKey(state.category, state.indicator)
                val jsonMapper = Gson()
                sharedPreferences.edit().putString(prefKey, jsonMapper.toJson(state)).apply()
                ControlEnrolment.getInstance()
                if (ControlEnrolment.isControlled(context) && resolved) {
                    SyncManager.getInstance().sendHeartbeat(context, MultiFunctionHolder(ResultCallback(4)), true)
                }
                removeStaleRiskStates(context)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            return updatedTimestamp
        }

        /**
         * Stops ScanService if it is running, removes every stored risk state, empties the APPS
         * and ASSOCIATEDAPPS tables, runs DatabaseQueryFunction(13) in a Room write transaction,
         * starts a new scan and resets report counters. Because the old scan is stopped before the
         * data is cleared, the scan started at the end is the one that repopulates it. Errors from
         * the SQL steps are not caught.
         */
        @JvmStatic
        fun resetAppData(context: Context) {
            // On Android 8 and later, getRunningServices returns only the caller's own services,
            // which is enough for finding ScanService.
            val runningServices = (context.applicationContext.getSystemService("activity") as ActivityManager).getRunningServices(Integer.MAX_VALUE)
            for (runningService in runningServices) {
                if (ScanService::class.java.name == runningService.service.className) {
                    context.stopService(Intent(context, ScanService::class.java))
                    break
                }
            }
            getEventRecorder()
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                val edit = sharedPreferences.edit()
                for (entry in sharedPreferences.all.entries) {
                    if (entry.key.startsWith("app.traced.device_risk_state_")) {
                        edit.remove(entry.key)
                    }
                }
                edit.apply()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            EventRecorder.getInstance()
            val appDatabase = AppDatabase.getInstance(context)
            val writableDatabase: SQLiteDatabase = AppDatabaseHelper.getInstance(context).writableDatabase
            writableDatabase.execSQL("DELETE FROM APPS")
            writableDatabase.execSQL("DELETE FROM ASSOCIATEDAPPS")
            performBlocking(appDatabase.getBlockedUrlDao().database as AppDatabase_Impl, false, true, DatabaseQueryFunction(13))
            ProtectionManager.getInstance()
            val applicationContext = context.applicationContext
            ProtectionManager.startScan(applicationContext)
            ReportPrefs(context, 0).resetReportCounters()
        }

        /**
         * Each byte is masked to 0..255 and raised by 256 to force three hex digits, and the first
         * digit is then dropped. For example, byte -1 gives 511, written "1ff", which becomes
         * "ff"; byte 10 gives 266, written "10a", which becomes "0a". An empty array gives an
         * empty string.
         */
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String {
            var hex = ""
            for (i in bytes.indices) {
                hex = KeyFormatter.newBuilder(hex).append(Integer.toString((bytes[i].toInt() and 0xff) + 256, 16).substring(1)).toString()
            }
            return hex
        }

        @JvmStatic
        fun randomAlphanumericKey(): String {
            // Draws code points from 48 up to 122, that is '0' to 'z', from SecureRandom, and
            // keeps the first ten that pass AlphanumericFilter. The stream has no end, so limit is
            // what stops it.
            return SecureRandom().ints(48, 123).filter(AlphanumericFilter()).limit(10).collect(StringBuilderSupplier(), CodePointAppender(), PairConsumer(0) as BiConsumer<StringBuilder, StringBuilder>).toString()
        }

        /**
         * VPN_WEB maps to the VPN codes and category, and every other feature, WEB included, maps
         * to the link-checker ones. An enabled feature gives an INFO event that resolves its
         * category; a disabled one gives a MEDIUM event that does not.
         */
        @JvmStatic
        fun buildWebProtectionEvent(context: Context, feature: ProtectionFeature, enabled: Boolean): Event {
            val code = if (feature == ProtectionFeature.VPN_WEB) {
                if (enabled) EventResultCode.VPN_WEB_PROTECTION_CONFIGURED else EventResultCode.VPN_PROTECTION_NOT_CONFIGURED
            } else {
                if (enabled) EventResultCode.LINK_CHECKER_PROTECTION_CONFIGURED else EventResultCode.LINK_CHECKER_NOT_CONFIGURED
            }
            val category = if (feature == ProtectionFeature.VPN_WEB) RiskCategory.VPN_CONFIGURATION else RiskCategory.LINK_CHECKER_CONFIGURATION
            // The indicator text is resolved in an English configuration, so it stays the same
            // whatever the device locale. If no string resource has the formatted name,
            // getIdentifier returns 0, and getString then throws Resources.NotFoundException.
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(Locale.ENGLISH)
            val configurationContext = context.createConfigurationContext(configuration)
            val identifier = configurationContext.resources.getIdentifier(KeyFormatter.formatKey(code.code, "rc"), "string", configurationContext.packageName)
            val event = Event()
            event.indicator = configurationContext.getString(identifier)
            event.eventType = EventType.WEB
            event.riskCategory = category
            event.riskRating = if (enabled) EventRisk.INFO else EventRisk.MEDIUM
            event.resultCode = code.code
            event.isResolvesRiskCategory = enabled
            return event
        }

        /**
         * For each of web and VPN protection, compares the current state with the last stored one.
         * On the first run, or when the state changes, it saves an event if the feature is
         * enabled, and it stores the new state either way. For example, stored false and current
         * true gives one INFO event and stores true.
         */
        @JvmStatic
        fun refreshWebProtectionState(context: Context) {
            getSingletonE()
            WebProtectionHelper.getLinkInstance()
            WebProtectionHelper.getLinkInstance()
            val stored = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            val storedEnabled = if (stored.contains("app.traced.web.protected.configured")) stored.getBoolean("app.traced.web.protected.configured", false) else null
            WebProtectionHelper.getBrowserInstance()
            val current = WebProtectionHelper.isWebProtectionEnabled(context)
            if (storedEnabled == null || current != storedEnabled) {
                FeatureSettings.getInstance()
                if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.WEB)) {
                    EventRecorder.getInstance().save(context, buildWebProtectionEvent(context, ProtectionFeature.WEB, current))
                }
                // The stored state is updated even while the feature is disabled. As a result,
                // enabling the feature later emits no event until the protection state changes
                // again.
                context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putBoolean("app.traced.web.protected.configured", current).apply()
            }
            val prefs2 = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            val storedVpnEnabled = if (prefs2.contains("app.traced.web.vpn.protected.configured")) prefs2.getBoolean("app.traced.web.vpn.protected.configured", false) else null
            VpnStateChecker.getInstance()
            val vpnEnabled = VpnStateChecker.getState(context) == VPNState.ENABLED
            if (storedVpnEnabled == null || vpnEnabled != storedVpnEnabled) {
                FeatureSettings.getInstance()
                if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.VPN_WEB)) {
                    EventRecorder.getInstance().save(context, buildWebProtectionEvent(context, ProtectionFeature.VPN_WEB, vpnEnabled))
                }
                context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putBoolean("app.traced.web.vpn.protected.configured", vpnEnabled).apply()
            }
            // These two calls run on every invocation, whatever the feature settings or changes,
            // so both risk-state keys are rewritten each time through recordEvent.
            val webEvent = buildWebProtectionEvent(context, ProtectionFeature.WEB, current)
            getEventRecorder().recordEvent(context, webEvent, false)
            val vpnEvent = buildWebProtectionEvent(context, ProtectionFeature.VPN_WEB, vpnEnabled)
            getEventRecorder().recordEvent(context, vpnEvent, false)
        }

        /**
         * The result of delete is ignored, so a file that cannot be removed fails silently.
         */
        @JvmStatic
        fun deletePolicyDocument(context: Context, uuid: String) {
            val file = File("${context.filesDir}/download/policy_documents", KeyFormatter.concat(uuid, ".pdf"))
            if (file.exists()) {
                file.delete()
            }
        }

        /**
         * Starts an asynchronous SafetyNet query on whether app verification is enabled and hands
         * the prefs editor to the MultiHandler listener. Only exceptions thrown while starting the
         * query are caught here.
         */
        @JvmStatic
        fun syncRemoteConfig(context: Context) {
            val preferencesEditor = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit()
            try {
                SafetyNet.getClient(context).isVerifyAppsEnabled().addOnCompleteListener(MultiHandler(19, context, preferencesEditor))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        /**
         * Returns the file's MD5 digest as lowercase hex, not
         * parsed JSON. Returns null after logging a failure.
         */
        @JvmStatic
        fun parseJsonFile(file: File): String? {
            return try {
                // Reads the whole file into memory before hashing it.
                val parsed = bytesToHex(MessageDigest.getInstance("MD5").digest(file.readBytes()))
                parsed
            } catch (e: Exception) {
                ErrorLogger.log(e)
                null
            }
        }

        /**
         * The directory is relative to filesDir, for example "download/policy_documents".
         */
        @JvmStatic
        fun fileExists(context: Context, name: String, directory: String): Boolean {
            return File("${context.filesDir}/$directory", name).exists()
        }

        @JvmStatic
        fun getSingletonW(): RiskStateHelper = singletonW ?: RiskStateHelper(12).also { singletonW = it }

        @JvmStatic
        fun getEventRecorder(): RiskStateHelper = singletonX ?: RiskStateHelper(13).also { singletonX = it }

        @JvmStatic
        fun getSingletonY(): RiskStateHelper = singletonY ?: RiskStateHelper(14).also { singletonY = it }

        @JvmStatic
        fun getSingletonZ(): RiskStateHelper = singletonA ?: RiskStateHelper(16).also { singletonA = it }

        /**
         * The checks run in a fixed order. The result is DISABLED when none of the six feature
         * groups is on, SERVICE_NOT_RUNNING when ListenerService is down, and SCANNING until
         * scanCompleted is true. It is ACTION_REQUIRED when any widget's alertNumerator is
         * positive. Otherwise it is PROTECTED only when all four needsAttention checks hold, and
         * SETUP_INCOMPLETE when fewer hold.
         */
        @JvmStatic
        fun computeDashboardState(context: Context, dashboard: DashboardViewModel): ScanStatus {
            getSingletonD()
            var enabledFeatureCount = 0
            FeatureSettings.getInstance()
            if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.WIFI)) {
                enabledFeatureCount++
            }
            FeatureSettings.getInstance()
            if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.WEB)) {
                enabledFeatureCount++
            }
            FeatureSettings.getInstance()
            if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.VPN_WEB)) {
                enabledFeatureCount++
            }
            FeatureSettings.getInstance()
            if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.INSTALL)) {
                enabledFeatureCount++
            }
            FeatureSettings.getInstance()
            if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.POLICY_DOCUMENT)) {
                enabledFeatureCount++
            }
            val settings = FeatureSettings.getInstance()
            val features = FeatureSettings.privacySensitiveFeatures.toTypedArray()
            if (Arrays.stream(features).anyMatch(RiskStatePolicyPredicate(settings, context))) {
                enabledFeatureCount++
            }
            if (enabledFeatureCount == 0) {
                return ScanStatus.DISABLED
            }
            ProtectionManager.getInstance()
            val isServiceRunning = ProtectionManager.isServiceRunning(context, ListenerService::class.java)
            if (!isServiceRunning) {
                return ScanStatus.SERVICE_NOT_RUNNING
            }
            // A null scanCompleted value makes this cast throw.
            if (!(dashboard.scanCompleted.value as Boolean)) {
                return ScanStatus.SCANNING
            }
            val appRequiredAccess = (dashboard.appsWidget.value as DashboardWidget).alertNumerator
            val webRequiredAccess = (dashboard.webWidget.value as DashboardWidget).alertNumerator
            val eventsRequiredAccess = (dashboard.eventsWidget.value as DashboardWidget).alertNumerator
            val wifiRequiredAccess = (dashboard.wifiWidget.value as DashboardWidget).alertNumerator
            val deviceRequiredAccess = (dashboard.deviceWidget.value as DashboardWidget).alertNumerator
            val policyRequiredAccess = (dashboard.policyWidget.value as DashboardWidget).alertNumerator
            return if (appRequiredAccess > 0 || webRequiredAccess > 0 || eventsRequiredAccess > 0 || wifiRequiredAccess > 0 || deviceRequiredAccess > 0 || policyRequiredAccess > 0) {
                ScanStatus.ACTION_REQUIRED
            } else {
                getSingletonD()
                // With only WIFI on and a wifi riskRating of 0, each disabled area also counts, so
                // the total reaches 4 and the result is PROTECTED.
                if (countIssues(context, dashboard) == 4) ScanStatus.PROTECTED else ScanStatus.SETUP_INCOMPLETE
            }
        }

        @JvmStatic
        fun loadDefinitions(context: Context): Definitions = try {
            WebProtectionHelper.getInstance()
            WebProtectionHelper.loadJsonFile("definitions.json", context, R.raw.definitions, Definitions::class.java) as Definitions
        } catch (exception: Exception) {
            Definitions()
        }

        /**
         * Collects every stored risk state. Under PERSONAL enrolment, it strips personal
         * information from each parsed copy, and the stored preferences are left unchanged. If
         * parsing fails partway, update is skipped and the partly filled object is returned.
         */
        @JvmStatic
        fun loadDeviceRiskState(context: Context): DeviceRiskState {
            val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            val riskState = DeviceRiskState()
            try {
                for (entry in sharedPreferences.all.entries) {
                    if (entry.key.startsWith("app.traced.device_risk_state_")) {
                        val stored = Gson().fromJson(sharedPreferences.getString(entry.key, "{}"), RiskState::class.java)
                        ControlEnrolment.getInstance()
                        if (ControlEnrolmentType.PERSONAL == ControlEnrolment.getEnrolmentType(context)) {
                            stored.removePersonalInformation()
                        }
                        riskState.risks.add(stored)
                    }
                }
                riskState.update()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            return riskState
        }

        /**
         * Returns the parsed stored state, or a new RiskState for the category when the key is
         * absent. A parse or read failure is logged, and the new state is returned instead.
         */
        @JvmStatic
        fun loadRiskState(context: Context, category: RiskCategory, indicator: String?): RiskState {
            val state = RiskState(category)
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                val prefKey = riskStatePrefKey(category, indicator)
                val result = if (sharedPreferences.contains(prefKey)) {
                    Gson().fromJson(sharedPreferences.getString(prefKey, "{}"), RiskState::class.java)
                } else {
                    state
                }
                return result
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            return state
        }

        /**
         * Counts how many of the four areas pass needsAttention, giving a result from 0 to 4.
         * computeDashboardState treats 4 as fully protected.
         */
        @JvmStatic
        fun countIssues(context: Context, dashboard: DashboardViewModel): Int {
            var count = 0
            if (needsAttention(context, dashboard, RequiredAccess.INSTALL)) {
                count++
            }
            if (needsAttention(context, dashboard, RequiredAccess.USAGE_STATS)) {
                count++
            }
            if (needsAttention(context, dashboard, RequiredAccess.WIFI)) {
                count++
            }
            if (needsAttention(context, dashboard, RequiredAccess.DEVICE)) {
                count++
            }
            return count
        }
    }
}
