package app.traced.apk

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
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
import attributes.AttributeMaps
import app.ui.attrs.WidgetAttrs
import aws.smithy.kotlin.runtime.client.endpoints.EndpointProviderException
import aws.smithy.kotlin.runtime.time.ParseException
import app.traced.events.ResultCallback
import calls.ServiceFactory
import channels.NotificationChannels
import checks.ArgumentChecks
import clients.ClientFactory
import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.s3.transfer.worker.ConcatHelpers
import common.CommonUtils
import support.RoomTransactionHelper
import crashcore.CustomKeyTask
import crashreport.CrashReporter
import crashworkers.CrashWorkers
import viewmodels.DashboardViewModel
import app.parsing.MultiHandler
import data.SyncCallback
import animation.DatabaseQueryFunction
import app.traced.dispatch.TaggedDispatcher
import app.parsing.PolicyDocumentWriter
import endpoint.EndpointResolver
import endpoint.ResolvedEndpoint
import endpointattrs.EndpointAttributes
import app.traced.enrolment.ControlEnrolment
import app.traced.events2.EventRecorder
import hashing.HashAlgorithms
import hashing.HashingConstants
import json.JsonMapper
import logging.ErrorLogger
import notification.NotificationBuilder
import oidcendpoint.OidcEndpointParams
import oidcpartitions.OidcPartitions
import parsers.ParserStep
import partitions.PartitionResolver
import proxy.ProxyService
import app.state.DatabaseQueryRunner
import rangeparsing.RangeParser
import ranges.NumberRange
import remotecalls.RemoteCall
import shape.ShapeModel
import ssoendpoint.SsoEndpointParams
import ssopartitions.SsoPartitions
import app.storage.AppDatabaseHelper
import app.traced.sync.SyncManager
import app.traced.tasks.Task
import app.traced.tasks.TaskContinuation
import text.NumberText
import text.TextUtils
import time.AfterCommaSpace
import time.AfterDaySpace
import time.AfterMonthSpace
import time.AfterYearSpace
import time.DateParts
import time.DateTimeParts
import time.ParseResult
import time.RepeatParser
import time.TextParser
import time.TimeFormats
import time.TimeParsing
import time.TimeParts
import time.Timestamp
import tuples.ValuePair
import urls.EndpointUrl
import urls.UrlFactory
import vpnstate.VpnStateProvider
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
import java.time.Instant
import java.util.Arrays
import java.util.Locale
import java.util.Objects
import java.util.Optional
import java.util.UUID

/**
 * What an instance does depends on kind. The companion creates and caches instances for each kind
 * it uses.
 */
class RiskStateHelper(val kind: Int) : EndpointResolver<Any?>, TaskContinuation {
    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

    /**
     * Only events that have a risk category and are rated MEDIUM or higher, or that resolve their
     * category, are persisted. Returns the updated timestamp from saveRiskState. Returns null for
     * filtered events and after any exception, which is logged and not rethrown.
     */
    @Synchronized
    fun recordEvent(context: Context, event: Event, resolved: Boolean): String? {
        return try {
            val category = event.riskCategory ?: return null
            if (event.riskRating.hierarchy >= EventRisk.MEDIUM.hierarchy || event.isResolvesRiskCategory) {
                saveRiskState(context, event, category, resolved)
            } else {
                null
            }
        } catch (e: Exception) {
            getSingletonB()
            logException(e)
            null
        }
    }

    override fun then(task: Task<*>?): Any? = null

    fun updatePreference(context: Context, key: DeviceIssue, enabled: Boolean) {
        val sharedPreferences = context.getSharedPreferences("app.traced", 0)
        val prefKey = key.prefKey
        // A key never stored defaults to true only for
        // DeviceStatusEventRegistry.defaultEnabledPrefKey, and to false for any other key. Nothing
        // happens unless the value actually changes.
        if (enabled != sharedPreferences.getBoolean(prefKey, prefKey == DeviceStatusEventRegistry.defaultEnabledPrefKey)) {
            ErrorLogger.putBoolean(sharedPreferences, prefKey, enabled)
            if (DeviceStatusEventRegistry.instance == null) {
                DeviceStatusEventRegistry.instance = DeviceStatusEventRegistry()
            }
            val registry = DeviceStatusEventRegistry.instance
            // Events are registered under "prefKey:enabled", for example "x:true". A missing or
            // null entry hands nothing to the consumer.
            val stateKey = "$prefKey:$enabled"
            val eventsByState = registry.eventsByState
            val optional: Optional<Event> = if (!eventsByState.containsKey(stateKey)) Optional.empty() else Optional.ofNullable(eventsByState[stateKey] as Event?)
            optional.ifPresent(RiskEventConsumer(this, context, 3))
        }
    }

