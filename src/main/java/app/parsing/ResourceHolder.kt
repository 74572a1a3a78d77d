package app.parsing

/* Not built: imports of Tink AesGcm key internals (aead.*), used only by the left-out build(); see README "Not built".
import aead.AeadKey
import aead.AeadParameters
import aead.AeadVariant
*/
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
/* Not built: imports of the smithy engine handle and result handler, used only by the left-out createEngine() and handle(); see README "Not built".
import app.callback.EngineHandle
import app.callback.ResultHandler
*/
import app.core.ServiceHolder
/* Not built: imports of smithy engine-config internals, used only by the left-out kind 16 and handle(); see README "Not built".
import app.http2.DetachedEngine
import app.http2.EngineInitializer
import app.http2.EngineState
import app.http2.HttpEngine
import app.http2.PendingEngine
*/
import app.phishing.PhishingDetector
import app.traced.database.AppDatabase
/* Not built: import of the Tink key-material holder, used only by the left-out build(); see README "Not built".
import app.traced.dispatch.TaggedDispatcher
*/
import app.traced.events.DispatchConsumer
import appcontext.ContextHolder
/* Not built: imports of datatransport Dagger / Tink internals, used only by the left-out provide(), get(), build() and getPrimitive(); see README "Not built".
import binding.WindowCallback
import builders.ComponentBuilder
import bytes.SecretBytes
import cipher.Decrypter
import collection.ItemStore
*/
import com.google.crypto.tink.internal.TinkBugException
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import androidx.constraintlayout.core.widgets.ConstraintWidget as LayoutWidget
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour as SizeBehavior
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer as WidgetContainer
/* Not built: imports of Tink keyset, datatransport Dagger and smithy internals, used only by left-out members; see README "Not built".
import crypto.CryptoKey
import crypto.KeyEntryHolder
import crypto.KeysetSource
import crypto.KeysetUtil
import crypto.PrimitiveEntry
import crypto.PrimitiveRegistry
import crypto.WrapperAdapter
import deferred.LazyProvider
import events.EventBus
import factory.InstanceFactory
import factory.ProviderFactory
import function.Producer
*/
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure as MeasureResult
/* Not built: imports of Tink, datatransport Dagger, Paging, Compose snapshot, smithy and appcompat internals, used only by left-out members; see README "Not built".
import model.ModelStore
import monitoring.MonitoringLabels
import network.ServiceClient
import pager.NotLoadingState
import pager.PageLoadState
import pager.PageLoadStates
import pager.PageLoadType
import prefs.Preferences
import proto.EncryptedKeysetProto
import proto.KeyEntry
import proto.KeyStatus
import proto.KeysetProto
import proto.MaterialType
import proto.PrefixType
import providers.ModelProvider
import provision.InstanceProvider
import screens.ScreenModel
import serialization.KeyParsers
import serialization.ProtoKeyData
import serialization.WrapperMap
import serialization.WrapperRegistry
import services.ServiceModule
import sessions.EngineTask
import settings.SettingsStore
import snapshot.TrackedState
import state.ValueState
import status.StatusHolder
import status.StatusSource
import status.StatusTracker
import supply.ValueSupplier
import tasks.BoundTask
import usecase.UseCase
import widget.DrawableCache
*/
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The meaning of the three slots depends on kind, which the constructors set. Every method casts
 * the slots to the types its kind stores, so calling a method meant for another kind fails with
 * ClassCastException.
 */
