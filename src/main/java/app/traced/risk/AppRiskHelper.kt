package app.traced.risk

/* Not built: import of a Firebase components adapter copy (collectComponents); see README "Not built".
import adapters.AdapterCallback
*/
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.view.View
import androidx.lifecycle.Lifecycle
import app.traced.core.ArgConsumer
import app.traced.core.AppRatingCallback
import app.traced.core.AuthResultHandler
import app.traced.core.SingletonHolder
import app.traced.core.AppLookupCallback
import app.traced.database.entities.Event
import app.traced.model.PublicPolicyJson
import app.traced.model.RiskRating
import app.traced.model.app.App
import app.traced.model.app.AppDetectionType
import app.traced.model.ml.malware.NLPAppKeyWords
/* Not built: imports of smithy-kotlin endpoint attribute internals (resolveEndpoint); see README "Not built".
import attributes.AttributeSet
import attrs.AttributesFactory
*/
import aws.smithy.kotlin.runtime.client.endpoints.EndpointProviderException
/* Not built: imports of CardView shadow internals (applyCardPadding); see README "Not built".
import cardshadow.CardFrame
import cardshadow.RoundedBackground
import cardshadow.ShadowMath
*/
import app.parsing.MultiFunctionHolder
/* Not built: import of the datatransport clock (get); see README "Not built".
import clock.WallClock
*/
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.core.Amplify
import com.google.firebase.components.ComponentRegistrar
/* Not built: imports of the Firebase component spec (collectComponents) and the Tink engine factory (supertype); see README "Not built".
import components.ComponentSpec
import crypto.EngineFactory
*/
import androidx.navigation.NavDeepLinkBuilder
/* Not built: imports of smithy partition functions, library callback/IPC/injection/insets interfaces (supertypes and their members); see README "Not built".
import endpointfn.PartitionFunctions
import events.EventCallback
import gms.RemoteInvocation
import gmsclient.BaseClient
import inject.InstanceProvider
import insets.InsetsListener
import insets.RelativePadding
*/
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.stream.Collectors
import java.util.stream.Stream
import javax.crypto.KeyAgreement
import com.google.gson.JsonArray
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
/* Not built: imports of Gson internal constructors, the slf4j MDC adapter and smithy endpoint metrics (supertypes, construct, resolveEndpoint); see README "Not built".
import jsonreflect.InstanceConstructor
import jsonreflect.SortedLinkedMap
import logging.ContextMapAdapter
import metrics.EndpointMetrics
*/
import ml.ModelUtils
import app.model2.ModelKind
import app.model2.ModelLoader
/* Not built: imports of navigation back-stack internals (createBackStackEntry); see README "Not built".
import navigation.BackStackEntry
import navigation.Destination
import navigation.ViewModelStoreSource
*/
import app.traced.R
import androidx.core.app.NotificationCompat
import app.traced.channels.NotificationChannels
import org.tensorflow.lite.InterpreterApi
/* Not built: import of smithy default partitions (resolveEndpoint); see README "Not built".
import partitions.DefaultPartitions
*/
import app.traced.device.WebProtectionHelper
import app.traced.events.ActionConsumer
import app.traced.logging.ErrorLogger
import app.traced.apk.RiskStateHelper
/* Not built: imports of SafetyNet IPC internals (accept), datatransport scheduler config (get) and an unknown library module argument (constructor); see README "Not built".
import safetynet.SafetyNetCallbacks
import safetynet.SafetyNetClientImpl
import safetynet.SafetyNetServiceProxy
import scheduling.PriorityConfig
import scheduling.SchedulerSettings
import scheduling.SchedulingFlag
import setup.ModuleArgs
*/
import sources.InstallSourceClassifier
import sources.InstallSourceType
/* Not built: imports of aws-sdk-kotlin STS endpoint internals (resolveEndpoint); see README "Not built".
import stsendpoints.EndpointAttributes
import stsendpoints.ResolvedEndpoint
import stsendpoints.StsEndpointProvider
import stsparams.StsEndpointParameters
*/
import app.storage.AppDatabaseHelper
/* Not built: import of a Play services task completion copy (accept); see README "Not built".
import tasks.TaskCompletion
*/
import amplify.DateUtils
/* Not built: imports of datatransport priorities (get) and smithy URL parsing and endpoint helpers (resolveEndpoint); see README "Not built".
import transport.EventPriority
import urls.ParsedUrl
import urls.UrlParser
import util.CommonUtils
*/
import vocab.WordDictionaries
/* Not built: import of Material insets snapshot (onApplyInsets); see README "Not built".
import windowinsets.InsetsSnapshot
*/

