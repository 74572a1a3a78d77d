package app.traced.dispatch

import android.content.Context
import app.traced.core.ProtectionFeature
import app.traced.model.event.EventType
/* Not built: smithy-kotlin SigV4 signer and AWS credentials imports (handle, getAuthScheme); see README "Not built".
import async.PendingValueImpl
import auth.AnonymousProvider
import auth.RequestSigner
import auth.SigningRequest
import aws.smithy.kotlin.runtime.ClientException
import aws.smithy.kotlin.runtime.auth.awscredentials.Credentials
*/
import billingflow.ConnectionListener
/* Not built: smithy-kotlin body/channel, okio source, slf4j, androidx.collection LongList internals imports (handle, readBuffer, ctor(DataSource), ctor(LongArray?)); see README "Not built".
import bodies.BodyAdapters
import body.ChannelBody
import body.EmptyBody
import body.HeaderValues
import app.http.SourceBody
import bytes.BufferedDataSource
import bytes.DataBuffer
import bytes.DataSource
import bytes.DataSources
import callbacks.TaggedCallback
import channel.ReadCallback
import channel.ReadChannel
import client.ClientConfig
import closing.ResourceCloser
import collection.LongList
*/
import com.google.android.gms.location.LocationResult
import com.google.common.util.concurrent.SettableFuture
/* Not built: Compose DrawTransform, Guava hashing, datatransport Dagger component, OkHttp 5 RoutePlanner internals imports (moveTo/setBounds/applyScale, computeDigest, get, isReady/openBody/matches); see README "Not built".
import common.DrawingContext
import common.HashAlgorithm
import components.ConfigComponent
import components.Registry
import components.RegistryComponent
import configuration.Configuration
import connection.ConnectionPlanner
import connection.PooledConnection
import connection.RouteSelector
import connection.RoutePlan
*/
import com.google.firebase.crashlytics.FirebaseCrashlytics
/* Not built: Tink EngineFactory, Guava hashing, smithy-kotlin features and Compose internals imports (lookup, computeDigest, handle, setBounds, ctor kind 23); see README "Not built".
import crypto.EngineCreator
import crypto.EngineProvider
import defaults.DefaultPolicy
import digest.DigestHasher
import encoding.EncodedKey
import extensions.AttributeExtensions
import factory.InstanceFactory
import features.Feature
import features.FeatureKeys
import flows.FlowFactory
import graphics.InlineChecks
*/
import com.android.billingclient.api.PurchasesUpdatedListener
/* Not built: Guava hashing, datatransport providers, OkHttp 5 routing, smithy identity imports (computeDigest, get, getRequestConfig, isAllowed, getAuthScheme); see README "Not built".
import hash.DigestHashAlgorithm
import hash.HashValue
import holders.ContextHolder
import holders.ValueHolder
import http.Endpoint
import http.RequestUrl
import identity.IdentityConfig
import identity.IdentityProvider
import inject.CachedProvider
import inject.Provider
*/
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.Gson
/* Not built: unknown ResultListener supertype import; see README "Not built".
import listener.ResultListener
*/
import app.traced.logging.ErrorLogger
/* Not built: slf4j MDCAdapter and GMS location ListenerHolder notifier imports (setContextMap.., onLocationResult); see README "Not built".
import mdc.ContextAdapter
import monitoring.LocationUpdate
*/
import app.traced.enrolment.ControlEnrolment
/* Not built: smithy operation keys, kotlinx SharedFlow overflow and StateListener imports (handle, ctor kind 23, onWindowState..); see README "Not built".
import operation.OperationKeys
import overflow.OverflowPolicy
import paging.StateListener
*/
import com.android.billingclient.api.PendingPurchasesParams
/* Not built: datatransport SchemaManager import (get); see README "Not built".
import persistence.SchemaStore
*/
import amplify.ReportPrefs
/* Not built: datatransport context provider import (get); see README "Not built".
import providers.ContextProvider
*/
import com.android.billingclient.api.BillingClient
/* Not built: smithy-kotlin SigV4 signing, Compose State, emoji2 load-state, Guava streams imports (handle, getLoadedState, computeDigest); see README "Not built".
import request.SignedRequest
import runtime.ChunkedChannel
import runtime.ContextService
import schemes.SchemeId
import signerconfig.SignerConfig
import signing.ChunkedSource
import signing.EmptyPayloadHash
import signing.PayloadHash
import signing.SigningAlgorithm
import signing.SigningConfig
import signing.SigningConfigBuilder
import signing.SigningKeys
import signing.StreamingHash
import signing.StreamingTrailerHash
import signing.StreamingUnsignedHash
import state.ValueState
import state.ValueStates
import streams.TaggedOutputStream
import support.LoadManager
import support.TimeSource
*/
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
/* Not built: datatransport config and androidx.collection Preconditions imports (get, ctor(LongArray?)); see README "Not built".
import utils.DefaultConfig
import utils.Preconditions
*/
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.function.Consumer
import javax.crypto.NoSuchPaddingException