class ResourceHolder(
    @JvmField val kind: Int,
    flag: Boolean,
) : Callback {

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) : this(kind, false) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /* Not built: kinds 6 and 8, Guava/Play Billing ToStringHelper node internals (ValueHolder, play_billing.k); see README "Not built".
    /**
     * secondary stays the fixed head and tertiary tracks the tail; both start at the same empty
     * node.
     */
    constructor(name: String?, kind: Int) : this(kind, false) {
        when (kind) {
            8 -> {
                val head = com.google.android.gms.internal.play_billing.k()
                secondary = head
                tertiary = head
                primary = name
            }

            else -> {
                val head = ValueHolder()
                secondary = head
                tertiary = head
                primary = name
            }
        }
    }
    */

    /* Not built: kind 16 (smithy/AWS SDK for Kotlin HttpEngine config) and the default Paging LoadStates holder (NotLoadingState); see README "Not built".
    constructor(kind: Int) : this(kind, false) {
        when (kind) {
            16 -> {
                primary = PendingEngine.INSTANCE
                secondary = EngineInitializer(this, 1)
                // Kind 16 starts uninitialized; handle moves it to a later state.
                tertiary = EngineState.NOT_INITIALIZED
            }

            else -> {
                val notLoading = NotLoadingState.INITIAL
                primary = notLoading
                secondary = notLoading
                tertiary = notLoading
            }
        }
    }
    */

    constructor(appDatabase: AppDatabase?) : this(0, false) {
        primary = appDatabase
        secondary = EntityInserter(3)
        tertiary = EntityUpdateAdapter(2)
    }

    constructor(t: Context?, u: TypedArray?) : this(14, false) {
        primary = t
        secondary = u
    }

    constructor(container: WidgetContainer?) : this(11, false) {
        primary = ArrayList<Any?>()
        secondary = MeasureResult()
        tertiary = container
    }

    /* Not built: kind 5 (Compose derived-state snapshot internals, TrackedState) and kind 9 (Tink KeysetHandle internals, KeysetProto); see README "Not built".
    /**
     * tertiary keeps the value at construction time as the baseline that isReady compares against.
     */
    constructor(primary: TrackedState, secondary: ResourceHolder?) : this(5, false) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = primary.snapshotValue
    }

    constructor(keyset: KeysetProto?, keyHandles: List<*>?) : this(9, false) {
        primary = keyset
        secondary = keyHandles
        // The labels start as EMPTY and become the builder's annotations in getPrimitive.
        tertiary = MonitoringLabels.EMPTY
    }
    */

    /* Not built: provide() (datatransport Dagger), handle()/createEngine() (smithy HttpEngine config), get() (datatransport Dagger), build() (Tink AesGcmKey builder internals); see README "Not built".
    override fun provide(): Any? {
        // secondary is still provided, but its result is not kept.
        val tracker = (primary as WindowCallback).provide()
        (secondary as WindowCallback).provide() as StatusSource?
        val context = ((tertiary as ServiceHolder).target as ContextHolder).context
        return StatusHolder(tracker as StatusTracker?, context)
    }

    override fun handle(engine: HttpEngine?) {
        // The first call moves NOT_INITIALIZED to INITIALIZED; any call from another state yields
        // EXPLICIT_ENGINE.
        tertiary = when (tertiary as EngineState) {
            EngineState.NOT_INITIALIZED -> EngineState.INITIALIZED
            else -> EngineState.EXPLICIT_ENGINE
        }
        // A null engine resets primary to DetachedEngine and installs a fresh initializer. A
        // non-null engine leaves primary unchanged. The engine is started only after both fields
        // are updated.
        secondary = engine?.let { BoundTask(7, engine) } ?: run {
            primary = DetachedEngine.INSTANCE
            EngineInitializer(this, 0)
        }
        engine?.start()
    }

    fun createEngine(): EngineHandle {
        // secondary must be a Producer; the engine it yields, possibly null, is wrapped in a new
        // task on every call.
        return EngineTask(24, (secondary as Producer).invoke() as HttpEngine?)
    }

    override fun get(): Any? {
        // Kind 12 builds a ServiceModule and every other kind a ScreenModel. Each call builds a
        // new instance and queries the providers again.
        return when (kind) {
            12 -> {
                ServiceModule(
                    (primary as LazyProvider).get() as EventBus?,
                    (secondary as LazyProvider).get() as ServiceClient?,
                    (tertiary as InstanceFactory).get() as Preferences?
                )
            }

            else -> {
                ScreenModel(
                    ItemStore(),
                    PhishingDetector(),
                    (primary as InstanceProvider).get() as SettingsStore?,
                    (secondary as ModelProvider).get() as ModelStore?,
                    (tertiary as ComponentBuilder).get() as UseCase?
                )
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    fun build(): AeadKey {
        val parameters = primary as AeadParameters?
        if (parameters != null) {
            val keyMaterial = secondary as TaggedDispatcher?
            if (keyMaterial != null) {
                // The key material's length must equal keySizeBytes, e.g. 16-byte parameters
                // reject 32 bytes of material.
                if (parameters.keySizeBytes != (keyMaterial.material as SecretBytes).data.size) {
                    throw GeneralSecurityException("Key size mismatch")
                }
                val variant: AeadVariant = parameters.variant
                val noPrefix = AeadVariant.NO_PREFIX
                // NO_PREFIX requires tertiary (the ID) to be null; every other variant requires an
                // ID.
                if (variant !== noPrefix && (tertiary as Int?) == null) {
                    throw GeneralSecurityException(
                        "Cannot create key without ID requirement with parameters with ID requirement"
                    )
                }
                if (variant === noPrefix && (tertiary as Int?) != null) {
                    throw GeneralSecurityException(
                        "Cannot create key with ID requirement with parameters without ID requirement"
                    )
                }

                // The output prefix is computed but not kept.
                if (variant === noPrefix) {
                    SecretBytes.copyOf(ByteArray(0))
                } else if (variant === AeadVariant.PREFIX_ZERO) {
                    // The prefix is 5 bytes: a marker byte (0 here, 1 for PREFIX_ONE) followed by
                    // the ID as a big-endian int, e.g. ID 0x01020304 gives 00 01 02 03 04.
                    SecretBytes.copyOf(
                        ByteBuffer.allocate(5).put(0.toByte())
                            .putInt((tertiary as Int).toInt()).array()
                    )
                } else {
                    // Any other variant fails with IllegalStateException, not
                    // GeneralSecurityException.
                    if (variant !== AeadVariant.PREFIX_ONE) {
                        throw IllegalStateException(
                            "Unknown AesGcmParameters.Variant: " + (primary as AeadParameters).variant
                        )
                    }
                    SecretBytes.copyOf(
                        ByteBuffer.allocate(5).put(1.toByte())
                            .putInt((tertiary as Int).toInt()).array()
                    )
                }
                return AeadKey()
            }
        }
        // Reached when either parameters or key material is null.
        throw GeneralSecurityException("Cannot build without parameters and/or key material")
    }
    */

    override fun toString(): String {
        return when (kind) {
            /* Not built: kinds 6, 8 and 9 of toString, Guava/Play Billing ToStringHelper and Tink keyset-info internals; see README "Not built".
            6 -> {
                val sb = StringBuilder(32)
                sb.append(primary as String?)
                sb.append('{')
                var separator = ""
                // The walk starts after the head node, which holds no entry. Output looks like
                // "name{a=1, b=[1, 2]}"; a node with a null name prints only its value, and a null
                // value prints "null".
                var node = (secondary as ValueHolder).next as ValueHolder?
                while (node != null) {
                    val value = node.value
                    sb.append(separator)
                    separator = ", "
                    (node.name as String?)?.let {
                        sb.append(it)
                        sb.append('=')
                    }
                    if (value != null && value.javaClass.isArray) {
                        // The value is wrapped in a one-element array and the outer brackets are
                        // trimmed, so array contents print in full, nested arrays included: an int
                        // array {1, 2} gives "[[1, 2]]", then "[1, 2]".
                        val deepToString = Arrays.deepToString(arrayOf(value))
                        sb.append(deepToString, 1, deepToString.length - 1)
                    } else {
                        sb.append(value)
                    }
                    node = node.next as ValueHolder?
                }
                sb.append('}')
                sb.toString()
            }

            8 -> {
                val sb = StringBuilder(32)
                sb.append(primary as String?)
                sb.append('{')
                var separator = ""
                // Same format as kind 6 but without names, e.g. "name{1, 2}".
                var node = (secondary as com.google.android.gms.internal.play_billing.k).b
                while (node != null) {
                    val value = node.a
                    sb.append(separator)
                    if (value != null && value.javaClass.isArray) {
                        val deepToString = Arrays.deepToString(arrayOf(value))
                        sb.append(deepToString, 1, deepToString.length - 1)
                    } else {
                        sb.append(value)
                    }
                    node = node.b
                    separator = ", "
                }
                sb.append('}')
                sb.toString()
            }

            // Kind 9 prints KeysetUtil's keyset summary; kinds other than 6, 8 and 9 use the
            // default toString.
            9 -> KeysetUtil.keysetInfo(primary as KeysetProto?).toString()
            */
            else -> super.toString()
        }
    }

    /* Not built: isReady (Compose derived-state internals) and append (ToStringHelper node internals); see README "Not built".
    fun isReady(): Boolean {
        // This is an identity comparison against the value captured at construction. If the value
        // is unchanged, readiness depends on the parent chain, and the holder is not ready without
        // a parent. If the value has changed, the holder is ready regardless of its parents.
        if ((primary as ValueState<*>).value === tertiary) {
            val parent = secondary as ResourceHolder?
            if (parent == null || !parent.isReady()) {
                return false
            }
        }
        return true
    }

    fun append(value: Any?, name: String?) {
        // Appending is O(1): the new node is linked after the current tail, and tertiary then
        // moves to it.
        ValueHolder().also {
            (tertiary as ValueHolder).next = it
            tertiary = it
            it.value = value
            it.name = name
        }
    }
    */

    /**
     * A recycled TypedArray must not be read again, and every getter here reads it, so this must
     * be the last call.
     */
    fun recycle2() {
        (secondary as TypedArray).recycle()
    }

    fun getFont(index: Int, style: Int, callback: ResourcesCompat.FontCallback?): Typeface? {
        val id = (secondary as TypedArray).getResourceId(index, 0)
        // Returns null when the attribute has no resource ID (0) or the context is restricted.
        if (id != 0) {
            // One TypedValue is created lazily and reused by every later call on this holder.
            if ((tertiary as TypedValue?) == null) {
                tertiary = TypedValue()
            }
            val context = primary as Context
            val typedValue = tertiary as TypedValue?
            if (!context.isRestricted) {
                return ResourcesCompat.getFont(context, id, typedValue!!, style, callback)
            }
        }
        return null
    }

    /* Not built: getCachedDrawable, appcompat ResourceManagerInternal internals (package-private getDrawable(ctx, id, true)); see README "Not built".
    fun getCachedDrawable(index: Int): Drawable? {
        if ((secondary as TypedArray).hasValue(index)) {
            val id = (secondary as TypedArray).getResourceId(index, 0)
            if (id != 0) {
                val cache = DrawableCache.getInstance()
                val c = primary as Context?
                return synchronized(cache) {
                    return@synchronized cache.resources.loadDrawable(c,
                        id,
                        true)
                }
            }
        }
        return null
    }
    */

    fun getDrawable(index: Int): Drawable? {
        val attrs = secondary as TypedArray
        if (attrs.hasValue(index)) {
            val id = attrs.getResourceId(index, 0)
            if (id != 0) {
                return AppCompatResources.getDrawable(primary as Context, id)
            }
        }
        // Falls back to the TypedArray when the attribute is missing or holds an inline value
        // rather than a resource.
        return attrs.getDrawable(index)
    }

    fun getColorStateList(index: Int): ColorStateList? {
        val attrs = secondary as TypedArray
        if (attrs.hasValue(index)) {
            val id = attrs.getResourceId(index, 0)
            if (id != 0) {
                val c = AppCompatResources.getColorStateList(primary as Context, id)
                if (c != null) {
                    return c
                }
            }
        }
        // Also falls back to the TypedArray when the loader returns null.
        return attrs.getColorStateList(index)
    }

    /**
     * The call is cancelled before the consumer hears of the failure.
     */
    override fun onFailure(call: Call, e: IOException) {
        call.cancel()
        (primary as DispatchConsumer).accept(null)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val consumer = primary as DispatchConsumer
        val inputStream = response.body!!.byteStream()
        try {
            if (!response.isSuccessful) {
                consumer.accept(null)
                return
            }
            // Files are written under filesDir/download/partner_logos.
            val targetDir = File((secondary as Context).filesDir.toString() + "/download/partner_logos")
            targetDir.mkdirs()
            // Every slash is dropped from the URL's file part (which includes any query), e.g.
            // "/img/logo.png" becomes "imglogo.png". Paths that differ only in their slashes map
            // to the same file and overwrite it.
            val fileName = (tertiary as URL).file.replace("/", "")
            val outputFile = File(targetDir, fileName)
            val outputStream = FileOutputStream(outputFile)
            outputStream.use { inputStream.copyTo(it) }
            outputFile.absolutePath
            outputFile.totalSpace
            consumer.accept(outputFile)
        } catch (e: IOException) {
            e.printStackTrace()
            consumer.accept(null)
            return
        } finally {
            // The response stream is closed on every path, including the early return.
            inputStream.close()
        }
    }

    /* Not built: getState/setState/restore/snapshot, Paging MutableLoadStateCollection internals (pager.*); see README "Not built".
    fun getState(loadType: PageLoadType): PageLoadState? {
        return when (loadType) {
            // REFRESH maps to primary, PREPEND to secondary and APPEND to tertiary; setState and
            // restore use the same mapping.
            PageLoadType.REFRESH -> primary as PageLoadState?
            PageLoadType.APPEND -> tertiary as PageLoadState?
            PageLoadType.PREPEND -> secondary as PageLoadState?
        }
    }

    fun setState(type: PageLoadType, state: PageLoadState?) {
        when (type) {
            PageLoadType.REFRESH -> primary = state
            PageLoadType.APPEND -> tertiary = state
            PageLoadType.PREPEND -> secondary = state
        }
    }

    fun restore(states: PageLoadStates) {
        primary = states.refresh
        tertiary = states.append
        secondary = states.prepend
    }

    fun snapshot(): PageLoadStates {
        // The arguments follow slot order: refresh, prepend, append.
        return PageLoadStates(
            primary as PageLoadState?,
            secondary as PageLoadState?,
            tertiary as PageLoadState?
        )
    }
    */

    fun collectMatchConstraints(layout: WidgetContainer) {
        (primary as ArrayList<LayoutWidget>).clear()
        val constraintWidgetListSize = layout.children.size
        for (index in 0 until constraintWidgetListSize) {
            val constraintWidget = layout.children[index] as LayoutWidget
            // A widget is collected when either dimension is MATCH_CONSTRAINT; the list is rebuilt
            // from empty on each call.
            if (constraintWidget.mListDimensionBehaviors[0] == SizeBehavior.MATCH_CONSTRAINT
                || constraintWidget.mListDimensionBehaviors[1] == SizeBehavior.MATCH_CONSTRAINT
            ) {
                (primary as ArrayList<LayoutWidget>).add(constraintWidget)
            }
        }
        // The layout's dependency graph is marked dirty after collection.
        layout.invalidateGraph()
    }

    fun layout(container: WidgetContainer, pass: Int, width: Int, height: Int) {
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        // The minimums are zeroed while the new size is set and restored afterwards, with negative
        // minimums stored as 0, e.g. -5 becomes 0.
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(width)
        container.setHeight(height)
        container.minWidth = if (minWidth < 0) 0 else minWidth
        container.minHeight = if (minHeight < 0) 0 else minHeight
        // The solve runs on the root container given at construction, not necessarily the
        // argument, and the pass number is set first.
        val root = tertiary as WidgetContainer
        root.setPass(pass)
        root.layout()
    }

    /**
     * Measures the given widget with the measurer and copies the results back onto the widget.
     *
     * @return whether the measurer asked for another solver pass
     */
    fun measure(
        measureStrategy: Int,
        constraintWidget: LayoutWidget,
        measurer: Measurer,
    ): Boolean {
        (secondary as MeasureResult).let {
            // Index 0 is horizontal and index 1 is vertical, here and in matchConstraintDefaults.
            it.horizontalBehavior = constraintWidget.mListDimensionBehaviors[0]
            it.verticalBehavior = constraintWidget.mListDimensionBehaviors[1]
            it.horizontalDimension = constraintWidget.getWidth()
            it.verticalDimension = constraintWidget.getHeight()
            it.measuredNeedsSolverPass = false
            it.measureStrategy = measureStrategy
            val horizontalBehavior = it.horizontalBehavior
            val verticalBehavior = it.verticalBehavior
            val horizontalDimension = 0
            val verticalDimension = 1
            val horizontalMatchConstraints =
                (horizontalBehavior == SizeBehavior.MATCH_CONSTRAINT)
            val verticalMatchConstraints =
                (verticalBehavior == SizeBehavior.MATCH_CONSTRAINT)
            val horizontalUseRatio =
                (horizontalMatchConstraints && constraintWidget.mDimensionRatio > 0f)
            val verticalUseRatio =
                (verticalMatchConstraints && constraintWidget.mDimensionRatio > 0f)

            // A match-constraint dimension with a positive ratio and default 4 is reported to the
            // measurer as FIXED.
            if (horizontalUseRatio &&
                constraintWidget.mResolvedMatchConstraintDefault[horizontalDimension] == 4
            ) {
                it.horizontalBehavior = SizeBehavior.FIXED
            }
            if (verticalUseRatio &&
                constraintWidget.mResolvedMatchConstraintDefault[verticalDimension] == 4
            ) {
                it.verticalBehavior = SizeBehavior.FIXED
            }

            measurer.measure(constraintWidget, it)
            constraintWidget.setWidth(it.measuredWidth)
            constraintWidget.setHeight(it.measuredHeight)
            constraintWidget.setHasBaseline(it.measuredHasBaseline)
            constraintWidget.setBaselineDistance(it.measuredBaseline)
            // The same MeasureResult is reused by every call, so the strategy is cleared once the
            // results are copied back.
            it.measureStrategy = 0
            return it.measuredNeedsSolverPass
        }
    }

    /* Not built: getPrimitive, Tink KeysetHandle/PrimitiveSet internals; see README "Not built".
    @Throws(GeneralSecurityException::class)
    fun getPrimitive(class1: Class<*>): Any? {
        var wrapperClass: Class<*>? = null
        try {
            wrapperClass = WrapperRegistry.instance.getInputPrimitive(class1)
        } catch (ignored: GeneralSecurityException) {
        }
        if (wrapperClass == null) {
            throw GeneralSecurityException("No wrapper found for " + class1.name)
        }
        val keyHandles = secondary as List<*>
        val keyset = primary as KeysetProto

        val primaryKeyId = keyset.getPrimaryKeyId()
        var hasPrimary = false
        var enabledKeyCount = 0
        var allAsymmetricPublic = true

        for (entry in keyset.getKeyList() as List<KeyEntry>) {
            // Non-enabled keys are skipped before any other check, so they may lack key data or
            // have an unknown prefix without causing an error.
            if (entry.getStatus() != KeyStatus.ENABLED) continue
            if (!entry.hasKeyData()) {
                throw GeneralSecurityException(java.lang.String.format("key %d has no key data", *arrayOf<Any>(entry.getKeyId())))
            }
            if (entry.getOutputPrefixType() === PrefixType.UNKNOWN_PREFIX) {
                throw GeneralSecurityException(java.lang.String.format("key %d has unknown prefix", *arrayOf<Any>(entry.getKeyId())))
            }
            if (entry.getStatus() === KeyStatus.UNKNOWN_STATUS) {
                throw GeneralSecurityException(java.lang.String.format("key %d has unknown status", *arrayOf<Any>(entry.getKeyId())))
            }
            // Only one enabled key may carry the primary key ID; a second one is rejected.
            if (entry.getKeyId() == primaryKeyId) {
                if (hasPrimary) {
                    throw GeneralSecurityException("keyset contains multiple primary keys")
                }
                hasPrimary = true
            }
            if (entry.getKeyData().getKeyMaterialType() !== MaterialType.ASYMMETRIC_PUBLIC) {
                allAsymmetricPublic = false
            }
            enabledKeyCount++
        }
        if (enabledKeyCount == 0) {
            throw GeneralSecurityException("keyset must contain at least one ENABLED key")
        }
        // A keyset with no primary is accepted only when every enabled key is ASYMMETRIC_PUBLIC.
        if (!hasPrimary && !allAsymmetricPublic) {
            throw GeneralSecurityException("keyset doesn't contain a valid primary key")
        }
        val builder = ComponentBuilder(wrapperClass)
        val monitoringAnnotations = tertiary as MonitoringLabels?
        if ((builder.entries as ConcurrentHashMap<*, *>?) == null) {
            throw IllegalStateException("setAnnotations cannot be called after build")
        }
        builder.annotations = monitoringAnnotations
        for (entryIndex in 0 until keyset.getKeyCount()) {
            val entry: KeyEntry = keyset.getKey(entryIndex)
            if (entry.getStatus() != KeyStatus.ENABLED) {
                continue
            }
            var primitive: Any?
            try {
                val keyData = entry.getKeyData()
                primitive = PrimitiveRegistry.getPrimitive(keyData.getTypeUrl(), keyData.getValue(), wrapperClass)
            } catch (ex: GeneralSecurityException) {
                // When a key's type has no key manager or is unsupported, the key gets a null
                // primitive and is still added. Any other error aborts the whole call.
                if (!ex.message!!.contains("No key manager found for key type ")
                    && !ex.message!!.contains(" not supported by key manager of type ")
                ) {
                    throw ex
                }
                primitive = null
            }
            var fullPrimitive: Any?
            if (keyHandles[entryIndex] != null) {
                val key: CryptoKey = (keyHandles[entryIndex] as KeyEntryHolder).key
                try {
                    fullPrimitive = PrimitiveRegistry.getFullPrimitive(key, wrapperClass)
                } catch (ignored: GeneralSecurityException) {
                    fullPrimitive = null
                }
            } else {
                fullPrimitive = null
            }
            if (entry.getKeyId() == keyset.getPrimaryKeyId()) {
                builder.addEntry(
                    fullPrimitive,
                    primitive,
                    entry,
                    true
                )
            } else {
                builder.addEntry(
                    fullPrimitive,
                    primitive,
                    entry,
                    false
                )
            }
        }
        val entries = builder.entries as ConcurrentHashMap<*, *>?
            ?: throw IllegalStateException("build cannot be called twice")
        val setPrimitiveClass = builder.primitiveClass as Class<*>?
        val primitiveSet = PrimitiveCollection(
            entries,
            builder.primaryEntry as PrimitiveEntry?,
            builder.annotations as MonitoringLabels?,
            setPrimitiveClass
        )
        // Clearing entries marks the builder as built, so a second build fails the check above.
        builder.entries = null
        val wrappers = (WrapperRegistry.instance.registry.get() as WrapperMap).wrappers
        if (!wrappers.containsKey(class1)) {
            throw GeneralSecurityException("No wrapper found for " + class1)
        }
        val wrapper = wrappers.get(class1) as WrapperAdapter
        // The set's primitive class must equal the wrapper's input class; a mismatch is rejected
        // before wrapping.
        if (!setPrimitiveClass!!.equals(wrapper.getInputPrimitiveClass())
            || !wrapper.getInputPrimitiveClass().equals(setPrimitiveClass)
        ) {
            throw GeneralSecurityException(
                "Input primitive type of the wrapper doesn't match the type of primitives in the provided PrimitiveSet"
            )
        }
        return wrapper.wrap(primitiveSet)
    }
    */

    companion object {

        /* Not built: fromKeyset, Tink KeysetHandle internals; see README "Not built".
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun fromKeyset(keyset: KeysetProto): ResourceHolder {
            if (keyset.getKeyCount() <= 0) {
                throw GeneralSecurityException("empty keyset")
            }
            val numKeys = keyset.getKeyCount()
            val protoKeys: MutableList<KeyEntryHolder?> = ArrayList<KeyEntryHolder?>(numKeys)
            for (key in keyset.getKeyList() as List<KeyEntry>) {
                val id = key.getKeyId()
                var idRequirement: Int? = Integer.valueOf(id)
                // RAW keys carry no ID requirement; every other prefix type uses the key ID, e.g.
                // key ID 42 gives requirement 42.
                if (key.getOutputPrefixType() == PrefixType.RAW) {
                    idRequirement = null
                }
                try {
                    val protokey: ProtoKeyData = ProtoKeyData.create(
                        key.getKeyData().getTypeUrl(),
                        key.getKeyData().getValue(),
                        key.getKeyData().getKeyMaterialType(),
                        key.getOutputPrefixType(),
                        idRequirement
                    )
                    try {
                        val primitive: CryptoKey = KeyParsers.instance.parseKey(protokey)
                        when (key.getStatus()) {
                            // Statuses other than these three throw inside the inner try, so the
                            // inner catch turns them into a null slot as well, rather than failing
                            // the whole keyset.
                            KeyStatus.ENABLED, KeyStatus.DISABLED, KeyStatus.DESTROYED -> protoKeys.add(KeyEntryHolder(primitive))
                            else -> throw GeneralSecurityException("Unknown key status")
                        }
                    } catch (e: GeneralSecurityException) {
                        // Keys that cannot be parsed are kept as null entries.
                        protoKeys.add(null)
                    }
                } catch (e: GeneralSecurityException) {
                    // Only a failure to build the serialization itself escapes, wrapped as the
                    // unchecked TinkBugException.
                    throw TinkBugException("Creating a protokey serialization failed", e)
                }
            }

            // Make this a list which allows nulls (via Collections.unmodifiableList).
            val protoKeysAllowingNull: List<KeyEntryHolder?> = Collections.unmodifiableList(protoKeys)
            // One slot per key, in key-list order, which getPrimitive relies on when it indexes by
            // key position.
            return ResourceHolder(keyset, protoKeysAllowingNull)
        }
        */

        @JvmStatic
        fun fromAttributes(context: Context, attrs: AttributeSet?, attrsToObtain: IntArray, defStyle: Int): ResourceHolder {
            // defStyleRes is 0. The caller owns the resulting TypedArray and releases it through
            // recycle2.
            return ResourceHolder(context,
                context.obtainStyledAttributes(attrs,
                    attrsToObtain,
                    defStyle,
                    0))
        }

        /* Not built: readKeyset, Tink KeysetHandle internals; see README "Not built".
        @JvmStatic
        @Throws(IOException::class, GeneralSecurityException::class)
        fun readKeyset(source: KeysetSource, decrypter: Decrypter): ResourceHolder {
            val associatedData = ByteArray(0)
            val stream = source.stream as ByteArrayInputStream
            val input: EncryptedKeysetProto
            try {
                input = EncryptedKeysetProto.parseFrom(stream, ExtensionRegistryLite.getEmptyRegistry())
            } finally {
                // The stream is closed even when parsing fails.
                stream.close()
            }
            // An empty ciphertext is rejected before decrypting, and an empty decrypted keyset is
            // rejected after.
            if (input.getEncryptedKeyset().size() == 0) {
                throw GeneralSecurityException("empty keyset")
            }
            val keyset: KeysetProto
            try {
                keyset = KeysetProto.parseFrom(
                    decrypter.decrypt(input.getEncryptedKeyset().toByteArray(), associatedData),
                    ExtensionRegistryLite.getEmptyRegistry()
                )
                if (keyset.getKeyCount() <= 0) {
                    throw GeneralSecurityException("empty keyset")
                }
            } catch (e: InvalidProtocolBufferException) {
                // Protobuf parse failures become GeneralSecurityException; decrypt errors
                // propagate unchanged.
                throw GeneralSecurityException("invalid keyset, corrupted key material")
            }
            return fromKeyset(keyset)
        }
        */
    }
}
