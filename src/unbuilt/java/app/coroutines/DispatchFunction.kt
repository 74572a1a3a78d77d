/*
 * Runs one of many unrelated callbacks behind a single DatabaseAction. invoke switches on kind,
 * casts captured and input to the types that branch expects, and returns that branch's result. The
 * branches cover scroll-delta handling, self-safe toString helpers, prefetch-node traversal, hex
 * lookup, retry and backoff builder setup, preference migration, recomposer shutdown, request-map
 * pruning and upload parameters. Branches share nothing beyond what captured holds. A kind paired
 * with the wrong captured or input type fails at the first cast with ClassCastException.
 */
package app.coroutines

import gestures.ScrollableContainerNode
import gestures.Scroller
import layout.PrefetchEntry
import layout.PrefetchHandle
import layout.PrefetchRequest
import layout.PrefetchScheduler
import layout.TraversablePrefetchStateNode
import node.LayoutNode
import node.ModifierNode
import node.TraversalResult
import codes.HexCodeLookup
import config.RetryConfigBuilder
import pointer.PointerEvent
import settings.MigrationConfig
import functions.DatabaseAction
import functions.Producer
import app.state.DefaultValueSupplier
import datastore.PreferenceKeys
import datastore.SharedPrefsMigration
import migration.MigrationHandler
import migration.MigrationKeys
import prefs.RequestBuilder
import prefs.RequestKey
import runtime.ColorState
import runtime.Measurable
import runtime.Recomposer
import runtime.RecomposerState
import runtime.ScopeEntry
import runtime.ScopeIndex
import runtime.ScopeKey
import runtime.ValueSink
import measure.MeasureRequest
import measure.MeasureResolver
import upload.AbortUploadRequest
import upload.CompleteUploadRequest
import upload.InitiateUploadRequest
import upload.RequestTarget
import expiry.ExpiryHelper
import index.IndexResolver
import jobs.FlowFactory
import jobs.JobHandle
import math.RangeMath
import debug.DebugLog
import filters.EventFilter
import params.ParameterBuilder
import geometry.OffsetFormat
import pager.PagedMeasureResult
import pager.RangePair
import graphics.AnimatedFloat
import graphics.ColorHolder
import drawing.ColorScheme
import dispatch.EventDispatcher
import release.Releasable
import app.bridge.TaskCoroutine
import app.retry.BackoffConfig
import app.retry.BackoffConfigBuilder
import app.retry.BackoffParams
import app.retry.BackoffSpec
import app.retry.BuilderScopeThird
import app.retry.RetryScheduler
import app.storage.s3.RectConverter
import strings.checkRadix
import tables.ShortTable
import collections.BaseCollection
import collections.BaseMap
import android.content.Context
import java.util.Collections
import java.util.Objects
import kotlin.jvm.internal.Ref

/**
 * Single function object whose behaviour is chosen by [kind]; [captured] is the value the chosen
 * branch works on.
 */