    // Kind 4 resolves SSO portal endpoints, every other kind resolves OIDC endpoints.
    override suspend fun resolveEndpoint(params: Any?): ResolvedEndpoint {
        when (kind) {
            4 -> {
                val ssoParams = params as SsoEndpointParams
                val endpoint = ssoParams.endpoint
                val useDualStack = ssoParams.useDualStack
                val useFips = ssoParams.useFips
                val region = ssoParams.region
                val urlFactory = EndpointUrl.factory
                if (endpoint == null) {
                    if (region != null) {
                        val partition = PartitionResolver.resolve(region, SsoPartitions.all)
                        if (partition != null) {
                            val dnsSuffix = partition.dnsSuffix
                            val dualStackDnsSuffix = partition.dualStackDnsSuffix
                            val supportsDualStack = partition.supportsDualStack
                            val supportsFips = partition.supportsFips
                            if (useFips == true && useDualStack == true) {
                                if (supportsFips != true || supportsDualStack != true) {
                                    throw EndpointProviderException("FIPS and DualStack are enabled, but this partition does not support one or both", 0)
                                }
                                return ResolvedEndpoint(ConcatHelpers.joinUrl("https://portal.sso-fips.", region, '.', dualStackDnsSuffix, urlFactory))
                            }
                            if (useFips == true) {
                                if (supportsFips != true) {
                                    throw EndpointProviderException("FIPS is enabled but this partition does not support FIPS", 0)
                                }
                                // In the aws-us-gov partition, FIPS uses the plain portal.sso host
                                // under amazonaws.com instead of the sso-fips prefix.
                                return if (partition.name == "aws-us-gov") {
                                    ResolvedEndpoint(UrlFactory.parse(urlFactory, "https://portal.sso.$region.amazonaws.com"))
                                } else {
                                    ResolvedEndpoint(ConcatHelpers.joinUrl("https://portal.sso-fips.", region, '.', dnsSuffix, urlFactory))
                                }
                            }
                            if (useDualStack == true) {
                                if (supportsDualStack != true) {
                                    throw EndpointProviderException("DualStack is enabled but this partition does not support DualStack", 0)
                                }
                                return ResolvedEndpoint(ConcatHelpers.joinUrl("https://portal.sso.", region, '.', dualStackDnsSuffix, urlFactory))
                            }
                            return ResolvedEndpoint(ConcatHelpers.joinUrl("https://portal.sso.", region, '.', dnsSuffix, urlFactory))
                        }
                    }
                    // Reached both when no region is given and when the region matches no
                    // partition. Both cases report a missing region.
                    throw EndpointProviderException("Invalid Configuration: Missing Region", 0)
                }
                // A caller-supplied endpoint cannot be combined with FIPS or DualStack. When it is
                // used as given, it is tagged with the custom-endpoint attribute.
                if (useFips == true) {
                    throw EndpointProviderException("Invalid Configuration: FIPS and custom endpoint are not supported", 0)
                }
                if (useDualStack == true) {
                    throw EndpointProviderException("Invalid Configuration: Dualstack and custom endpoint are not supported", 0)
                }
                val url = UrlFactory.parse(urlFactory, endpoint)
                val attributes = AttributeMaps.create()
                attributes.set(EndpointAttributes.customEndpointFlag, true)
                return ResolvedEndpoint(url, attributes)
            }
            else -> {
                val oidcParams = params as OidcEndpointParams
                val endpoint = oidcParams.endpoint
                val useDualStack = oidcParams.useDualStack
                val useFips = oidcParams.useFips
                val region = oidcParams.region
                val urlFactory = EndpointUrl.factory
                if (endpoint == null) {
                    if (region != null) {
                        val partition = PartitionResolver.resolve(region, OidcPartitions.all)
                        if (partition != null) {
                            val dnsSuffix = partition.dnsSuffix
                            val dualStackDnsSuffix = partition.dualStackDnsSuffix
                            val supportsDualStack = partition.supportsDualStack
                            val supportsFips = partition.supportsFips
                            if (useFips == true && useDualStack == true) {
                                if (supportsFips != true || supportsDualStack != true) {
                                    throw EndpointProviderException("FIPS and DualStack are enabled, but this partition does not support one or both", 0)
                                }
                                return ResolvedEndpoint(ConcatHelpers.joinUrl("https://oidc-fips.", region, '.', dualStackDnsSuffix, urlFactory))
                            }
                            if (useFips == true) {
                                if (supportsFips != true) {
                                    throw EndpointProviderException("FIPS is enabled but this partition does not support FIPS", 0)
                                }
                                // As in the SSO branch, FIPS in aws-us-gov uses the plain oidc
                                // host under amazonaws.com.
                                return if (partition.name == "aws-us-gov") {
                                    ResolvedEndpoint(UrlFactory.parse(urlFactory, "https://oidc.$region.amazonaws.com"))
                                } else {
                                    ResolvedEndpoint(ConcatHelpers.joinUrl("https://oidc-fips.", region, '.', dnsSuffix, urlFactory))
                                }
                            }
                            if (useDualStack == true) {
                                if (supportsDualStack != true) {
                                    throw EndpointProviderException("DualStack is enabled but this partition does not support DualStack", 0)
                                }
                                return ResolvedEndpoint(ConcatHelpers.joinUrl("https://oidc.", region, '.', dualStackDnsSuffix, urlFactory))
                            }
                            return ResolvedEndpoint(ConcatHelpers.joinUrl("https://oidc.", region, '.', dnsSuffix, urlFactory))
                        }
                    }
                    // Reached both when no region is given and when the region matches no
                    // partition.
                    throw EndpointProviderException("Invalid Configuration: Missing Region", 0)
                }
                if (useFips == true) {
                    throw EndpointProviderException("Invalid Configuration: FIPS and custom endpoint are not supported", 0)
                }
                if (useDualStack == true) {
                    throw EndpointProviderException("Invalid Configuration: Dualstack and custom endpoint are not supported", 0)
                }
                val url = UrlFactory.parse(urlFactory, endpoint)
                val attributes = AttributeMaps.create()
                attributes.set(EndpointAttributes.customEndpointFlag, true)
                return ResolvedEndpoint(url, attributes)
            }
        }
    }