class AppRiskHelper(@JvmField val kind: Int)
    /* Not built: library supertypes (Gson InstanceConstructor, Tink EngineFactory, a library event callback, Play services RemoteCall, Material insets listener; the header line also dropped ContextMapAdapter = slf4j MDCAdapter, StsEndpointProvider = aws STS endpoint provider, InstanceProvider = datatransport provider); see README "Not built".
    InstanceConstructor, EngineFactory, EventCallback, RemoteInvocation, InsetsListener {
    */
{

    /* Not built: constructor(ModuleArgs) of an unknown library module; see README "Not built".
    constructor(args: ModuleArgs) : this(3)
    */

    /* Not built: Play services SafetyNet internals, accept (ISafetyNetService transaction code 14 over Binder); see README "Not built".
    /**
     * The interface token must match the remote descriptor, or a standard Binder service rejects
     * the transaction. The task completion travels inside the callbacks binder, and the result
     * arrives through it rather than through a return value.
     */
    @Throws(RemoteException::class)
    override fun accept(client: Any, taskSource: Any) {
        val safetyNetClient: BaseClient = client as SafetyNetClientImpl
        val completion = taskSource as TaskCompletion
        val callbacks = SafetyNetCallbacks(1, completion)
        val remoteSafeBrowsingService = safetyNetClient.getService() as SafetyNetServiceProxy
        val _data = Parcel.obtain()
        _data.writeInterfaceToken("com.google.android.gms.safetynet.internal.ISafetyNetService")
        _data.writeStrongBinder(callbacks)
        remoteSafeBrowsingService.transact(_data, 14)
    }
    */


    /* Not built: aws-sdk-kotlin STS endpoint provider internals, resolveEndpoint (smithy partitions and endpoint attributes); see README "Not built".
    /**
     * STS endpoint resolution. A custom endpoint takes precedence over region rules, and FIPS or
     * dual-stack combined with a custom endpoint is an error, not a silent drop.
     */
    override suspend fun resolveEndpoint(params: Any): Any {
        val endpointParams = params as StsEndpointParameters
        val region = endpointParams.region
        val endpoint = endpointParams.endpoint
        val useDualStack = endpointParams.useDualStack
        val useFips = endpointParams.useFips
        val partitionList = DefaultPartitions.all
        val partition = PartitionFunctions.partition(region, partitionList)
        val urlParser = ParsedUrl.parser

        // Global endpoint with no custom endpoint, FIPS and dual-stack both off
        if (partition != null && endpointParams.useGlobalEndpoint == true && endpoint == null && region != null) {
            // If FIPS or dual-stack is true or unset, this branch is skipped and the general
            // region rules below apply.
            if (useFips == false && useDualStack == false) {
                // legacy regions resolve to the global STS host, signed for us-east-1
                if (region == "ap-northeast-1" || region == "ap-south-1" || region == "ap-southeast-1" ||
                    region == "ap-southeast-2" || region == "aws-global" || region == "ca-central-1" ||
                    region == "eu-central-1" || region == "eu-north-1" || region == "eu-west-1" ||
                    region == "eu-west-2" || region == "eu-west-3" || region == "sa-east-1" ||
                    region == "us-east-1" || region == "us-east-2" || region == "us-west-1" ||
                    region == "us-west-2"
                ) {
                    // The region only selects this branch. The URL is always the global host, and
                    // signing is pinned to us-east-1.
                    val url = UrlParser.parse(urlParser, "https://sts.amazonaws.com")
                    val endpointAttributes = AttributesFactory.mutable()
                    val signingKey = EndpointAttributes.signingContext
                    val list = listOf(
                        CommonUtils.sigV4Scheme(
                            "sts",
                            "us-east-1",
                            false,
                            17
                        )
                    )
                    endpointAttributes.set(signingKey, list)
                    return ResolvedEndpoint(url, endpointAttributes as AttributeSet)
                }

                val url = UrlParser.parse(urlParser, "https://sts." + region + "." + partition.dnsSuffix)
                val endpointAttributes = AttributesFactory.mutable()
                val signingKey = EndpointAttributes.signingContext
                val list = listOf(
                    CommonUtils.sigV4Scheme(
                        "sts",
                        region,
                        false,
                        17
                    )
                )
                endpointAttributes.set(signingKey, list)
                return ResolvedEndpoint(url, endpointAttributes as AttributeSet)
            }
        }

        // With a custom endpoint, the region is not consulted at all, not even for signing.
        if (endpoint != null) {
            if (useFips == true) {
                throw EndpointProviderException(
                    "Invalid Configuration: FIPS and custom " +
                            "endpoint are not supported", null as Throwable?
                )
            }
            if (useDualStack == true) {
                throw EndpointProviderException(
                    "Invalid Configuration: Dualstack and custom " +
                            "endpoint are not supported", null as Throwable?
                )
            }

            val url = UrlParser.parse(urlParser, endpoint)
            val endpointAttributes = AttributesFactory.mutable()
            val overrideKey = EndpointMetrics.endpointOverride
            // Only the override marker is attached. No signing context is set here, unlike the
            // global host.
            endpointAttributes.set(overrideKey, true)
            return ResolvedEndpoint(url, endpointAttributes as AttributeSet)
        }

        if (region != null) {
            val regionPartition = PartitionFunctions.partition(region, partitionList)
            if (regionPartition != null) {
                val dnsSuffix = regionPartition.dnsSuffix
                val dualStackDnsSuffix = regionPartition.dualStackDnsSuffix
                val supportsDualStack = regionPartition.supportsDualStack
                val supportsFips = regionPartition.supportsFips
                // Both flags are checked first, so a partition that supports only one of them
                // fails here, not in the single-flag branches.
                if (useFips == true && useDualStack == true) {
                    if (supportsFips != true || supportsDualStack != true) {
                        throw EndpointProviderException(
                            "FIPS and DualStack are enabled, but this " +
                                    "partition does not support one or both", null as Throwable?
                        )
                    }
                    return ResolvedEndpoint(
                        com.amplifyframework.storage.s3.transfer.worker.a_2.e(
                            "https://sts-fips.",
                            region,
                            '.',
                            dualStackDnsSuffix,
                            urlParser
                        )
                    )
                }
                if (useFips == true) {
                    if (supportsFips != true) {
                        throw EndpointProviderException(
                            "FIPS is enabled but this partition does not support FIPS",
                            null as Throwable?
                        )
                    }
                    return if (regionPartition.name == "aws-us-gov"
                    ) ResolvedEndpoint(UrlParser.parse(urlParser, "https://sts.$region.amazonaws.com")) else ResolvedEndpoint(
                        com.amplifyframework.storage.s3.transfer.worker.a_2.e(
                            "https://sts-fips.", region, '.', dnsSuffix, urlParser
                        )
                    )
                }
                if (useDualStack == true) {
                    if (supportsDualStack != true) {
                        throw EndpointProviderException(
                            "DualStack is enabled but this " +
                                    "partition does not support DualStack", null as Throwable?
                        )
                    }
                    return ResolvedEndpoint(
                        com.amplifyframework.storage.s3.transfer.worker.a_2.e(
                            "https://sts.",
                            region,
                            '.',
                            dualStackDnsSuffix,
                            urlParser
                        )
                    )
                }

                // aws-global still maps to the global host signed for us-east-1 when the
                // global-endpoint flag is off, matching the global branch above.
                return if (region == "aws-global") {

                    val url = UrlParser.parse(urlParser, "https://sts.amazonaws.com")
                    val endpointAttributes = AttributesFactory.mutable()
                    val signingKey = EndpointAttributes.signingContext
                    val list = listOf(
                        CommonUtils.sigV4Scheme(
                            "sts",
                            "us-east-1",
                            false,
                            17
                        )
                    )
                    endpointAttributes.set(signingKey, list)
                    ResolvedEndpoint(url, endpointAttributes as AttributeSet)
                } else ResolvedEndpoint(
                    com.amplifyframework.storage.s3.transfer.worker.a_2.e(
                        "https://sts.", region, '.', dnsSuffix, urlParser
                    )
                )
            }
        }
        // This is reached when there is no region, or when the region lookup returns no partition.
        throw EndpointProviderException("Invalid Configuration: Missing Region", null as Throwable?)
    }
    */


    /* Not built: Tink EngineFactory, createEngine (kinds 21/22/else), no caller; see README "Not built".
    /**
     * kind selects the JCA engine: 21 gives KeyAgreement, 22 gives KeyPairGenerator, and anything
     * else gives MessageDigest. A null provider uses the JCA provider search order. An unsupported
     * algorithm throws NoSuchAlgorithmException.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun createEngine(
        algorithm: String,
        provider: Provider?
    ): Any {
        return when (this.kind) {
            21 -> if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(
                algorithm,
                provider
            )

            22 -> if (provider == null) KeyPairGenerator.getInstance(algorithm) else KeyPairGenerator.getInstance(
                algorithm,
                provider
            )

            else -> if (provider == null) MessageDigest.getInstance(algorithm) else MessageDigest.getInstance(
                algorithm,
                provider
            )
        }
    }
    */


    /* Not built: Material ViewUtils insets listener internals, onApplyInsets; see README "Not built".
    /**
     * Insets are added to the stored padding, and start/end follow layout direction. padding is
     * updated in place, so a second call on the same object adds the insets again.
     */
    override fun onApplyInsets(view: View, windowInsets: InsetsSnapshot, padding: RelativePadding): InsetsSnapshot {
        val bottom = padding.bottom
        padding.bottom = bottom + windowInsets.bottomInset()
        val layoutDirection = view.layoutDirection
        val isLayoutRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val left = windowInsets.leftInset()
        val right = windowInsets.rightInset()
        // padding.start is read before the also{} adds to it, so paddingStart equals the updated
        // padding.start. For example, start 8 with left inset 24 in LTR gives 32 for both.
        val paddingStart = padding.start + (if (isLayoutRtl) right else left).also { padding.start += it }
        val paddingEnd = padding.end + (if (isLayoutRtl) left else right).also { padding.end += it }
        view.setPaddingRelative(paddingStart, padding.top, paddingEnd, padding.bottom)
        return windowInsets
    }
    */

    /* Not built: library event callback, onEvent; see README "Not built".
    override fun onEvent(code: Int, payload: Any?) {
        if (code != 6 && code != 7 && code != 8) {
            return
        }
        payload as Throwable?
    }
    */


    /* Not built: slf4j no-op MDCAdapter members put/setContextMap/getContextMapCopy/clear; see README "Not built".
    override fun put(
        key: String?,
        value: String?
    ) {
    }


    override fun setContextMap(map: Map<*, *>?) {
    }


    override fun getContextMapCopy(): Map<*, *>? {
        return null
    }

    override fun clear() {
    }
    */


    /* Not built: datatransport SchedulerConfig provider, get (kind 20 from the datatransport component in EmojiInitializer); see README "Not built".
    /**
     * Each priority gets two millisecond values and a set of scheduling flags. DEFAULT gets 30 000
     * and 86 400 000, HIGHEST gets 1 000 and 86 400 000, and VERY_LOW gets 86 400 000 twice and
     * waits for DEVICE_IDLE.
     */
    override fun get(): Any {

        val wallClock = WallClock()

        val événementBundleDecorator = HashMap<EventPriority, PriorityConfig>()
        événementBundleDecorator[EventPriority.DEFAULT] = PriorityConfig(
            TimeUnit.SECONDS.toMillis(30),
            TimeUnit.DAYS.toMillis(1),
            Collections.emptySet<SchedulingFlag>()
        )
        événementBundleDecorator[EventPriority.HIGHEST] = PriorityConfig(
            TimeUnit.SECONDS.toMillis(1),
            TimeUnit.DAYS.toMillis(1),
            Collections.emptySet<SchedulingFlag>()
        )
        événementBundleDecorator[EventPriority.VERY_LOW] =
            PriorityConfig(
                TimeUnit.DAYS.toMillis(1),
                TimeUnit.DAYS.toMillis(1),
                Collections.unmodifiableSet<SchedulingFlag>(HashSet<SchedulingFlag>(listOf(SchedulingFlag.DEVICE_IDLE)))
            )
        // Keys come only from the enum, so comparing counts is enough. Adding an EventPriority
        // constant without a config here makes this throw.
        if (événementBundleDecorator.keys.size < EventPriority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }

        HashMap<Any, Any>()

        return SchedulerSettings(wallClock, événementBundleDecorator)
    }
    */

    /**
     * Sends the app for cloud verification when policy, ML score threshold and user settings allow it;
     * otherwise hands the detection type straight to the result handler.
     */
    fun verifyDetection(
        context: Context,
        callback: ActionConsumer,
        rating: RiskRating,
        app: App,
        type: AppDetectionType,
        flag: Boolean
    ) {
        // The rating is attached before any early return, so callers see it even when nothing is
        // uploaded.
        app.riskRating = rating

        if (RiskStateHelper.sharedInstance == null) {
            RiskStateHelper.sharedInstance = RiskStateHelper(10)
        }
        val reporter = RiskStateHelper.sharedInstance

        val resultHandler = AppRatingCallback(
            this, flag,
            context,
            rating, app, callback
        )

        WebProtectionHelper.getInstance()
        val publicPolicy: PublicPolicyJson = WebProtectionHelper.loadPublicPolicy(context)
        WebProtectionHelper.getArcInstance(context)
        val appVersion = WebProtectionHelper.getAppVersionName(context)
        // App versions listed as blocked skip all network traffic and report the local detection
        // type.
        if (publicPolicy.blockCommunicationVersions.contains(appVersion)) {
            resultHandler.accept(type)
            return
        }
        app.prettyName

        if (InstallSourceClassifier.instance == null) {
            InstallSourceClassifier.instance = InstallSourceClassifier()
        }
        val installSource = app.installSource
        // A null source is treated as NO_SOURCE, and only the Play Store package counts as
        // GOOGLE_PLAY. Any source not in the trusted list counts as untrusted.
        val sourceType = if (installSource == null) {
            InstallSourceType.NO_SOURCE
        } else if (installSource == "com.android.vending") {
            InstallSourceType.GOOGLE_PLAY
        } else if (InstallSourceClassifier.trustedMarketplaces.contains(installSource)) {
            InstallSourceType.TRUSTED_MARKETPLACE
        } else {
            InstallSourceType.UNTRUSTED_MARKETPLACE
        }

        // Minimum ML score per install source before an app is uploaded
        val thresholds = HashMap<InstallSourceType, Float>()
        WebProtectionHelper.getInstance()
        val policy1: PublicPolicyJson = WebProtectionHelper.loadPublicPolicy(context)
        // When the policy omits a value, Google Play defaults to 0.97 and every other source to
        // 0.9.
        thresholds[InstallSourceType.GOOGLE_PLAY] = policy1.appCloudUploadThreshold?.toFloat() ?: 0.97f
        WebProtectionHelper.getInstance()
        val policy2: PublicPolicyJson = WebProtectionHelper.loadPublicPolicy(context)
        thresholds[InstallSourceType.NO_SOURCE] =
            policy2.appUntrustedSourceCloudUploadThreshold?.toFloat() ?: 0.9f
        WebProtectionHelper.getInstance()
        val policy3: PublicPolicyJson = WebProtectionHelper.loadPublicPolicy(context)
        thresholds[InstallSourceType.UNTRUSTED_MARKETPLACE] =
            policy3.appUntrustedMarketplaceCloudUploadThreshold?.toFloat() ?: 0.9f
        WebProtectionHelper.getInstance()
        val policy4: PublicPolicyJson = WebProtectionHelper.loadPublicPolicy(context)
        thresholds[InstallSourceType.TRUSTED_MARKETPLACE] =
            policy4.appTrustedMarketplaceCloudUploadThreshold?.toFloat() ?: 0.9f
        // All four source types are filled above, so the lookup always finds a value. With the
        // defaults, a Play app scoring 0.95 stays local (0.95 < 0.97), while a sideloaded app
        // scoring 0.95 is sent. System apps carry -1 and so stay below any non-negative threshold.
        if (rating.mlStaticRating < thresholds[sourceType]!!) {
            resultHandler.accept(type)
            return
        }

        RiskStateHelper.getInstance()
        // Data submission is on unless the user has turned it off, because a missing preference
        // reads as true.
        if (!context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getBoolean("app.traced.config.submitDataEnabled", true)) {
            resultHandler.accept(type)
            return
        }

        val path = "apps-public/api/admin/apps/" + app.apk.shaFileHash + "/verify"
        if (WebProtectionHelper.deviceIdInstance == null) {
            WebProtectionHelper.deviceIdInstance = WebProtectionHelper()
        }
        // "no UUID" is sent as the device id when the preference was never written.
        val deviceId = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getString("app.traced.anonymousuuid", "no UUID")
        if (endpointInstance == null) {
            endpointInstance = AppRiskHelper(kind = 16)
        }
        val definition = buildAppPayload(app, deviceId)
        val body = JsonObject()
        // The label is rendered in an English configuration and uppercased with the English
        // locale, so the server gets the same string whatever the device language.
        val configuration = Configuration(context.resources.configuration)
        val locale = Locale.ENGLISH
        configuration.setLocale(locale)
        body.addProperty(
            "predictedDetectionLevel",
            context.createConfigurationContext(configuration).resources
                .getString(type.localizedFullLabelStringId).uppercase(locale)
        )
        val configuration1 = Configuration(context.resources.configuration)
        configuration1.setLocale(locale)
        context.createConfigurationContext(configuration1).resources
            .getString(type.localizedFullLabelStringId)
        body.add("definition", definition)
        val bodyJson = Gson().toJsonTree(body).toString()
        SingletonHolder.getInstance()
        val responseHandler = AppLookupCallback(reporter, resultHandler, type, 0)
        // Kotlin's toByteArray() encodes UTF-8, which matches the JSON content type.
        val options = RestOptions.builder().addPath(path).addBody(bodyJson.toByteArray())
            .addHeader("Content-Type", "application/json").build()
        // The success and failure consumers both wrap the same responseHandler, which ends up
        // calling resultHandler.
        Amplify.API.post(
            "public-api",
            options,
            AuthResultHandler(3, path, responseHandler),
            ArgConsumer(0, responseHandler)
        )
    }

    /* Not built: Gson internal ObjectConstructor, construct (kinds 10/11/12/else); see README "Not built".
    /**
     * kind selects the container: 10 gives TreeMap, 11 gives SortedLinkedMap, 12 gives
     * LinkedHashSet, and anything else gives ArrayList.
     */
    override fun construct(): Any {
        when (this.kind) {
            10 -> return TreeMap<Any, Any>()
            11 -> return SortedLinkedMap<Any, Any>()
            12 -> return LinkedHashSet<Any>()
            else -> return ArrayList<Any>()
        }
    }
    */

    /* Not built: Firebase ComponentRegistrar processor, collectComponents, no caller; see README "Not built".
    /**
     * The registrar's order is kept. Unnamed components pass through unchanged.
     */
    fun collectComponents(registrar: ComponentRegistrar): List<ComponentSpec> {
        val trimmedComponents: MutableList<ComponentSpec> = ArrayList()
        for (entry in registrar.components as List<ComponentSpec>) {
            var component = entry
            val name = component.name
            // Named components get their factory wrapped
            if (name != null) {
                val factory = AdapterCallback(7, name, component)
                component = ComponentSpec(
                    name,
                    component.providedInterfaces,
                    component.dependencies,
                    component.instantiation,
                    component.type,
                    factory,
                    component.publishedEvents
                )
            }
            trimmedComponents.add(component)
        }
        return trimmedComponents
    }
    */

    /* Not built: CardView RoundRectDrawable internals, applyCardPadding, no caller; see README "Not built".
    fun applyCardPadding(holder: MultiFunctionHolder, maxElevation: Float) {
        val backgroundDelegate = holder.background as RoundedBackground
        val card = holder.cardView as CardFrame
        val useCompatPadding = card.useCompatPadding
        val preventCornerOverlap = card.preventCornerOverlap
        // The background is reconfigured and invalidated only when one of the three values
        // changed, which avoids a redraw on every call.
        if (maxElevation != backgroundDelegate.padding || backgroundDelegate.insetForPadding != useCompatPadding || backgroundDelegate.insetForRadius != preventCornerOverlap
        ) {
            backgroundDelegate.padding = maxElevation
            backgroundDelegate.insetForPadding = useCompatPadding
            backgroundDelegate.insetForRadius = preventCornerOverlap
            backgroundDelegate.updateBounds(null)
            backgroundDelegate.invalidateSelf()
        }
        // Without compat padding, any earlier shadow padding is cleared to zero.
        if (!card.useCompatPadding) {
            holder.setShadowPadding(0, 0, 0, 0)
            return
        }
        val background = holder.background as RoundedBackground
        val maxRadius = background.padding
        val radius = background.radius
        // Rounded up so the padding never falls short of the fractional shadow size; 4.2 becomes
        // 5.
        val hPadding = Math.ceil(
            ShadowMath.horizontalPadding(
                maxRadius,
                radius, card.preventCornerOverlap
            ).toDouble()
        )
            .toInt()
        val vPadding = Math.ceil(
            ShadowMath.verticalPadding(
                maxRadius,
                radius, card.preventCornerOverlap
            ).toDouble()
        )
            .toInt()
        holder.setShadowPadding(hPadding, vPadding, hPadding, vPadding)
    }
    */

    companion object {
        @JvmField
        var typeInstance: AppRiskHelper? = null

        @JvmField
        var endpointInstance: AppRiskHelper? = null

        @JvmField
        var cacheInstance: AppRiskHelper? = null

        @JvmField
        var workerInstance: AppRiskHelper? = null

        @JvmField
        var storageInstance: AppRiskHelper? = null

        @JvmField
        var mlInstance: AppRiskHelper? = null

        /* Not built: OkHttp PublicSuffixDatabase internal binary search, findPublicSuffix, no caller; see README "Not built".
        /**
         * Binary search over the newline-separated, sorted rules in [ess] for the labels of
         * [codePoints] starting at index [k]. Returns the matching rule, or null.
         */
        @JvmStatic
        fun findPublicSuffix(ess: ByteArray, codePoints: Array<ByteArray>, k: Int): String? {
            // Byte offsets bound the search window [low, limit). Each probe snaps to whole lines,
            // so the table must be sorted line by line in the unsigned byte order used in the
            // comparison below.
            var limit = ess.size
            var low = 0
            while (low < limit) {
                // The midpoint is a byte offset and can land inside a line; the backward walk then
                // finds that line's start.
                var mid = (low + limit) / 2
                // walk back to the start of the current line
                while (mid > -1 && ess[mid] != '\n'.code.toByte()) {
                    mid--
                }
                val start = mid + 1

                // walk forward to the end of the current line
                var hostStart = 1
                // This forward walk has no bounds check, so the table must end with '\n'. Starting
                // at 1 assumes every line holds at least one byte.
                while (ess[start + hostStart] != '\n'.code.toByte()) {
                    hostStart++
                }
                val end = start + hostStart
                val hostLen = end - start

                // compare the line byte by byte with the labels joined by '.'
                var mATCH = k
                var i = 0
                var j = 0
                var labelMatch = 0
                var difference: Int
                while (true) {
                    val codePoint: Int
                    if (labelMatch != 0) {
                        codePoint = '.'.code
                        labelMatch = 0
                    } else {
                        codePoint = codePoints[mATCH][j].toInt() and 0xff
                    }
                    // Both sides are masked to 0..255 so that bytes above 0x7f compare as
                    // unsigned, not as negative values.
                    difference = codePoint - (ess[start + i].toInt() and 0xff)
                    if (difference != 0) {
                        break
                    }
                    i++
                    j++
                    if (i == hostLen) {
                        // The line is used up. Whether it matched exactly is settled below by
                        // counting the bytes left.
                        break
                    }
                    if (codePoints[mATCH].size != j) {
                        continue
                    }
                    // The last label is used up, so nothing is left to join with a dot.
                    if (mATCH == codePoints.size - 1) {
                        break
                    }
                    mATCH++
                    j = -1
                    labelMatch = 1
                }

                // The labels sort before this line, so the search continues before it. limit
                // becomes the offset of the preceding '\n', or -1 for the first line, which ends
                // the loop.
                if (difference < 0) {
                    limit = mid
                } else if (difference > 0) {
                    low = end + 1
                } else {
                    // prefixes match: compare how many bytes are left on each side
                    val publicSuffixBytesLeft = hostLen - i
                    var labelBytesLeft = codePoints[mATCH].size - j
                    for (index in mATCH + 1 until codePoints.size) {
                        labelBytesLeft += codePoints[index].size
                    }
                    if (labelBytesLeft < publicSuffixBytesLeft) {
                        limit = mid
                    } else if (labelBytesLeft > publicSuffixBytesLeft) {
                        low = end + 1
                    } else {
                        // The match is decoded from the table bytes as UTF-8, so the result is the
                        // line's text rather than the caller's labels.
                        return String(
                            ess,
                            start,
                            hostLen,
                            Charsets.UTF_8
                        )
                    }
                }
            }
            return null
        }
        */

        /* Not built: navigation NavBackStackEntry.create internals, createBackStackEntry, no caller; see README "Not built".
        @JvmStatic
        fun createBackStackEntry(
            context: Context?, destination: Destination, bundle: Bundle?,
            hostLifecycleState: Lifecycle.State, viewModelStoreProvider: ViewModelStoreSource?
        ): BackStackEntry {
            // A random id keeps two entries for the same destination distinct.
            val id = UUID.randomUUID().toString()
            return BackStackEntry(
                context,
                destination,
                bundle,
                hostLifecycleState,
                viewModelStoreProvider,
                id,
                null
            )
        }
        */

        @JvmStatic
        fun buildAppPayload(app: App, deviceId: String?): JsonObject {
            // appData is serialized and reparsed so that it is embedded as a JSON array, not as a
            // quoted string.
            val appData = JsonParser.parseString(Gson().toJson(app.appData)) as JsonArray
            val invoke = JsonObject()
            invoke.addProperty("app_name", app.appName)
            invoke.addProperty("version", app.appVersion)
            // putNumber takes the value before the key, unlike putString.
            invoke.addProperty("version_code", app.appVersionCode)
            invoke.addProperty("install_date", app.installDate)
            invoke.addProperty("pretty_name", app.prettyName)
            invoke.addProperty("dynamic_risk_rating", app.riskRating.dynamicRiskRating)
            invoke.addProperty("event_count", app.riskRating.eventCount)
            invoke.addProperty("install_source", app.installSource)
            invoke.addProperty("timestamp", app.timeLastAnalysed)
            // "apk_hash" carries the MD5 hash; the SHA hash goes in "apk_hash_sha".
            invoke.addProperty("apk_hash", app.apk.md5FileHash)
            // Certificate hashes have newlines stripped and are omitted when null.
            if (app.signerHash != null) {
                invoke.addProperty(
                    "signingcert_hash",
                    app.signerHash.replace("\n", ""),
                )
            }
            if (app.signerSHA256Hash != null) {
                invoke.addProperty(
                    "signingcert_sha_256_hash",
                    app.signerSHA256Hash.replace("\n", ""),
                )
            }
            invoke.addProperty("overall_static_rating", app.riskRating.overallStaticRating)
            invoke.addProperty("system_app", app.isSystemApp)
            invoke.addProperty("user_acknowledged", app.isAppAcknowledged)
            invoke.add("app_data", appData)
            invoke.addProperty("overall_rating", app.riskRating.overallRiskRating)
            invoke.addProperty("json_version", app.jsonVersion)
            invoke.addProperty("device_id", deviceId)
            invoke.addProperty("platform", "Android")
            invoke.addProperty("file_size", app.apk.fileSize)
            invoke.addProperty("apk_hash_sha", app.apk.shaFileHash)

            return invoke
        }

        @JvmStatic
        fun predictScore(inputs: Array<FloatArray>, api: InterpreterApi): Float {
            val output = Array(1) { FloatArray(1) }
            api.run(inputs, output)
            return output[0][0]
        }

        @JvmStatic
        fun saveAppRating(
            rating: RiskRating,
            app: App,
            ratingValue: Int,
            context: Context,
            callback: ActionConsumer
        ) {
            // The static and overall ratings are set to the same value before saving.
            rating.setOverallStaticRating(ratingValue)
            rating.setOverallRiskRating(ratingValue)
            rating.setHasRating(true)
            app.riskRating = rating

            val database = AppDatabaseHelper.getInstance(context)
            // An existing row is updated by APP and APKSHAHASH. Otherwise, a full new row is
            // inserted.
            if (database.hasActiveApk(
                    app.appName,
                    app.appVersion,
                    app.apk.shaFileHash
                )
            ) {
                val db_: SQLiteDatabase = database.writableDatabase
                val appDataJson: String = Gson().toJson(app.appData)
                val values_0 = ContentValues()
                values_0.put("VERSION", app.appVersion)
                values_0.put("INSTALLSOURCE", app.installSource)
                values_0.put("DATETIME", app.timeLastAnalysed)
                values_0.put("APKHASH", app.apk.md5FileHash)
                values_0.put("SIGNINGCERTHASH", app.signerHash)
                values_0.put("OVERALLSTATICRISKRATING", app.riskRating.overallStaticRating)
                // Saving a rating always clears the user's acknowledgement, so the app can alert
                // again.
                values_0.put("USERACKNOWLEDGEDFLAG", 0)
                values_0.put("APPDATA", appDataJson)
                values_0.put("OVERALLRISKRATING", app.riskRating.overallStaticRating)
                values_0.put("APKSHAHASH", app.apk.shaFileHash)
                values_0.put("FILESIZE", app.apk.fileSize)
                db_.update(
                    "APPS", values_0, "APP=? AND APKSHAHASH=?",
                    arrayOf<String>(app.appName, app.apk.shaFileHash)
                )
            } else {
                // A new row starts with a zero dynamic rating, event count, and sync, uninstalled,
                // and acknowledged flags.
                val db_: SQLiteDatabase = database.writableDatabase
                val values_0 = ContentValues()
                values_0.put("APP", app.appName)
                values_0.put("VERSION", app.appVersion)
                values_0.put("INSTALLDATE", app.installDate)
                values_0.put("PRETTYNAME", app.prettyName)
                values_0.put("DYNAMICRISKRATING", 0)
                values_0.put("EVENTCOUNT", 0)
                values_0.put("INSTALLSOURCE", app.installSource)
                values_0.put("DATETIME", app.timeLastAnalysed)
                values_0.put("APKHASH", app.apk.md5FileHash)
                values_0.put("SIGNINGCERTHASH", app.signerHash)
                values_0.put("OVERALLSTATICRISKRATING", app.riskRating.overallStaticRating)
                values_0.put("SYSTEMAPPFLAG", if (app.isSystemApp) 1 else 0)
                values_0.put("USERACKNOWLEDGEDFLAG", 0)
                values_0.put("SYNCFLAG", 0)
                values_0.put("APPDATA", Gson().toJson(app.appData))
                values_0.put("OVERALLRISKRATING", app.riskRating.overallStaticRating)
                values_0.put("JSONVERSION", 80)
                values_0.put("FILESIZE", app.apk.fileSize)
                values_0.put("UNINSTALLEDFLAG", 0)
                values_0.put("TESTMLRESULT", app.riskRating.testMLRating)
                values_0.put("APKSHAHASH", app.apk.shaFileHash)
                values_0.put("ISBASEAPK", app.apk.isBaseAPK)
                values_0.put("APKNAME", app.apk.apkName)
                values_0.put("VERSIONCODE", app.appVersionCode)
                values_0.put("SIGNINGCERTSHA256HASH", app.signerSHA256Hash)
                db_.insert("APPS", null, values_0)
            }

            if (ModelUtils.reportsInstance == null) {
                ModelUtils.reportsInstance = ModelUtils(15)
            }
            // The scan time is written only after the database write. The callback runs last,
            // after both.
            context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit()
                .putString("app.traced.reports.lastAppScanned", DateUtils.nowIsoString())
                .apply()
            callback.accept(rating, app)
        }

        @JvmStatic
        fun evaluateLiveModel(
            context: Context,
            rating: RiskRating,
            app: App,
            firstScore: Float,
            secondScore: Float
        ) {
            val model = ModelKind.DL_ENSEMBLE_LIVE_MODEL
            ModelLoader.getInstance()
            val interpreterOptional = ModelLoader.createInterpreter(context, model)

            // When the model is missing, the rating is left untouched and the failure is only
            // reported.
            if (interpreterOptional.isPresent) {
                val interpreter = interpreterOptional.get() as InterpreterApi

                val result: Float
                if (app.isSystemApp) {
                    // -1 marks a system app, which is not scored
                    result = -1.0f
                } else {
                    val inputs: Array<FloatArray> = arrayOf(floatArrayOf(firstScore, secondScore))
                    getInstance()
                    result = predictScore(inputs, interpreter)
                }

                ModelUtils.ratingInstance()
                if (InstallSourceClassifier.instance == null) {
                    InstallSourceClassifier.instance = InstallSourceClassifier()
                }
                val installSource = app.installSource
                val marketplace: InstallSourceType = if (installSource == null) {
                    InstallSourceType.NO_SOURCE
                } else if (installSource == "com.android.vending") {
                    InstallSourceType.GOOGLE_PLAY
                } else if (InstallSourceClassifier.trustedMarketplaces.contains(installSource)) {
                    InstallSourceType.TRUSTED_MARKETPLACE
                } else {
                    InstallSourceType.UNTRUSTED_MARKETPLACE
                }

                // Google Play apps are passed 0.999 and 0.97; every other source, including no
                // source, gets 0.97 and 0.9.
                val i = when (marketplace) {
                    InstallSourceType.GOOGLE_PLAY -> ModelUtils.scoreToRating(
                        result,
                        0.999f,
                        0.97f
                    )

                    InstallSourceType.TRUSTED_MARKETPLACE -> ModelUtils.scoreToRating(
                        result,
                        0.97f,
                        0.9f
                    )

                    InstallSourceType.UNTRUSTED_MARKETPLACE -> ModelUtils.scoreToRating(
                        result,
                        0.97f,
                        0.9f
                    )

                    else -> ModelUtils.scoreToRating(
                        result,
                        0.97f,
                        0.9f
                    )
                }

                rating.setOverallStaticRating(i)
                rating.setOverallRiskRating(i)
                // verifyDetection later compares this raw score with the per-source upload
                // threshold.
                rating.mlStaticRating = result
                app.appName
                return
            }
            ErrorLogger.getInstance()
            ErrorLogger.log(Exception("Live ML model not available"))
        }

        @JvmStatic
        fun getInstance(): AppRiskHelper {
            // The shared kind-25 instance is created on first use.
            if (mlInstance == null) {
                mlInstance = AppRiskHelper(kind = 25)
            }
            return mlInstance as AppRiskHelper
        }

        @JvmStatic
        fun namesModelScore(context: Context, app: App): Float {
            // System apps return -1 without loading the model.
            if (app.isSystemApp) {
                return -1.0f
            }

            val model = ModelKind.NLP_NAMES_LIVE_MODEL
            ModelLoader.getInstance()
            val o_ = ModelLoader.createInterpreter(context, model)
            if (o_.isPresent) {
                val interpreter = o_.get() as InterpreterApi
                if (WordDictionaries.instance == null) {
                    WordDictionaries.instance = WordDictionaries()
                }

                val wordDict: Map<Char, Float> = NLPAppKeyWords.getNamesWordDict(context)

                ModelUtils.textInstance()
                val prettyNamePreValidationBytes =
                    ModelUtils.tokenize(app.prettyName.lowercase(Locale.getDefault()), wordDict)
                ModelUtils.textInstance()
                val appNamePreValidationBytes =
                    ModelUtils.tokenize(app.appName.lowercase(Locale.getDefault()), wordDict)

                ModelUtils.textInstance()
                // Each name is padded to 64 tokens, giving a 128-wide input with the pretty name
                // first and then the package name.
                ModelUtils.padTo(64, prettyNamePreValidationBytes)
                ModelUtils.textInstance()
                ModelUtils.padTo(64, appNamePreValidationBytes)
                val combinedWordTokens = Stream.concat(
                    prettyNamePreValidationBytes.stream(),
                    appNamePreValidationBytes.stream()
                ).collect(
                    Collectors.toList()
                )

                ModelUtils.textInstance()
                val textInput: Array<FloatArray> =
                    ModelUtils.toInputMatrix(128, combinedWordTokens)

                getInstance()
                val result: Float = predictScore(textInput, interpreter)
                app.appName

                return result
            } else {
                ErrorLogger.getInstance()
                ErrorLogger.log(Exception("Live ML model not available"))
                // A missing model yields 0.0, which is distinct from the -1 used for system apps.
                return 0.0f
            }
        }

        @JvmStatic
        fun similarityModelScore(context: Context, app: App): Float =
            if (app.isSystemApp) {
                -1.0f
            } else {
                val model = ModelKind.NLP_SIMILARITY_LIVE_MODEL
                ModelLoader.getInstance()
                val o_ = ModelLoader.createInterpreter(context, model)
                if (o_.isPresent) {
                    val interpreter = o_.get() as InterpreterApi
                    if (WordDictionaries.instance == null) {
                        WordDictionaries.instance = WordDictionaries()
                    }

                    val words: MutableList<String> = ArrayList<String>()
                    for (kv in app.appData) {
                        // Only appData values found in SIMILARITY_WORD_DICT are kept, lowercased.
                        // Duplicates stay.
                        if (NLPAppKeyWords.SIMILARITY_WORD_DICT.containsKey(kv.value.lowercase(Locale.getDefault()))) {
                            words.add(kv.value.lowercase(Locale.getDefault()))
                        }
                    }

                    // order the words as listed in SIMILARITY_WORD_ORDER
                    val order = NLPAppKeyWords.SIMILARITY_WORD_ORDER
                    // Words absent from the order list get index -1 and sort first. sortWith is
                    // stable, so ties keep appData order.
                    words.sortWith(compareBy { it: String -> order.indexOf(it) })

                    ModelUtils.textInstance()
                    val wordDict = WordDictionaries.similarityWeights

                    // at most 64 words are looked at
                    val wordVector: MutableList<Float?> = ArrayList<Float?>()
                    var counter = 0
                    for (word in words) {
                        // A word missing from the weights adds nothing but still counts toward the
                        // 64, so the vector can be shorter before padding.
                        if (wordDict.containsKey(word.lowercase(Locale.getDefault()))) {
                            wordVector.add(wordDict[word.lowercase(Locale.getDefault())] as Float?)
                        }
                        if (++counter == 64) break
                    }

                    ModelUtils.textInstance()
                    // Padding to 64 matches the 64-wide input matrix built next.
                    ModelUtils.padTo(64, wordVector)

                    ModelUtils.textInstance()
                    val textInput: Array<FloatArray> = ModelUtils.toInputMatrix(64, wordVector)

                    getInstance()
                    val result: Float = predictScore(textInput, interpreter)
                    app.appName

                    result
                } else {
                    ErrorLogger.getInstance()
                    ErrorLogger.log(Exception("Live ML model not available"))
                    // A missing model yields 0.0 here too.
                    0.0f
                }
            }

        @JvmStatic
        fun notifyIfHighRisk(
            context: Context,
            event: Event,
            app: App
        ) {
            // Alert when the event's risk reaches the configured threshold.
            if (event.riskRating.hierarchy >= context.resources.getInteger(2131427328)) {
                showAlertNotification(
                    context, context.getString(2132017596),
                    context.getString(2132017595), app
                )
            }
        }

        @JvmStatic
        fun showAlertNotification(context: Context, title: String, message: String, app: App) {
            // Acknowledged or uninstalled apps never get an alert.
            if (!app.isAppAcknowledged && !app.isAppUninstalled) {
                // The message is appended directly to the pretty name, with no separator.
                val s2: String = app.prettyName + message

                NotificationChannels.getInstance()
                val m = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // "Details" PendingIntent
                val notIntentBundle: Bundle = Bundle()
                notIntentBundle.putString("targetApp", app.appName)
                notIntentBundle.putString("targetAppSHA", app.apk.shaFileHash)

                // Each action gets its own builder and bundle. They differ only in the "uninstall"
                // or "ignore" flag; tapping the body sends neither.
                var mDeepLinkBuilder: NavDeepLinkBuilder = NavDeepLinkBuilder(context)
                mDeepLinkBuilder.setGraph(R.navigation.nav_graph)
                mDeepLinkBuilder.setDestination(2131361950)
                mDeepLinkBuilder.setArguments(notIntentBundle)
                val nPendingIntentDetails: PendingIntent = mDeepLinkBuilder.createPendingIntent()

                // "Uninstall" PendingIntent
                val uninstallBundle: Bundle = Bundle()
                uninstallBundle.putString("targetApp", app.appName)
                uninstallBundle.putString("targetAppSHA", app.apk.shaFileHash)
                uninstallBundle.putBoolean("uninstall", true)
                mDeepLinkBuilder = NavDeepLinkBuilder(context)
                mDeepLinkBuilder.setGraph(R.navigation.nav_graph)
                mDeepLinkBuilder.setDestination(2131361950)
                mDeepLinkBuilder.setArguments(uninstallBundle)
                val uninstallPendingIntent: PendingIntent = mDeepLinkBuilder.createPendingIntent()

                // "Ignore" PendingIntent
                val ignoreBundle: Bundle = Bundle()
                ignoreBundle.putString("targetApp", app.appName)
                ignoreBundle.putString("targetAppSHA", app.apk.shaFileHash)
                ignoreBundle.putBoolean("ignore", true)
                mDeepLinkBuilder = NavDeepLinkBuilder(context)
                mDeepLinkBuilder.setGraph(R.navigation.nav_graph)
                mDeepLinkBuilder.setDestination(2131361950)
                mDeepLinkBuilder.setArguments(ignoreBundle)
                val ignorePendingIntent: PendingIntent = mDeepLinkBuilder.createPendingIntent()

                val spBuilder = NotificationCompat.Builder(context, "immediateAttentionChannel")
                spBuilder.setContentTitle(title)
                spBuilder.setContentText(s2)

                spBuilder.setSmallIcon(2131230929)
                spBuilder.setContentIntent(nPendingIntentDetails)
                spBuilder.setAutoCancel(true)

                var action = NotificationCompat.Action(
                    0,
                    context.getString(2132017472),
                    ignorePendingIntent
                )
                spBuilder.addAction(action)
                action = NotificationCompat.Action(
                    0,
                    context.getString(2132017259),
                    uninstallPendingIntent
                )
                spBuilder.addAction(action)
                spBuilder.setColor(context.getColor(2131100623))
                spBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                val notification = spBuilder.build()
                // Because the id is fixed, a new alert replaces the previous one instead of
                // stacking.
                m.notify(5, notification)
                val prefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                // Records when the last alert was shown.
                prefs.edit()
                    .putLong(
                        "app.traced.reports.alert_numerator_apps",
                        System.currentTimeMillis()
                    )
                    .apply()
            }
        }
    }

}