class DispatchFunction(
    @JvmField val kind: Int,
    @JvmField val captured: Any?,
) : DatabaseAction {
    /**
     * Needed for the generic Ref.ObjectRef cast in kind 9.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            // Tree visitor: once any visited node is scrollable the shared flag stays true, so
            // this returns false from then on.
            0 -> {
                val t = captured as Ref.BooleanRef
                val e1 = input as ModifierNode
                t.element = if (t.element) true else (e1 as ScrollableContainerNode).isScrollable
                !t.element
            }
            // Applies a fractional scroll delta to an integer position clamped to 0..maxPosition,
            // carrying the sub-pixel part in residual.
            1 -> {
                val t = captured as IntWrapper
                val floatValue = input as Float
                val h = t.scrollPosition
                val f1: Float =
                    h.value + floatValue + t.residual
                // Example: position 10, residual 0.3, delta 2.4 gives f1 = 12.7; with max 100
                // nothing is clamped, and the result is the full 2.4.
                val f: Float = RangeMath.clamp(f1, 0f, t.maxPosition.value)
                val i: Boolean = f1 == f
                val f2: Float =
                    f - h.value
                // Rounding keeps the position whole; in the example 2.7 rounds to 3, the position
                // becomes 13 and residual becomes -0.3, so small deltas are not lost over repeated
                // calls.
                val round: Int = Math
                    .round(f2)
                h.value += round
                t.residual = f2 - round.toFloat()
                // When clamped, only the distance actually moved is returned; with max 12 the
                // example moves 2 and returns 2 instead of 2.4.
                if (!i) f2 else floatValue
            }
            // Printing the marker instead of the collection itself avoids endless recursion when a
            // collection contains itself.
            2 -> if (input === captured as BaseCollection) "(this Collection)" else input.toString()
            3 -> {
                val t = captured as BaseMap
                val entry = input as Map.Entry<*, *>
                val sb: StringBuilder = StringBuilder()
                val key: Any? = entry.key
                // Key and value are each checked, because either may be the map itself.
                if (key === t) {
                    sb.append("(this Map)")
                } else {
                    sb.append(key)
                }
                sb.append('=')
                val value: Any? = entry.value
                if (value === t) {
                    sb.append("(this Map)")
                } else {
                    sb.append(value)
                }
                sb.toString()
            }
            4 -> {
                val t = captured as Scroller
                val b0: OffsetFormat = input as OffsetFormat
                // scrollBy works on the packed Long form of the offset, and the result is wrapped
                // back into OffsetFormat.
                val c1: Long =
                    t.scrollBy(t.fromOffset, b0.packedValue, t.density)
                OffsetFormat(c1)
            }
            5 -> {
                val t = captured as RangePair
                // The delta is negated here and negated again on return, so the caller gets the
                // consumed amount in its own sign.
                var f: Float = -1 * (input as Float)
                // Scrolling in a blocked direction consumes nothing.
                if (f < 0f && !t.canScrollForward || f > 0f && !t.canScrollBackward) {
                    f = 0f
                } else {
                    // A pending scroll of more than half a pixel at drag start means an earlier
                    // delta was never applied.
                    if (!(Math.abs(t.pendingScroll) <= 0.5f)) {
                        DebugLog.warn("entered drag with non-zero pending scroll")
                    }
                    t.isDragging = true
                    t.pendingScroll += f
                    // Layout is only adjusted once the accumulated scroll reaches more than half a
                    // pixel, and then by the rounded whole amount.
                    if (Math.abs(t.pendingScroll) > 0.5f) {
                        val h = t.pendingScroll
                        val round: Int = Math.round(h)
                        var o_: PagedMeasureResult? =
                            (t.pagesState.value as PagedMeasureResult).copyWithScroll(round, !t.reverseLayout)
                        if (o_ != null) {
                            val c1: PagedMeasureResult? = t.pendingPage
                            if (c1 != null) {
                                // If a pending page exists it must shift too; if it cannot, the
                                // in-place path is dropped for both.
                                val o_1: PagedMeasureResult? = c1.copyWithScroll(round, true)
                                if (o_1 != null) {
                                    t.pendingPage = o_1
                                } else {
                                    o_ = null
                                }
                            }
                        }
                        if (o_ != null) {
                            t.applyPage(o_, t.reverseLayout, true)
                            t.scrollTrigger.value = Unit
                            t.dispatchScroll(h - t.pendingScroll, o_)
                        } else {
                            // Fallback path: invalidates the layout node and dispatches against a
                            // freshly found page.
                            val k1: LayoutNode? = t.layoutNode
                            k1?.invalidate()
                            t.dispatchScroll(h - t.pendingScroll, t.findPage())
                        }
                    }
                    // Any pending scroll still above half a pixel is treated as not consumed and
                    // cleared.
                    if (!(Math.abs(t.pendingScroll) <= 0.5f)) {
                        f -= t.pendingScroll
                        t.pendingScroll = 0f
                    }
                }
                -f
            }
            6 -> {
                val t = captured as PrefetchRequest
                val scope = input as Measurable
                // scope is unused; the request is wrapped with tag 0.
                PrefetchEntry(0, t)
            }
            7 -> {
                val t = captured as PrefetchHandle
                val scope = input as Measurable
                // Same as kind 6, but for a handle with tag 2.
                PrefetchEntry(2, t)
            }
            8 -> {
                val t = captured as EventFilter?
                t?.matches(input) ?: true
            }
            // Traversal visitor that collects each traversable node's prefetchState, creating the
            // list on the first match.
            9 -> {
                val t = captured as Ref.ObjectRef<MutableList<PrefetchScheduler?>?>
                val e1 = input as ModifierNode
                val i_ = (e1 as TraversablePrefetchStateNode).prefetchState
                var s = t.element
                if (s != null) {
                    s.add(i_)
                } else {
                    s = RectConverter.newMutableList(arrayOf(i_))
                }
                t.element = s
                // Nodes below a match are skipped, so nested prefetch states are not collected.
                TraversalResult.SkipSubtreeAndContinueTraversal
            }
            10 -> {
                val t = captured as HexCodeLookup
                val intValue = input as Int
                // Masking with 0xffff reads the stored short as unsigned; a stored -1 becomes
                // 65535, which prints as "ffff". An index outside the table throws.
                val i = (t.table.value as ShortTable).values[intValue].toInt() and 0xffff
                checkRadix(16)
                // Lowercase hex without zero padding.
                val s = i.toString(16)
                s
            }
            11 -> {
                val t = captured as PointerEvent
                val j_ = input as RetryConfigBuilder
                // Schedulers and specs are appended, so repeated calls accumulate, while bound is
                // overwritten.
                j_.schedulers.add(t.scheduler as RetryScheduler)
                j_.bound = t.bound
                j_.specs.add(t.scope as BuilderScopeThird)
                Unit
            }
            12 -> {
                val t = captured as BackoffConfig
                val a_ = input as BackoffConfigBuilder
                // Copies every backoff field from the config onto the builder, replacing whatever
                // it held.
                a_.timeout = t.timeout
                a_.multiplier = t.multiplier
                a_.jitter = t.jitter
                a_.reduction = t.reduction
                a_.target = t.target
                Unit
            }
            13 -> {
                val t = captured as BackoffSpec
                val h_ = input as BackoffParams
                h_.timeout = t.timeout
                h_.multiplier = t.multiplier
                h_.jitter = t.jitter
                h_.maxDelay = t.maxDelay
                Unit
            }
            14 -> {
                // Builds one SharedPrefsMigration for the named preferences file, covering all
                // known preference keys, and returns it as a one-element list.
                val t = captured as MigrationConfig
                val context = input as Context
                val a1: String = t.sharedPreferencesName
                val a2 = MigrationKeys.keys
                val coroutine = TaskCoroutine(a2, null, 2)
                val handler = MigrationHandler(3, null)
                val a3 = PreferenceKeys.allKeys
                RectConverter.singletonList(SharedPrefsMigration(context, a1, a3, coroutine, handler))
            }
            15 -> {
                val t = captured as Producer
                (input as AnimatedFloat).setValue((t.invoke() as Number).toFloat())
                Unit
            }
            16 -> {
                val t = captured as ColorState
                val d_: ColorScheme = input as ColorScheme
                val a1: Long = (t.value as ColorHolder).packedValue
                // Nothing is drawn when the color is Unspecified.
                if (!ColorHolder.isSameColor(a1, ColorHolder.Unspecified)) {
                    ColorScheme.drawDefault(d_,
                        a1,
                        0L,
                        126)
                }
                Unit
            }
            17 -> {
                val t = captured as RequestTarget
                input as RequestTarget
                // Only the casts run; the result is always null.
                null
            }
            18 -> {
                val t = captured as ScopeIndex
                val b0: ScopeKey = input as ScopeKey
                t.index.lookup(b0.key)
            }
            19 -> {
                val t = captured as ScopeKey
                (input as ScopeEntry).owner == t
            }
            20 -> {
                val t = captured as ValueSink
                val t_: Any? = input
                t.accept(t_)
                Unit
            }
            21 -> {
                // Completion handler for the recomposer's effect job; the thrown cause is wrapped
                // in a cancellation.
                val t = captured as Recomposer
                val e1 = input as Throwable
                val e2 = FlowFactory.newCancellation("Recomposer effect job completed", e1)
                // The lock keeps the job check and the state change atomic with other users of the
                // recomposer.
                synchronized(t.lock) {
                    val d: JobHandle? = t.job
                    // With a live job, the state first becomes ShuttingDown, and a completion
                    // callback is registered to finish shutdown later.
                    if (d != null) {
                        t.state.value = RecomposerState.ShuttingDown
                        d.cancel(e2)
                        t.runner = null
                        d.invokeOnCompletion(CallbackLambda(12, t, e1))
                    } else {
                        // Without a job, the recomposer goes straight to ShutDown with the wrapped
                        // cause recorded.
                        t.closeCause = e2
                        t.state.value = RecomposerState.ShutDown
                    }
                }
                Unit
            }
            22 -> {
                val t = captured as EventDispatcher
                // Releasable inputs are released before they are dispatched.
                if (input is Releasable) {
                    (input as Releasable).release(4)
                }
                t.dispatch(input)
                Unit
            }
            23 -> {
                val t = captured as MeasureResolver
                val s_ = input as MeasureRequest
                val r: MeasureResolver = t
                val scope = s_.scope
                val start = s_.start
                val end = s_.end
                val payload = s_.payload
                // Resolves a copy of the request with nodeId cleared and every other field kept.
                return r.resolve(MeasureRequest(nodeId = null, scope = scope, start = start, end = end, payload = payload)).result
            }
            24 -> {
                val t = captured as DefaultValueSupplier
                t.invoke()
            }
            // Prunes a request map: each Set-valued entry is kept only if it contains the current
            // formatted timestamp, and is then cut down to that single value.
            25 -> {
                val t = captured as ExpiryHelper
                val b_ = input as RequestBuilder
                val c1: RequestKey = ExpiryHelper.defaultKey
                var k1 = 0L
                for (entry in b_.map.entries) {
                    if (entry.value is Set<*>) {
                        val key: RequestKey = entry.key as RequestKey
                        val value = entry.value as Set<*>
                        val str: String = t.formatTimestamp(System.currentTimeMillis())
                        if (value.contains(str)) {
                            val strArr = arrayOf(str)
                            val elementData = HashSet<Any>(1)
                            val o_ = strArr[0] as Any
                            Objects.requireNonNull(o_)
                            if (!elementData.add(o_)) {
                                throw IllegalArgumentException("duplicate element: $o_")
                            }
                            // The kept entry becomes an unmodifiable one-element set, and the
                            // count of kept entries goes up.
                            b_.put(key, Collections.unmodifiableSet(elementData))
                            k1++
                        } else {
                            b_.remove(key)
                        }
                    }
                }
                // The count is stored under the default key, and that key is removed when nothing
                // was kept.
                if (k1 == 0L) {
                    b_.remove(c1)
                } else {
                    b_.put(c1, k1)
                }
                null
            }
            26 -> {
                val t = captured as IndexResolver
                t.resolve(input as Int)
            }
            27 -> {
                val t = captured as InitiateUploadRequest
                val m_ = input as ParameterBuilder
                val c12 = t.uploadId
                if (c12 != null) {
                    // uploadId is added only when present.
                    m_.addParameter(c12, "uploadId")
                }
                Unit
            }
            28 -> {
                val t = captured as CompleteUploadRequest
                val m_ = input as ParameterBuilder
                val id = t.uploadId
                if (id != null) {
                    m_.addParameter(id, "uploadId")
                }
                Unit
            }
            else -> {
                // Every kind not matched above lands here, so captured must be an
                // AbortUploadRequest; no parameter is added.
                val t = captured as AbortUploadRequest
                val m_ = input as ParameterBuilder
                Unit
            }
        }
    }
}