    companion object {
        var singletonA: RiskStateHelper? = null
        var singletonB: RiskStateHelper? = null
        var singletonC: RiskStateHelper? = null
        var singletonD: RiskStateHelper? = null
        var singletonE: RiskStateHelper? = null
        var singletonF: RiskStateHelper? = null
        var singletonG: RiskStateHelper? = null
        var singletonH: RiskStateHelper? = null
        var singletonI: RiskStateHelper? = null
        var singletonT: RiskStateHelper? = null
        var singletonU: RiskStateHelper? = null
        var singletonV: RiskStateHelper? = null
        var singletonW: RiskStateHelper? = null
        var singletonX: RiskStateHelper? = null
        var singletonY: RiskStateHelper? = null
        var singletonZ: RiskStateHelper? = null

        /**
         * Each getter creates its kind once and caches it in the field it names. The field letter
         * does not follow the getter letter: getSingletonA stores kind 18 in singletonC.
         */
        fun getSingletonA(): RiskStateHelper = singletonC ?: RiskStateHelper(18).also { singletonC = it }

        fun getSingletonB(): RiskStateHelper = singletonD ?: RiskStateHelper(19).also { singletonD = it }

        fun getSingletonC(): RiskStateHelper = singletonE ?: RiskStateHelper(20).also { singletonE = it }

        fun getSingletonD(): RiskStateHelper = singletonF ?: RiskStateHelper(21).also { singletonF = it }

        fun getSingletonE(): RiskStateHelper = singletonI ?: RiskStateHelper(24).also { singletonI = it }

        val DEFAULT: RiskStateHelper = RiskStateHelper(25)

        fun getOrCreateLifetimeHashKey(preferences: SharedPreferences): String {
            // A missing value and an empty value both count as absent and cause a new key. apply()
            // writes in the background, but the new key is returned at once.
            val lifetimeHashKey = preferences.getString("app.traced.controlled.lifetimeHashKey", "")
            if (lifetimeHashKey != null && lifetimeHashKey != "") {
                return lifetimeHashKey
            }
            val lifetimeHashKey2 = randomAlphanumericKey()
            preferences.edit().putString("app.traced.controlled.lifetimeHashKey", lifetimeHashKey2).apply()
            return lifetimeHashKey2
        }

        /**
         * The key uses the category's string form, with "_" and the indicator appended only for
         * categories that use indicators. For such a category, a null indicator adds "_null". The
         * prefix "app.traced.device_risk_state_" is what the cleanup and load loops below match
         * on.
         */
        fun riskStatePrefKey(category: RiskCategory, indicator: String?): String = when {
            category.isUsesIndicator -> "app.traced.device_risk_state_${category}_${indicator}"
            else -> "app.traced.device_risk_state_$category"
        }

        fun needsAttention(context: Context, dashboard: DashboardViewModel, access: RequiredAccess): Boolean {
            // Branches are chosen by the RequiredAccess ordinal, not the constant, so reordering
            // that enum changes which widget is checked. The result is true when the feature is
            // off or the widget's rating is 0. Ordinals above 3 give false. A widget with no value
            // yet makes the cast throw.
            return when (access.ordinal) {
                0 -> {
                    FeatureSettings.getInstance()
                    !FeatureSettings.isFeatureEnabled(context, ProtectionFeature.INSTALL) || (dashboard.appsWidget.value as DashboardWidget).riskRating == 0
                }
                1 -> {
                    val settings = FeatureSettings.getInstance()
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

        fun isNetworkConnected(context: Context): Boolean {
            val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
            return connectivityManager != null && connectivityManager.activeNetworkInfo != null &&
                connectivityManager.activeNetworkInfo!!.isConnected
        }

        /**
         * Returns a read-only descriptor, which the caller must close. Returns null when the file
         * is absent or any step fails.
         */
        fun openPolicyDocument(context: Context, uuid: String): ParcelFileDescriptor? {
            return try {
                val file = File("${context.filesDir}/download/policy_documents", uuid)
                if (file.exists()) {
                    val openFile = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    file.canonicalPath
                    file.length()
                    parseJsonFile(file)
                    openFile
                } else {
                    null
                }
            } catch (e: Exception) {
                CrashReporter.getInstance().recordException(e)
                e.printStackTrace()
                null
            }
        }

        fun buildPolicyDocumentInfoEvent(context: Context, indicator: String): String? {
            return EventRecorder.getInstance().save(context, DeviceStatusEventRegistry.buildEvent(EventType.POLICYDOCUMENT, 2220, EventRisk.INFO, indicator, true, RiskCategory.POLICY_DOCUMENT))
        }

        fun buildPolicyDocumentMediumEvent(context: Context, indicator: String): String? {
            return EventRecorder.getInstance().save(context, DeviceStatusEventRegistry.buildEvent(EventType.POLICYDOCUMENT, 2230, EventRisk.MEDIUM, indicator, false, RiskCategory.POLICY_DOCUMENT))
        }

        fun logException(exception: Exception) {
            CrashReporter.getInstance().recordException(exception)
            exception.message
        }

        /**
         * Each diagnostic key is added before the exception is recorded. A failure while gathering
         * them is ignored, so the exception is still recorded. The proxy port is attached
         * asynchronously on the reporter's worker.
         */
        fun logErrorWithDiagnostics(exception: Exception, context: Context?) {
            val crashReporter = CrashReporter.getInstance()
            if (context != null) {
                try {
                    ProtectionManager.getInstance()
                    crashReporter.putCustomKey("VPN running", ProtectionManager.isServiceRunning(context, TracedVPNService::class.java))
                    ProtectionManager.getInstance()
                    crashReporter.putCustomKey("Proxy running", ProtectionManager.isServiceRunning(context, ProxyService::class.java))
                    ProtectionManager.getInstance()
                    crashReporter.putCustomKey("Listener running", ProtectionManager.isServiceRunning(context, ListenerService::class.java))
                    ControlEnrolment.getInstance()
                    crashReporter.putCustomKey("Enrolment status", ControlEnrolment.isControlled(context))
                    ControlEnrolment.getInstance()
                    crashReporter.putCustomKey("PPM status", ControlEnrolmentType.PERSONAL == ControlEnrolment.getEnrolmentType(context))
                    crashReporter.putCustomKey("CS", context.getSharedPreferences("app.traced", 0).getBoolean("app.traced.config.is_cybersmart", false))
                    val port = Proxy.getPort(context)
                    val core = crashReporter.core
                    val portText = Integer.toString(port)
                    (core.workers as CrashWorkers).common.submit(CustomKeyTask(core, "Proxy port", portText, 0))
                } catch (e: Exception) {
                }
            }
            crashReporter.recordException(exception)
            exception.message
        }

        fun nowTimestamp(): Timestamp {
            val instant = Instant.now()
            return Timestamp(instant)
        }

        /**
         * Only APP_INSTALLED keys are checked. A state is removed when its category uses
         * indicators and its rating is below MEDIUM. If any entry fails to parse, the loop stops
         * and none of the removals are applied.
         */
        fun removeStaleRiskStates(context: Context) {
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", 0)
                val edit = sharedPreferences.edit()
                val installedPrefix = "app.traced.device_risk_state_${RiskCategory.APP_INSTALLED}"
                for (entry in sharedPreferences.all.entries) {
                    if (entry.key.startsWith(installedPrefix)) {
                        val stored = JsonMapper().fromJson(RiskState::class.java, sharedPreferences.getString(entry.key, "{}")) as RiskState
                        if (stored.category.isUsesIndicator && stored.riskRating.hierarchy < EventRisk.MEDIUM.hierarchy) {
                            entry.key
                            edit.remove(entry.key)
                        }
                    }
                }
                edit.apply()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }

        fun isPolicyDocumentStored(context: Context, document: PolicyDocument): Boolean = fileExists(context, "${document.uuid}.pdf", "download/policy_documents")

        /**
         * A first run with no stored value only records 2 and shows nothing. Only a stored value
         * below 2 triggers the notification once, and then the value is raised to 2. Notification
         * id 6 replaces an earlier notice with the same id.
         */
        fun showPrivacyPolicyNotification(context: Context) {
            val sharedPreferences = context.getSharedPreferences("app.traced", 0)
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
                val activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                val notificationBuilder = NotificationBuilder(context, "immediateAttentionChannel")
                notificationBuilder.contentTitle = NotificationBuilder.limitLength(context.getString(R.string.appName))
                notificationBuilder.contentText = NotificationBuilder.limitLength(context.getString(R.string.notifPrivacyPolicyUpdateDescription))
                notificationBuilder.notification.icon = R.drawable.ic_small_logo_notification
                notificationBuilder.contentIntent = activity
                notificationBuilder.setFlag(16, true)
                notificationBuilder.color = context.getColor(R.color.dark_land_red)
                notificationBuilder.visibility = 0
                notificationManager.notify(6, notificationBuilder.build())
                markPrivacyPolicyUpdated(context)
            }
        }

        /**
         * The heartbeat is sent only for controlled devices and only when resolved is true.
         * Low-rated app-install states are pruned afterwards either way.
         */
        fun clearRiskState(context: Context, category: RiskCategory, indicator: String?, resolved: Boolean) {
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", 0)
                val prefKey = riskStatePrefKey(category, indicator)
                JsonMapper()
                sharedPreferences.edit().remove(prefKey).apply()
                ControlEnrolment.getInstance()
                if (ControlEnrolment.isControlled(context) && resolved) {
                    SyncManager.getInstance().sendHeartbeat(context, SyncCallback(ResultCallback(4)), true)
                }
                removeStaleRiskStates(context)
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }

        fun getCertificateFingerprint(signature: Signature, algorithm: String): String? {
            val byteArray = signature.toByteArray()
            return try {
                // The fingerprint is taken over the certificate's re-encoded form after it is
                // parsed as X.509. A signature that does not parse as a certificate ends in the
                // catch block.
                val x509Certificate = CertificateFactory.getInstance("X509").generateCertificate(ByteArrayInputStream(byteArray)) as X509Certificate
                val messageDigest = MessageDigest.getInstance(algorithm)
                messageDigest.update(x509Certificate.encoded)
                // BigInteger(1, ...) reads the digest as a positive number, and "%040x" pads it
                // with zeros to at least 40 hex digits. A 20-byte digest therefore always gives
                // exactly 40 characters. The result is uppercased in the default locale. Any
                // failure, including an unknown algorithm name, is recorded and gives null.
                String.format("%040x", BigInteger(1, messageDigest.digest())).uppercase(Locale.getDefault())
            } catch (e: Exception) {
                CrashReporter.getInstance().recordException(e)
                e.printStackTrace()
                null
            }
        }

        fun markPrivacyPolicyUpdated(context: Context) {
            context.getSharedPreferences("app.traced", 0).edit().putInt("app.traced.controlled.privacyPolicyUpdate", 2).apply()
        }

        fun uploadJsonFile(
            context: Context,
            json: String,
            target: ScanTarget,
            callback: ResultCallback,
        ) {
            val name = "${UUID.randomUUID()}.json"
            try {
                val writer = OutputStreamWriter(context.openFileOutput(name, 0))
                writer.write(json)
                writer.close()
            } catch (e: IOException) {
                CrashReporter.getInstance().recordException(e)
                e.toString()
            }
            val file = File(context.filesDir, name)
            Amplify.Storage.uploadFile("upload/android/${target.name.lowercase(Locale.getDefault())}/$name", file, FileDeleter(name, file, callback), FileDeleter(file))
        }

        /**
         * Starts from the stored state, or from a fresh one, and overwrites rating, result code
         * and indicator. For policy documents, a failed lookup of the read time is logged and the
         * save continues. The timestamp is returned even if writing the preference fails.
         */
        fun saveRiskState(context: Context, event: Event, category: RiskCategory, resolved: Boolean): String? {
            Objects.toString(category)
            Objects.toString(event)
            val state = loadRiskState(context, category, event.indicator)
            state.riskRating = event.riskRating
            state.resultCode = event.resultCode
            state.indicator = event.indicator
            val updatedTimestamp = state.updateTimestamps()
            try {
                if (state.category == RiskCategory.POLICY_DOCUMENT) {
                    val dao = AppDatabase.getInstance(context).policyDocumentDao()
                    val indicator = event.indicator
                    state.policyDocumentReadDatetime = RoomTransactionHelper.execute(dao.db as AppDatabase_Impl, true, false, DatabaseQueryRunner(indicator, 2)) as String?
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            state.toString()
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", 0)
                // This key matches the one loadRiskState read, because the indicator was just set
                // from the event.
                val prefKey = riskStatePrefKey(state.category, state.indicator)
                val jsonMapper = JsonMapper()
                sharedPreferences.edit().putString(prefKey, jsonMapper.toJson(state)).apply()
                ControlEnrolment.getInstance()
                if (ControlEnrolment.isControlled(context) && resolved) {
                    SyncManager.getInstance().sendHeartbeat(context, SyncCallback(ResultCallback(4)), true)
                }
                removeStaleRiskStates(context)
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            return updatedTimestamp
        }

        /**
         * Any running ScanService is stopped first. Then all risk-state preferences are removed
         * and the app tables are emptied. The new scan and the policy document write come last.
         * The SQL deletes are outside any try block, so their exceptions reach the caller.
         */
        fun resetAppData(context: Context) {
            val runningServices = (context.applicationContext.getSystemService("activity") as ActivityManager).getRunningServices(Integer.MAX_VALUE)
            for (runningService in runningServices) {
                if (ScanService::class.java.name == runningService.service.className) {
                    context.stopService(Intent(context, ScanService::class.java))
                    break
                }
            }
            getEventRecorder()
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", 0)
                val edit = sharedPreferences.edit()
                for (entry in sharedPreferences.all.entries) {
                    if (entry.key.startsWith("app.traced.device_risk_state_")) {
                        edit.remove(entry.key)
                    }
                }
                edit.apply()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            EventRecorder.getInstance()
            val appDatabase = AppDatabase.getInstance(context)
            val writableDatabase: SQLiteDatabase = AppDatabaseHelper.getInstance(context).writableDatabase
            writableDatabase.execSQL("DELETE FROM APPS")
            writableDatabase.execSQL("DELETE FROM ASSOCIATEDAPPS")
            RoomTransactionHelper.execute(appDatabase.getBlockedUrlDao().db as AppDatabase_Impl, false, true, DatabaseQueryFunction(13))
            ProtectionManager.getInstance()
            val applicationContext = context.applicationContext
            ProtectionManager.startScan(applicationContext)
            PolicyDocumentWriter(context, 0).write()
        }

        fun bytesToHex(bytes: ByteArray): String {
            var hex = ""
            for (i in bytes.indices) {
                // Masking maps the byte to 0..255. Adding 256 forces exactly three hex digits, and
                // dropping the first one leaves two with a leading zero. For example, 0x0A gives
                // 266, then "10a", then "0a", and -1 gives 511, then "1ff", then "ff". Empty input
                // returns "", and the output is lowercase.
                hex = KeyFormatter.newBuilder(hex).append(Integer.toString((bytes[i].toInt() and 0xff) + 256, 16).substring(1)).toString()
            }
            return hex
        }

        // Reads the calendar item style attributes; only the insets are validated.
        fun createCalendarItemStyle(context: Context, styleResId: Int): RiskStateHelper {
            // A styleResId of 0 is rejected up front. The inset indices are not in order: left is
            // 0, right is 1, top is 2 and bottom is 3.
            ArgumentChecks.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
            val array = context.obtainStyledAttributes(styleResId, WidgetAttrs.calendarItem)
            val left = array.getDimensionPixelOffset(0, 0)
            val top = array.getDimensionPixelOffset(2, 0)
            val right = array.getDimensionPixelOffset(1, 0)
            val bottom = array.getDimensionPixelOffset(3, 0)
            val rect = Rect(left, top, right, bottom)
            CommonUtils.readColorList(context, array, 4)
            CommonUtils.readColorList(context, array, 9)
            CommonUtils.readColorList(context, array, 7)
            array.getDimensionPixelSize(8, 0)
            ShapeModel.builder(context, array.getResourceId(5, 0), array.getResourceId(6, 0)).build()
            array.recycle()
            val style = RiskStateHelper(27)
            ArgumentChecks.checkNonNegative(rect.left)
            ArgumentChecks.checkNonNegative(rect.top)
            ArgumentChecks.checkNonNegative(rect.right)
            ArgumentChecks.checkNonNegative(rect.bottom)
            return style
        }

        fun randomAlphanumericKey(): String {
            // SecureRandom.ints(48, 123) is an endless stream of code points from 48 inclusive to
            // 123 exclusive, so limit(10) is what ends it. The key is the first 10 code points
            // that pass the filter.
            return SecureRandom().ints(48, 123).filter(AlphanumericFilter()).limit(10).collect(StringBuilderSupplier(), CodePointAppender(), PairConsumer(0)).toString()
        }

        /**
         * Any feature other than VPN_WEB is treated as the link checker. Enabled gives an INFO
         * event that resolves the category. Disabled gives a MEDIUM event, which recordEvent
         * persists.
         */
        fun buildWebProtectionEvent(context: Context, feature: ProtectionFeature, enabled: Boolean): Event {
            val code = if (feature == ProtectionFeature.VPN_WEB) {
                if (enabled) EventResultCode.VPN_WEB_PROTECTION_CONFIGURED else EventResultCode.VPN_PROTECTION_NOT_CONFIGURED
            } else {
                if (enabled) EventResultCode.LINK_CHECKER_PROTECTION_CONFIGURED else EventResultCode.LINK_CHECKER_NOT_CONFIGURED
            }
            val category = if (feature == ProtectionFeature.VPN_WEB) RiskCategory.VPN_CONFIGURATION else RiskCategory.LINK_CHECKER_CONFIGURATION
            val configuration = context.resources.configuration
            // The indicator text is always taken from the English resources, whatever the device
            // locale is. A missing resource name gives identifier 0, and getString then throws.
            configuration.setLocale(Locale.ENGLISH)
            val configurationContext = context.createConfigurationContext(configuration)
            val identifier = configurationContext.resources.getIdentifier(KeyFormatter.concatCode(code.code, "rc"), "string", configurationContext.packageName)
            val event = Event()
            event.indicator = configurationContext.getString(identifier)
            event.eventType = EventType.WEB
            event.riskCategory = category
            event.riskRating = if (enabled) EventRisk.INFO else EventRisk.MEDIUM
            event.resultCode = code.code
            event.isResolvesRiskCategory = enabled
            return event
        }

        fun refreshWebProtectionState(context: Context) {
            getSingletonE()
            WebProtectionHelper.getLinkInstance()
            WebProtectionHelper.getLinkInstance()
            val stored = context.getSharedPreferences("app.traced", 0)
            // null means the flag was never stored, so the first call always counts as a change.
            val storedEnabled = if (stored.contains("app.traced.web.protected.configured")) stored.getBoolean("app.traced.web.protected.configured", false) else null
            WebProtectionHelper.getBrowserInstance()
            val current = WebProtectionHelper.isWebProtectionEnabled(context)
            if (storedEnabled == null || current != storedEnabled) {
                FeatureSettings.getInstance()
                if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.WEB)) {
                    EventRecorder.getInstance().save(context, buildWebProtectionEvent(context, ProtectionFeature.WEB, current))
                }
                // The stored flag is updated even when the feature is off. It tracks the observed
                // state, not whether an event was sent.
                context.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.web.protected.configured", current).apply()
            }
            val prefs2 = context.getSharedPreferences("app.traced", 0)
            val storedVpnEnabled = if (prefs2.contains("app.traced.web.vpn.protected.configured")) prefs2.getBoolean("app.traced.web.vpn.protected.configured", false) else null
            VpnStateProvider.getInstance()
            val vpnEnabled = VpnStateProvider.getVpnState(context) == VPNState.ENABLED
            if (storedVpnEnabled == null || vpnEnabled != storedVpnEnabled) {
                FeatureSettings.getInstance()
                if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.VPN_WEB)) {
                    EventRecorder.getInstance().save(context, buildWebProtectionEvent(context, ProtectionFeature.VPN_WEB, vpnEnabled))
                }
                context.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.web.vpn.protected.configured", vpnEnabled).apply()
            }
            // The risk state is recorded on every call with resolved set to false, so these calls
            // never send a heartbeat.
            val webEvent = buildWebProtectionEvent(context, ProtectionFeature.WEB, current)
            getEventRecorder().recordEvent(context, webEvent, false)
            val vpnEvent = buildWebProtectionEvent(context, ProtectionFeature.VPN_WEB, vpnEnabled)
            getEventRecorder().recordEvent(context, vpnEvent, false)
        }

        fun deletePolicyDocument(context: Context, uuid: String) {
            val file = File("${context.filesDir}/download/policy_documents", KeyFormatter.concatSuffix(uuid, ".pdf"))
            if (file.exists()) {
                file.delete()
            }
        }

        fun syncRemoteConfig(context: Context) {
            val preferencesEditor = context.getSharedPreferences("app.traced", 0).edit()
            try {
                val client = ClientFactory.create(context)
                val builder = ServiceFactory.builder()
                builder.methodKey = 4201
                builder.executor = RemoteCall(client)
                client.doCall(0, builder.build()).addListener(MultiHandler(19, context, preferencesEditor))
            } catch (e: Exception) {
                CrashReporter.getInstance().recordException(e)
            }
        }

        /**
         * Returns the string form of the file digest computed with HashAlgorithms.standard, not
         * parsed JSON. Returns null after logging a failure.
         */
        fun parseJsonFile(file: File): String? {
            return try {
                val helper = TaggedDispatcher(6, file)
                HashingConstants.seed
                val parsed = helper.digest(HashAlgorithms.standard)
                parsed.toString()
                parsed.toString()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }

        fun fileExists(context: Context, name: String, directory: String): Boolean {
            return File("${context.filesDir}/$directory", name).exists()
        }

        fun getSingletonW(): RiskStateHelper = singletonW ?: RiskStateHelper(12).also { singletonW = it }

        fun getEventRecorder(): RiskStateHelper = singletonX ?: RiskStateHelper(13).also { singletonX = it }

        fun getSingletonY(): RiskStateHelper = singletonY ?: RiskStateHelper(14).also { singletonY = it }

        fun getSingletonZ(): RiskStateHelper = singletonA ?: RiskStateHelper(16).also { singletonA = it }

        /**
         * Takes the nanoseconds first and the seconds second. Instant.ofEpochSecond moves
         * nanoseconds outside 0..999,999,999 into the seconds.
         */
        fun instantFromEpoch(nano: Int, second: Long): Timestamp {
            val instant = Instant.ofEpochSecond(second, nano.toLong())
            return Timestamp(instant)
        }

        // Accepts epoch seconds, also written in scientific notation, with an optional fraction.
        fun parseTimestamp(ts: String): Timestamp {
            var input = ts
            val parsed = TimeFormats.scientificNotation.matchWhole(input)
            if (parsed != null) {
                val date = parsed.groups()[1] as String
                val time = parsed.groups()[2] as String
                val zone = parsed.groups()[5] as String
                val builder = KeyFormatter.newBuilder(date)

                // The pair holds the mantissa digits without the dot, plus the number of digits
                // before the dot. "12.34" gives ("1234", 2), and "15" gives ("15", 2).
                val fraction: ValuePair<String, Int>
                if (TextUtils.containsChar(time, '.')) {
                    val decimalIndex = TextUtils.indexOfChar(time, '.', 0, 6)
                    val whole = time.substring(0, decimalIndex)
                    val decimals = time.substring(decimalIndex + 1)
                    fraction = ValuePair(whole + decimals, decimalIndex)
                } else {
                    fraction = ValuePair(time, time.length)
                }

                val digits = fraction.left
                val decimalDigits = fraction.right

                // Group 5 holds the power-of-ten exponent. Text that does not read as an Int fails
                // with a ParseException at position 0.
                val shift = NumberText.toIntOrNull(zone) ?: throw ParseException(ts, 0, "Failed to read exponent")
                // This is where the dot lands after shifting by the exponent. Mantissa "1.234"
                // with exponent 2 gives 1 + 2 = 3, so the split is "123" and "4", which is 123.4.
                val pointIndex = shift + decimalDigits

                val edited: ValuePair<String, String>
                // The dot lands at or before the first digit, so the whole part is "0" and the
                // digits become the fraction, padded to digits.length - pointIndex characters.
                // "15" with pointIndex -1 pads to 3 characters.
                if (pointIndex <= 0) {
                    edited = ValuePair("0", TextUtils.padToLength(digits.length - pointIndex, digits))
                } else if (pointIndex >= digits.length) {
                    if (pointIndex < 0) {
                        throw IllegalArgumentException(ConcatHelpers.concatNumber("Desired length ", pointIndex, " is less than zero."))
                    }
                    val padded: CharSequence
                    if (pointIndex <= digits.length) {
                        padded = digits.subSequence(0, digits.length)
                    } else {
                        val paddedBuilder = StringBuilder(pointIndex)
                        paddedBuilder.append(digits as CharSequence)
                        val missing = pointIndex - digits.length
                        if (1 <= missing) {
                            var count = 1
                            while (true) {
                                paddedBuilder.append('0')
                                if (count == missing) {
                                    break
                                }
                                count++
                            }
                        }
                        padded = paddedBuilder
                    }
                    edited = ValuePair(padded.toString(), "0")
                } else {
                    edited = ValuePair(digits.substring(0, pointIndex), digits.substring(pointIndex))
                }

                // Group 1 is kept in front of the rewritten number, so the plain parser below only
                // ever sees ordinary decimal notation. The rewritten text always contains a dot.
                input = builder.append(edited.left).append('.').append(edited.right).toString()
            }

            // Reads 1 to 19 digits of whole seconds. If the input ends there, the result has zero
            // nanoseconds. Otherwise the next character must be a dot, and the rest is read as the
            // fraction.
            val first = RepeatParser(1, 19, ParserStep(19)).invoke(input, 0) as ParseResult<*>
            val position = first.position
            val second = (first.value as Number).toLong()

            if (position == input.length) {
                return instantFromEpoch(0, second)
            }

            val fractionParser = ParserStep(20)
            TimeParsing.ensureRemaining(input, position, 1)
            val separator = input[position]
            if (separator != '.') {
                throw ParseException(input, position, "expected `.` found `$separator`")
            }
            val nanos = ((fractionParser.invoke(input, ParseResult(position + 1, separator).position) as ParseResult<*>).value as Number).toInt()
            return instantFromEpoch(nanos, second)
        }

        fun parseTime(ts: String): Timestamp {
            TimeFormats.scientificNotation
            val partial = ParserStep(22).invoke(ts, 0) as ParseResult<*>
            val position = partial.position
            val date = partial.value as DateParts

            val nanos: TimeParts
            // A date with nothing after it gives 00:00:00 with zero nanoseconds and a zero offset.
            // Otherwise the separator is consumed before the time of day is read.
            if (position == ts.length) {
                nanos = TimeParts(0, 0, 0, 0, 0)
            } else {
                val suffix = TextParser("Tt", 1)
                nanos = (ParserStep(23).invoke(ts, (suffix.invoke(ts, position) as ParseResult<*>).position) as ParseResult<*>).value as TimeParts
            }

            return CommonUtils.toTimestamp(DateTimeParts(date.year, date.month, date.day, nanos.hour, nanos.minute, nanos.second, nanos.nanosecond, nanos.offsetSeconds))
        }

        // Parses dates such as "Mon, 1 Jan 2024 00:00:00 GMT"; the day name is optional.
        fun parseHttpDate(ts: String): Timestamp {
            TimeFormats.scientificNotation
            var prefix: ParseResult<*>? = null
            if (!TextUtils.isBlankText(ts)) {
                val firstChar = ts[0]
                // ':' is the character after '9', so the day-name prefix is tried only when the
                // text does not start with a digit. Blank text skips the prefix and fails later at
                // the day.
                if ('0' > firstChar || firstChar >= ':') {
                    val dayNames = arrayOf(
                        TextParser("Mon", 0), TextParser("Tue", 0), TextParser("Wed", 0),
                        TextParser("Thu", 0), TextParser("Fri", 0), TextParser("Sat", 0), TextParser("Sun", 0),
                    )
                    val afterComma = AfterCommaSpace.parser
                    val start = 0
                    var index = 0
                    var matched: ParseResult<*>? = null
                    // Day names are tried in order. A mismatch throws ParseException and moves on
                    // to the next name. The matched name must be followed by a comma and the
                    // separator after it, and its value is then discarded, so it is never checked
                    // against the date.
                    while (index < dayNames.size) {
                        try {
                            matched = dayNames[index].invoke(ts, start) as ParseResult<*>
                        } catch (e: ParseException) {
                            index++
                            continue
                        }
                        break
                    }
                    if (matched == null) {
                        throw ParseException(ts, 0, "no alternatives matched")
                    }
                    val commaPosition = matched.position
                    val dayName = matched.value
                    TimeParsing.ensureRemaining(ts, commaPosition, 1)
                    val comma = ts[commaPosition]
                    if (comma != ',') {
                        throw ParseException(ts, commaPosition, "expected `,` found `$comma`")
                    }
                    val commaResult = ParseResult(commaPosition + 1, comma)
                    val dayAndComma = ParseResult(commaResult.position, ValuePair(dayName, commaResult.value))
                    val spaceResult = afterComma.invoke(ts, dayAndComma.position) as ParseResult<*>
                    val prefixed = ParseResult(spaceResult.position, ValuePair(dayAndComma.value, spaceResult.value))
                    prefix = ParseResult(prefixed.position, null)
                }
            }
            if (prefix == null) {
                prefix = ParseResult(0, null)
            }

            // The day must lie between 1 and 31, and the year below is exactly four digits.
            val spaces = NumberRange(1, 31, 1)
            val dayResult = RangeParser(1, spaces).invoke(ts, prefix.position) as ParseResult<*>
            val afterDay = dayResult.position
            val day = (dayResult.value as Number).toInt()

            val daySeparator = AfterDaySpace.parser
            val monthResult = ParserStep(21).invoke(ts, (daySeparator.invoke(ts, afterDay) as ParseResult<*>).position) as ParseResult<*>
            val afterMonth = monthResult.position
            val month = (monthResult.value as Number).toInt()

            val monthSeparator = AfterMonthSpace.parser
            val yearResult = RepeatParser(4, 4, ParserStep(18)).invoke(ts, (monthSeparator.invoke(ts, afterMonth) as ParseResult<*>).position) as ParseResult<*>
            val afterYear = yearResult.position
            val year = (yearResult.value as Number).toInt()

            val yearSeparator = AfterYearSpace.parser
            val time = (ParserStep(24).invoke(ts, (yearSeparator.invoke(ts, afterYear) as ParseResult<*>).position) as ParseResult<*>).value as TimeParts
            return CommonUtils.toTimestamp(DateTimeParts(year, month, day, time.hour, time.minute, time.second, time.nanosecond, time.offsetSeconds))
        }

        /**
         * The checks run in a fixed order of precedence. No enabled feature gives DISABLED, then a
         * stopped ListenerService, then an unfinished scan. Next, any widget with a positive
         * alertNumerator gives ACTION_REQUIRED. Only after all of these does countIssues decide
         * between PROTECTED, when it returns all 4, and SETUP_INCOMPLETE.
         */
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
                if (countIssues(context, dashboard) == 4) ScanStatus.PROTECTED else ScanStatus.SETUP_INCOMPLETE
            }
        }