class TaggedDispatcher(val kindValue: Int, var delegate: Any?) :
/* Not built: unknown ResultListener supertype; see README "Not built".
    ResultListener,
*/
    OnCompleteListener<Any?>,
/* Not built: smithy ReadChannel, datatransport Provider, smithy IdentityConfig, slf4j MDCAdapter, unknown StateListener, Dagger InstanceFactory supertypes; see README "Not built".
    ReadChannel,
    Provider,
    IdentityConfig,
    ContextAdapter,
    StateListener,
    InstanceFactory,
*/
    JsonSerializationContext,
    JsonDeserializationContext {
/* Not built: smithy RequestSigner, Tink EngineFactory and OkHttp 5 RoutePlanner supertypes; see README "Not built".
    RequestSigner,
    EngineCreator,
    ConnectionPlanner {
*/

    constructor(kindValue: Int, flag: Boolean) : this(kindValue, null)

    constructor(kindValue: Int) : this(kindValue, null) {
        when (kindValue) {
            15 -> delegate = TaggedDispatcher(16)
/* Not built: Play services zzw TaskImpl, slf4j BasicMDCAdapter thread locals and kotlinx MutableSharedFlow internals (constructor kinds 16, 18, 23); see README "Not built".
            16 -> delegate = TaskImpl()
            18 -> {
                ThreadLocal<Any?>()
                delegate = org.slf4j.helpers.a_2()
            }
            23 -> delegate = FlowFactory.sharedFlow(2, OverflowPolicy.DROP_OLDEST)
*/
            else -> delegate = ArrayDeque<Long>(16)
        }
    }

/* Not built: smithy-kotlin client config and okio/smithy data source constructors; see README "Not built".
    constructor(config: ClientConfig) : this(13, config)

    constructor(source: DataSource) : this(5, DataSources.buffered(source))
*/

/* Not built: androidx.collection MutableLongList internals, constructor(LongArray?); see README "Not built".
    constructor(values: LongArray?) : this(8, null) {
        val list: LongList
        if (values != null) {
            val elements = Arrays.copyOf(values, values.size)
            list = LongList(elements.size)
            val index = list.size
            if (index < 0) {
                Preconditions.throwIndexOutOfBounds("")
            }
            if (elements.size != 0) {
                val required = elements.size + index
                val content = list.content
                if (content.size < required) {
                    // Grow by half again, or to the required size if that is larger.
                    list.content = Arrays.copyOf(content, Math.max(required, content.size * 3 / 2))
                }
                val target = list.content
                val size = list.size
                if (index != size) {
                    target.copyInto(target, elements.size + index, index, size)
                }
                elements.copyInto(target, index, 0, elements.size)
                list.size += elements.size
            }
        } else {
            list = LongList(16)
        }
        delegate = list
    }
*/

/* Not built: Tink EngineFactory private Policy, lookup; see README "Not built".
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun lookup(algorithm: String): Any? {
        return (delegate as EngineProvider).getInstance(algorithm, null)
    }
*/

/* Not built: Guava MessageDigestHashFunction/ByteSource internals, computeDigest (kind 6); see README "Not built".
    fun computeDigest(algorithm: HashAlgorithm): HashValue {
        val function = algorithm as DigestHashAlgorithm
        val bytes = function.bytes
        val prototype = function.prototype
        var hasher: DigestHasher? = null
        if (function.supportsClone) {
            try {
                val digest = prototype.clone() as MessageDigest
                hasher = DigestHasher(digest, bytes, 1)
            } catch (e: CloneNotSupportedException) {
            }
        }
        if (hasher == null) {
            val algorithmName = prototype.algorithm
            val instance = try {
                MessageDigest.getInstance(algorithmName)
            } catch (e: NoSuchAlgorithmException) {
                throw AssertionError(e)
            }
            hasher = DigestHasher(instance, bytes, 1)
        }
        val output = TaggedOutputStream(1, hasher)
        val closer = ResourceCloser()
        try {
            val file = delegate as java.io.File
            val stream: InputStream = java.io.FileInputStream(file)
            closer.stack.addFirst(stream)
            val buffer = ByteArray(8192)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
        } catch (e: Throwable) {
            try {
                closer.thrown = e
                if (e is IOException) {
                    throw e
                }
                if (e is RuntimeException) {
                    throw e
                }
                if (e !is Error) {
                    throw RuntimeException(e)
                }
                throw e
            } finally {
                closer.close()
            }
        }
        closer.close()
        if (hasher.done) {
            throw IllegalStateException("Cannot re-use a Hasher after calling hash() on it")
        }
        hasher.done = true
        val length = hasher.bytes
        val digest = hasher.digest as MessageDigest
        return if (length == digest.digestLength) {
            HashValue(digest.digest())
        } else {
            HashValue(Arrays.copyOf(digest.digest(), length))
        }
    }
*/

/* Not built: slf4j BasicMDCAdapter internals, setContextMap/getContextMap/put/clear; see README "Not built".
    override fun setContextMap(map: Map<String, String>) {
        val copy = HashMap(map)
        (delegate as org.slf4j.helpers.a_2).set(copy)
    }

    override fun getContextMap(): Map<String, String>? =
        ((delegate as org.slf4j.helpers.a_2).get() as Map<String, String>?)?.let { HashMap(it) }

    override fun put(key: String, value: String) {
        val threadLocal = delegate as org.slf4j.helpers.a_2
        var map = threadLocal.get() as MutableMap<String, String>?
        if (map == null) {
            map = HashMap()
            threadLocal.set(map)
        }
        map[key] = value
    }

    override fun clear() {
        val threadLocal = delegate as org.slf4j.helpers.a_2
        val map = threadLocal.get() as MutableMap<*, *>?
        if (map != null) {
            map.clear()
            threadLocal.remove()
        }
    }
*/

/* Not built: datatransport Dagger providers, get (kinds 11, 12, 20, else); see README "Not built".
    override fun get(): Any = when (kindValue) {
        11 -> {
            val configuration = (delegate as ValueHolder).value as Configuration
            ConfigComponent(configuration)
        }
        12 -> {
            val registry = (delegate as CachedProvider).get() as Registry
            RegistryComponent(registry)
        }
        20 -> {
            val context = (delegate as ContextHolder).value as Context
            ContextService(context, DefaultConfig(), DefaultPolicy(), 16)
        }
        else -> {
            val context = (delegate as ContextProvider).get() as Context
            val version = SchemaStore.VERSION
            SchemaStore(context, version, "com.google.android.datatransport.events")
        }
    }
*/

/* Not built: smithy-kotlin SigV4 signer internals, handle; see README "Not built".
    override suspend fun handle(request: SigningRequest) {
        val config = delegate as SignerConfig
        val identity = request.identity
        require(identity is Credentials) {
            "invalid Identity type ${identity::class}; expected ${Credentials::class}"
        }
        val attributes = request.attributes
        val httpRequest = request.httpRequest
        val body = httpRequest.body
        val headers = httpRequest.headers
        var hashSpec = attributes.getOrNull(SigningKeys.HASH_SPEC)
        var bodyHeader = attributes.getOrNull(SigningKeys.BODY_HEADER)
        var region: String = AttributeExtensions.require(attributes, SigningKeys.REGION)
        val regionSet = attributes.getOrNull(SigningKeys.REGION_SET)
        val asymmetricRegionSet = attributes.getOrNull(SigningKeys.ASYMMETRIC_REGION_SET)
        val normalizePath = attributes.getOrNull(SigningKeys.NORMALIZE_PATH)
        val doubleEncode = attributes.getOrNull(SigningKeys.DOUBLE_ENCODE)
        val service = attributes.getOrNull(SigningKeys.SERVICE)
        val omitToken = attributes.getOrNull(SigningKeys.OMIT_TOKEN)
        val chunked = attributes.getOrNull(SigningKeys.CHUNKED) ?: false

        val builder = SigningConfigBuilder()
        builder.service = checkNotNull(service ?: config.service)
        builder.credentials = identity
        val algorithm = config.algorithm
        builder.algorithm = algorithm
        if (algorithm == SigningAlgorithm.SIGV4_ASYMMETRIC && !asymmetricRegionSet.isNullOrEmpty()) {
            region = asymmetricRegionSet.joinToString(",")
        } else if (builder.algorithm == SigningAlgorithm.SIGV4_ASYMMETRIC && !regionSet.isNullOrEmpty()) {
            region = regionSet.joinToString(",")
        }
        builder.region = region
        builder.signingDate = attributes.getOrNull(SigningKeys.SIGNING_DATE)
            ?: TimeSource.now().plus(attributes.getOrNull(OperationKeys.CLOCK_OFFSET)?.rawValue ?: 0L)
        builder.signatureType = config.signatureType
        builder.omitToken = omitToken ?: false
        builder.doubleEncode = doubleEncode ?: config.doubleEncode
        builder.normalizePath = normalizePath ?: config.normalizePath
        builder.expiry = null
        builder.headerFilter = config.headerFilter
        if (bodyHeader == null) {
            bodyHeader = config.bodyHeader
        }
        builder.bodyHeader = bodyHeader
        builder.featureEnabled = attributes.getOrNull(FeatureKeys.FEATURES)?.contains(Feature.SIGNING) == true

        // Payloads of known length up to 1 MiB that can be re-read are hashed directly.
        if (hashSpec == null) {
            hashSpec = if (body is EmptyBody) {
                EmptyPayloadHash
            } else if ((body is SourceBody || body is ChannelBody) && body.contentLength != null) {
                if (!body.isOneShot && body.contentLength!! <= 1048576L) {
                    PayloadHash
                } else if (chunked) {
                    if (headers.contains("x-amz-trailer")) StreamingTrailerHash else StreamingHash
                } else {
                    PayloadHash
                }
            } else {
                PayloadHash
            }
        }
        builder.hashSpec = hashSpec
        val signingConfig = SigningConfig(builder)

        val spec = signingConfig.hashSpec
        if (spec is StreamingHash || spec is StreamingTrailerHash || spec is StreamingUnsignedHash) {
            headers.append("aws-chunked", "Content-Encoding")
            headers.set("chunked", "Transfer-Encoding")
            val decodedLength = headers.get("Content-Length")
                ?: httpRequest.body.contentLength?.toString()
                ?: throw ClientException("Expected \"Content-Length\" header or `body.contentLength` to be set for aws-chunked")
            headers.set(decodedLength, "X-Amz-Decoded-Content-Length")
            headers.values.remove("Content-Length")
        }

        val signer = checkNotNull(config.signer)
        val result = signer.sign(httpRequest.build(), signingConfig)
        val signedRequest = result.output as SignedRequest
        val signature = result.signature
        val pending = attributes.getOrNull(SigningKeys.SIGNATURE)
        if (pending != null) {
            (pending as PendingValueImpl).complete(signature)
        }
        signedRequest.headers.forEach(TaggedCallback(18, httpRequest))
        for (entry in signedRequest.url.parameters.values.entries) {
            val key = entry.key as EncodedKey
            val value = entry.value as List<*>
            if (!httpRequest.url.parameters.containsKey(key)) {
                httpRequest.url.parameters.addAll(key, value)
            }
        }

        // Streaming payloads are re-wrapped so each chunk is signed as it is sent.
        val finalSpec = signingConfig.hashSpec
        if (finalSpec is StreamingHash || finalSpec is StreamingTrailerHash || finalSpec is StreamingUnsignedHash) {
            val chunkSigner = checkNotNull((delegate as SignerConfig).signer)
            val trailers = HeaderValues(httpRequest.trailers.values)
            val unknownLength = -1L
            val currentBody = httpRequest.body
            httpRequest.body = if (currentBody is ChannelBody) {
                val channel = checkNotNull(BodyAdapters.toChannel(currentBody))
                BodyAdapters.fromChannel(
                    ChunkedChannel(channel, chunkSigner, signingConfig, signature, trailers),
                    unknownLength,
                )
            } else {
                if (currentBody !is SourceBody) {
                    throw ClientException("HttpBody type is not supported")
                }
                val source = currentBody.readFrom()
                BodyAdapters.fromSource(
                    ChunkedSource(source, chunkSigner, signingConfig, signature, trailers),
                    unknownLength,
                )
            }
        }
    }
*/

    override fun serialize(value: Any?): JsonElement {
        val mapper = delegate as Gson
        if (value == null) {
            return JsonNull.INSTANCE
        }
        val type = value.javaClass
        return mapper.toJsonTree(value, type)
    }

    override fun <T> deserialize(json: JsonElement?, targetType: java.lang.reflect.Type): T? {
        val mapper = delegate as Gson
        if (json == null) {
            return null
        }
        return mapper.fromJson(json, targetType)
    }

    override fun serialize(query: Any?, modelType: java.lang.reflect.Type): JsonElement {
        val mapper = delegate as Gson
        return mapper.toJsonTree(query, modelType)
    }

/* Not built: OkHttp 5 RoutePlanner internals, isReady; see README "Not built".
    override val isReady: Boolean get() = (delegate as RouteSelector).callState.isCanceled()
*/

    fun peekScope(): Long = when (kindValue) {
        else -> {
            val stack = delegate as java.util.ArrayDeque<Long>
            if (stack.isEmpty()) {
                0L
            } else {
                stack.peek() as Long
            }
        }
    }

    @Throws(java.io.IOException::class)
    fun checkScope(expectedScope: Long) {
        val scope = peekScope()
        // Only the placeholder scopes -1 and -2 are reported as a mismatch.
        if (scope != expectedScope && (scope == -1L || scope == -2L)) {
            throw java.io.IOException("expected non-string scope or scope $expectedScope but found $scope")
        }
    }

    @Throws(java.io.IOException::class)
    fun checkNoOpenItems() {
        val stack = delegate as java.util.ArrayDeque<*>
        if (!stack.isEmpty()) {
            throw java.io.IOException("data item not completed, stackSize: ${stack.size} scope: ${peekScope()}")
        }
    }

/* Not built: smithy auth scheme (getAuthScheme), unknown StateListener (onWindowState), GMS ListenerHolder.Notifier (onLocationResult); see README "Not built".
    override fun getAuthScheme(schemeId: SchemeId): IdentityProvider = when (schemeId.id) {
        "aws.auth#sigv4" -> (delegate as ClientConfig).credentialsProvider
        "smithy.api#noAuth" -> AnonymousProvider
        else -> error("auth scheme $schemeId not configured for client")
    }

    override fun onWindowState(state: Int) = when (kindValue) {
        1 -> Unit
        else -> Unit
    }

    override fun onLocationResult(value: Any?) {
        val update = value as LocationUpdate
        val result = delegate as LocationResult?
        if (result != null) {
            try {
                for (location in result.locations) {
                    update.tracker.record(EventType.LOCATION)
                }
            } catch (th: Exception) {
                FirebaseCrashlytics.getInstance().recordException(th)
                th.printStackTrace()
            }
        }
    }
*/

    override fun onComplete(task: Task<Any?>) {
        val future = delegate as SettableFuture<Any?>
        if (task.isCanceled()) {
            future.cancel(false)
            return
        }
        if (task.isSuccessful()) {
            val result = task.getResult()
            future.set(result)
        } else {
            val exception = task.getException() ?: throw IllegalStateException()
            future.setException(exception)
        }
    }

/* Not built: OkHttp 5 RoutePlanner internals, getRequestConfig/getPendingPlans/openBody; see README "Not built".
    override fun getRequestConfig(): Endpoint = (delegate as RouteSelector).endpoint

    override fun getPendingPlans() = (delegate as RouteSelector).deferredPlans

    @Throws(java.io.IOException::class)
    override fun openBody(): RoutePlan = (delegate as RouteSelector).nextPlan()
*/

/* Not built: Compose DrawTransform (moveTo/setBounds/applyScale), smithy channel over okio (readBuffer/isClosedForRead), unknown StateListener (onFrameState/onSampleState), OkHttp 5 RoutePlanner (matches/isAllowed); see README "Not built".
    fun moveTo(x: Float, y: Float) {
        (delegate as DrawingContext).canvas.translate(x, y)
    }

    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        val context = delegate as DrawingContext
        val canvas = context.canvas
        // Sizes pack the width into the high 32 bits and the height into the low 32 bits.
        val width = Float.fromBits((context.size shr 32).toInt()) - (right + left)
        val height = Float.fromBits((context.size and 0xFFFFFFFFL).toInt()) - (bottom + top)
        val newSize = (height.toRawBits().toLong() and 0xFFFFFFFFL) or (width.toRawBits().toLong() shl 32)
        if (!(Float.fromBits((newSize shr 32).toInt()) >= 0.0f &&
                Float.fromBits((newSize and 0xFFFFFFFFL).toInt()) >= 0.0f)
        ) {
            InlineChecks.failArgument("Width and height must be greater than or equal to zero")
        }
        context.size = newSize
        canvas.translate(left, top)
    }

    override fun readBuffer(sink: DataBuffer, limit: Long, callback: ReadCallback): Any {
        val read = (delegate as BufferedDataSource).read(sink, limit)
        return read
    }

    override fun onFrameState(state: Int) = when (kindValue) {
        1 -> Unit
        else -> Unit
    }

    fun applyScale(scaleX: Float, scaleY: Float, pivot: Long) {
        val canvas = (delegate as DrawingContext).canvas
        val pivotXBits = (pivot shr 32).toInt()
        val pivotYBits = (pivot and 0xFFFFFFFFL).toInt()
        canvas.translate(Float.fromBits(pivotXBits), Float.fromBits(pivotYBits))
        canvas.scale(scaleX, scaleY)
        canvas.translate(-Float.fromBits(pivotXBits), -Float.fromBits(pivotYBits))
    }

    override fun matches(connection: PooledConnection?): Boolean {
        return (delegate as RouteSelector).matches(connection)
    }

    override val isClosedForRead: Boolean get() = (delegate as BufferedDataSource).isExhausted()

    override fun onSampleState(sampleState: Int, result: Float) = when (kindValue) {
        1 -> Unit
        else -> Unit
    }

    override fun isAllowed(url: RequestUrl): Boolean {
        return (delegate as RouteSelector).isAllowed(url)
    }
*/

/* Not built: emoji2 + Compose State internals, getLoadedState; see README "Not built".
    fun getLoadedState(): ValueState {
        val loader = LoadManager.get()
        if (loader.getLoadState() == 1) {
            return ImmutableFlag(true)
        }
        val state = ValueStates.create(false)
        loader.registerCallback(LoadCallback(state, this))
        return state
    }
*/

    fun checkSubscription(context: Context, consumer: Consumer<Boolean>) {
        if (ControlEnrolment.isControlled(context)) {
            consumer.accept(true)
            return
        }
        val store = ReportPrefs(context, 0)
        try {
            val builder = BillingClient.newBuilder(context)
            builder.setListener(PurchasesUpdatedListener { _, _ -> })
            builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            val client = builder.build()
            delegate = client
            client.startConnection(ConnectionListener(this, context, consumer, store))
        } catch (e: Exception) {
            ErrorLogger.log(e)
            consumer.accept(store.prefs.getString("app.traced.sub.purchase.token", null) != null)
        }
    }

    override fun toString(): String = when (kindValue) {
        6 -> "Files.asByteSource(" + (delegate as File) + ")"
        else -> super.toString()
    }

    companion object {
        @JvmStatic
        fun getInstance(): TaggedDispatcher {
            var inst = instance
            if (inst == null) {
                inst = TaggedDispatcher(2, false)
                instance = inst
            }
            return inst
        }

        @JvmStatic
        fun hasPurchaseToken(context: Context): Boolean {
            val prefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            return prefs.getString("app.traced.sub.purchase.token", null) != null
        }

        @JvmStatic
        fun savePurchaseToken(context: Context, token: String) {
            val prefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            if (prefs.getString("app.traced.sub.purchase.token", null) != null) return
            prefs.edit().putString("app.traced.sub.purchase.token", token).apply()
            prefs.edit().putBoolean(
                ProtectionFeature.VPN_WEB.sharedPrefsKey, true,
            ).apply()
        }

        @JvmField
        var instance: TaggedDispatcher? = null
    }
}