        /**
         * Any failure to load the bundled definitions falls back to an empty Definitions.
         */
        fun loadDefinitions(context: Context): Definitions = try {
            WebProtectionHelper.getDefaultBrowserInstance()
            WebProtectionHelper.loadJsonFile("definitions.json", context, R.raw.definitions, Definitions::class.java) as Definitions
        } catch (exception: Exception) {
            Definitions()
        }

        /**
         * For personal enrolment, personal information is stripped from each state before it is
         * added. If an entry fails to parse, the states read so far are kept and update() is
         * skipped.
         */
        fun loadDeviceRiskState(context: Context): DeviceRiskState {
            val sharedPreferences = context.getSharedPreferences("app.traced", 0)
            val riskState = DeviceRiskState()
            try {
                for (entry in sharedPreferences.all.entries) {
                    if (entry.key.startsWith("app.traced.device_risk_state_")) {
                        val stored = JsonMapper().fromJson(RiskState::class.java, sharedPreferences.getString(entry.key, "{}")) as RiskState
                        ControlEnrolment.getInstance()
                        if (ControlEnrolmentType.PERSONAL == ControlEnrolment.getEnrolmentType(context)) {
                            stored.removePersonalInformation()
                        }
                        riskState.risks.add(stored)
                    }
                }
                riskState.update()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            return riskState
        }

        /**
         * Returns a fresh state for the category when nothing is stored under the key or the
         * stored JSON fails to parse.
         */
        fun loadRiskState(context: Context, category: RiskCategory, indicator: String?): RiskState {
            val state = RiskState(category)
            try {
                val sharedPreferences = context.getSharedPreferences("app.traced", 0)
                val prefKey = riskStatePrefKey(category, indicator)
                val result = if (sharedPreferences.contains(prefKey)) {
                    JsonMapper().fromJson(RiskState::class.java, sharedPreferences.getString(prefKey, "{}")) as RiskState
                } else {
                    state
                }
                return result
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            return state
        }

        /**
         * Returns 0 to 4, one for each of INSTALL, USAGE_STATS, WIFI and DEVICE for which
         * needsAttention is true.
         */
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
