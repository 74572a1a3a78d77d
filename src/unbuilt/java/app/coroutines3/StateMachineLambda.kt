/*
 * A single suspend function value whose behaviour is chosen by an integer kind fixed at
 * construction; each secondary constructor puts its arguments into four untyped slots and either
 * fixes the kind or passes it through. On invoke, the receiver and the slots are cast to the types
 * the chosen branch expects, so a slot of the wrong type fails with ClassCastException only at
 * call time. The branches cover scroll-capture imaging, task dispatch, shared-flow sharing
 * strategies, text resolution, an HTTPS JSON fetch, transition and anchored animation, flow
 * chaining, paging collection, channel-backed emission, a database transaction context and a frame
 * loop. Kind 3 builds kind 2 instances to handle sharing commands, so those two work as a pair.
 */
package app.coroutines3

import android.graphics.Rect
import android.view.ScrollCaptureSession
import app.adapters.CallbackAdapter
import app.adapters.LaunchedBlock
import app.animation.AnchoredState
import app.animation.AnimationFunctions
import app.animation.ExclusiveRunner
import app.animation.FramePredicate
import app.animation.FrameTarget
import app.animation.MotionSpec
import app.animation.SeekableTransition
import app.animation.TargetSwitchBlock
import app.animation.TransitionAnimation
import app.callbacks.FailureHandler
import app.data.content.ContentItem
import app.database.Database
import app.database.TransactionContextElement
import app.flows.BlockFlow
import app.flows.TaskRunLambda
import app.flowsupport.ChainedCollector
import app.flowsupport.FlowLambda
import app.flowsupport.FlowPredicate
import app.frames.FrameCallback
import app.geometry.BoundsRect
import app.graphics.RectConversions
import app.lambdas.SuspendBlock
import app.paging.LoadKind
import app.paging.LoadStatesEvent
import app.paging.PageEventScope
import app.paging.PageEventSource
import app.requests.TaskRequest
import app.runtime.FrameClocks
import app.runtime.MutableValue
import app.snapshot.ScopeLambda
import app.targets.TransitionTarget
import app.tasks.TaskController
import app.tasks.TaskHost
import app.tasks.TaskListener
import app.text.TextResolver
import app.ui.AnimationPolicy
import app.ui.SnapshotFlowBlock
import app.updates.FractionUpdater
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.function.Consumer
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.internal.NO_VALUE
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Suspend block that runs one of several bodies, chosen by [kind],
 * on the values captured by its constructor.
 */
class StateMachineLambda private constructor(
    private val kind: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    private val lastArg: Any?,
) : suspend (Any?) -> Unit {

    /**
     * Builds the per-command body for kind 3: kind 2 with the upstream, the shared flow and the
     * value to restore when the replay cache is reset.
     */
    constructor(upstream: Flow<Any?>, shared: MutableSharedFlow<Any?>, initialValue: Any?) :
        this(2, null, upstream, shared, initialValue)

    /**
     * Kind 10, with the collector in the third slot and the producer block in the last.
     */
    constructor(collector: FlowCollector<Any?>, block: suspend (Any?) -> Any?) :
        this(10, null, null, collector, block)

    /**
     * Kind 3, with the sharing strategy in the first slot.
     */
    constructor(started: SharingStarted, upstream: Flow<Any?>, shared: MutableSharedFlow<Any?>, initialValue: Any?) :
        this(3, started, upstream, shared, initialValue)

    /**
     * Slots are filled from the end, so the first and second slots stay null here.
     */
    constructor(third: Any?, last: Any?, kind: Int) :
        this(kind, null, null, third, last)

    constructor(second: Any?, third: Any?, last: Any?, kind: Int) :
        this(kind, null, second, third, last)

    constructor(first: Any?, second: Any?, third: Any?, last: Any?, kind: Int) :
        this(kind, first, second, third, last)

    /**
     * The page event source goes in the last slot, where kinds 8 and 9 read it.
     */
    constructor(source: PageEventSource, kind: Int) :
        this(kind, null, null, null, source)

    /**
     * The receiver's meaning depends on the branch: a sharing command for 2, a flow collector for
     * 7 and 9, a page event scope for 8, and a coroutine scope for 6, 10, 11 and the default; the
     * other branches ignore it.
     */
    override suspend fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                val factory = firstArg as DeferredFactory
                val session = secondArg as ScrollCaptureSession
                val rect = thirdArg as Rect
                // Corners are copied in left, top, right, bottom order, and the result is
                // converted back to an Android Rect before it reaches the consumer.
                val bounds = BoundsRect(rect.left, rect.top, rect.right, rect.bottom)
                val result = DeferredFactory.captureImage(factory, session, bounds)
                (lastArg as Consumer<Any?>).accept(RectConversions.toAndroidRect(result))
            }
            1 -> {
                // The request is read outside the try so that the catch block can use it to find a
                // reporter.
                val request = thirdArg as TaskRequest
                try {
                    val host = firstArg as TaskHost
                    // Any exception thrown by this call is reported through the request's
                    // reporter, with the listener wrapped in an adapter.
                    host.runner.run(TaskRunLambda(secondArg as TaskController, lastArg as TaskListener, request, host, null))
                } catch (e: Exception) {
                    val reporter = TaskController.reporterFor(request)
                    reporter.report(e, CallbackAdapter(15, lastArg as TaskListener))
                }
            }
            2 -> {
                val shared = thirdArg as MutableSharedFlow<Any?>
                // Kind 3 runs this body through collectLatest, so each new command cancels the
                // previous one; that cancellation is what ends a START collection, which is why
                // STOP needs no body.
                when (receiver as SharingCommand) {
                    SharingCommand.START -> (secondArg as Flow<Any?>).collect(shared)
                    SharingCommand.STOP -> {}
                    SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                        // NO_VALUE marks that no initial value was given, so the replay cache is
                        // cleared; otherwise the initial value is emitted again.
                        if (lastArg === NO_VALUE) {
                            shared.resetReplayCache()
                        } else {
                            shared.tryEmit(lastArg)
                        }
                    }
                }
            }
            3 -> {
                val upstream = secondArg as Flow<Any?>
                val shared = thirdArg as MutableSharedFlow<Any?>
                val started = firstArg as SharingStarted
                // Eagerly collects at once, whether or not anyone subscribes.
                if (started === SharingStarted.Eagerly) {
                    upstream.collect(shared)
                    return
                }
                // Any other strategy turns subscriber-count changes into commands, drops repeated
                // commands and hands each one to a kind 2 body.
                if (started !== SharingStarted.Lazily) {
                    started.command(shared.subscriptionCount)
                        .distinctUntilChanged()
                        .collectLatest(StateMachineLambda(upstream, shared, lastArg))
                    return
                }
                // Lazily suspends until the subscription count passes the predicate, then collects
                // for good.
                shared.subscriptionCount.first(FlowPredicate(2, null))
                upstream.collect(shared)
            }
            4 -> {
                // A null item returns without writing, so the state keeps its previous text.
                val item = secondArg as ContentItem? ?: return
                val state = lastArg as MutableValue<String>
                state.value = (thirdArg as TextResolver).resolve(item)
            }
            5 -> {
                val onFailure = lastArg as FailureHandler
                try {
                    val connection = SettingsFetcher.settingsUrl(firstArg as SettingsFetcher).openConnection() as HttpsURLConnection
                    connection.requestMethod = "GET"
                    connection.setRequestProperty("Accept", "application/json")
                    // Caller headers are applied after Accept, so a caller can override it; a key
                    // or value that is not a String throws and reaches the failure handler.
                    for ((key, value) in secondArg as Map<*, *>) {
                        connection.setRequestProperty(key as String, value as String)
                    }
                    val responseCode = connection.responseCode
                    // Only 200 is accepted; for example, a 204 reports "Bad response code: 204"
                    // and the body is never read.
                    if (responseCode != 200) {
                        onFailure.invoke("Bad response code: $responseCode")
                        return
                    }
                    val inputStream = connection.inputStream
                    val reader = BufferedReader(InputStreamReader(inputStream))
                    val builder = StringBuilder()
                    try {
                        while (true) {
                            // readLine strips line breaks, so lines are joined with no separator;
                            // JSON still parses because newlines are only whitespace there.
                            val line = reader.readLine() ?: break
                            builder.append(line)
                        }
                    } finally {
                        // Runs even when reading throws, so the reader, the stream and the
                        // connection are released on every path.
                        reader.close()
                        inputStream.close()
                        connection.disconnect()
                    }
                    // A parse error or an exception from the block is caught below and passed on
                    // as its message, or its toString when there is no message.
                    val json = JSONObject(builder.toString())
                    (thirdArg as SuspendBlock).invoke(json)
                } catch (e: Exception) {
                    onFailure.invoke(e.message ?: e.toString())
                }
            }
            6 -> {
                val animation = lastArg as TransitionAnimation
                val target = thirdArg as TransitionTarget
                val controller = secondArg as SeekableTransition
                val scope = receiver as CoroutineScope
                val fraction = controller.fraction
                // If the target differs from the controller's current one, a running animation is
                // switched to the new target under the guard; with no active animation nothing
                // happens.
                if (controller.currentTarget.value != target) {
                    val active = controller.activeAnimation
                    if (active != null) {
                        ExclusiveRunner.runExclusive(controller.guard, TargetSwitchBlock(active, controller, target, null))
                    }
                } else {
                    // Converts nanoseconds to milliseconds. For example, 300000000 ns gives 300
                    // ms; at fraction 0.25 it animates to 1.0 over 225 ms when the animation
                    // already targets this state, and to 0.0 over 75 ms otherwise.
                    val durationMillis = (animation.durationNanos.value as Number).toLong() / 1000000
                    val (targetFraction, remainingMillis) = if (animation.targetState.value == target) {
                        Pair(1.0f, ((1.0f - fraction.floatValue()) * durationMillis).toInt())
                    } else {
                        Pair(0.0f, (fraction.floatValue() * durationMillis).toInt())
                    }
                    val initialFraction = fraction.floatValue()
                    val spec = AnimationFunctions.tween(remainingMillis)
                    val updater = FractionUpdater(scope, targetFraction, controller, target)
                    AnimationFunctions.animate(
                        initialValue = initialFraction,
                        targetValue = targetFraction,
                        animationSpec = spec,
                        block = updater,
                    )
                }
            }
            7 -> {
                val collector = receiver as FlowCollector<Any?>
                // The holder starts null and a null is emitted first; the chained collector then
                // shares this holder for every upstream value.
                val previous = Ref.ObjectRef<Any?>()
                previous.element = null
                collector.emit(null)
                (thirdArg as Flow<Any?>).collect(ChainedCollector(previous, lastArg as FlowLambda, collector))
            }
            8 -> {
                val source = lastArg as PageEventSource
                val scope = receiver as PageEventScope
                // The atomic flip from false to true lets only the first collection proceed; any
                // later one throws.
                if (!source.collected.compareAndSet(false, true)) {
                    throw IllegalStateException("Attempt to collect twice from pageEventFlow, which is an illegal operation. Did you forget to call Flow<PagingData<*>>.cachedIn(coroutineScope)?")
                }
                scope.launch(block = SuspendBlock(source, scope, null, 8))
                // A rendezvous channel with capacity 0, shared by the two blocks launched next, so
                // each send waits for a matching receive.
                val channel = Channel<Any?>(0)
                scope.launch(block = SuspendBlock(source, channel, null, 9))
                scope.launch(block = LaunchedBlock(channel, source, null, 24))
                source.prepareCollection()
                val holder = source.stateHolder
                // The refresh is marked as loading under the holder's lock, after
                // prepareCollection and before the collection-started hook.
                holder.lock.withLock {
                    holder.pageState.loadStates.markLoading(LoadKind.REFRESH)
                }
                PageEventSource.onCollectionStarted(source, scope)
            }
            9 -> {
                val collector = receiver as FlowCollector<Any?>
                val holder = (lastArg as PageEventSource).stateHolder
                // The current load states are read under the lock, and exactly one event is
                // emitted.
                val states = holder.lock.withLock {
                    holder.pageState.loadStates.current()
                }
                collector.emit(LoadStatesEvent(states, null))
            }
            10 -> {
                // The producer sends into a rendezvous channel; the loop forwards elements until
                // the channel is closed, then cancels the producer.
                val channel = Channel<Any?>(0)
                val producer = (receiver as CoroutineScope).launch(
                    block = SuspendBlock(channel, lastArg as suspend (Any?) -> Any?, null),
                )
                for (element in channel) {
                    (thirdArg as FlowCollector<Any?>).emit(element)
                }
                producer.cancel()
            }
            11 -> {
                // Fails with a NullPointerException if the scope has no interceptor; the block
                // runs on that same interceptor, with the transaction element and the database's
                // thread-local installed.
                val interceptor = (receiver as CoroutineScope).coroutineContext[ContinuationInterceptor]!!
                val database = secondArg as Database
                val transactionContext = interceptor + TransactionContextElement(interceptor)
                val context = transactionContext + database.transactionThreadLocal.asContextElement(transactionContext)
                val continuation = thirdArg as CancellableContinuation<Any?>
                // An exception from the block leaves invoke here, so the continuation is not
                // resumed on this path.
                val result = withContext(context, lastArg as SuspendBlock)
                continuation.resumeWith(Result.success(result))
            }
            12 -> {
                val anchors = secondArg as AnchoredState
                // If the state is already at the target, it returns without animating or calling
                // the listener.
                if (firstArg == anchors.currentValue.value) {
                    return
                }
                // The spec and the listener are read from their holders at call time; the listener
                // is read only after the animation finishes and gets the settled value.
                val spec = (thirdArg as MutableValue<*>).value as MotionSpec
                anchors.animateTo(firstArg, spec)
                val listener = (lastArg as MutableValue<*>).value as ((Any?) -> Unit)?
                listener?.invoke(anchors.settledValue())
            }
            else -> {
                val scope = receiver as CoroutineScope
                val scale = Ref.FloatRef()
                // Starts at 1.0; the frame callback can change it through the shared ref.
                scale.element = 1.0f
                while (true) {
                    val onFrame = FrameCallback(thirdArg as MutableValue<*>, lastArg as FrameTarget, scale, scope)
                    // an animation policy in the context is not supported here
                    if (coroutineContext[AnimationPolicy.Key] != null) {
                        throw ClassCastException()
                    }
                    // Runs the callback once per frame; the loop has no exit of its own and ends
                    // only by cancellation or an exception.
                    FrameClocks.frameClock(coroutineContext).withFrame(onFrame)
                    // A scale of 0 suspends the loop until the snapshot flow yields a value the
                    // predicate accepts, then frames resume.
                    if (scale.element == 0.0f) {
                        // wait until frames are needed again
                        BlockFlow(SnapshotFlowBlock(ScopeLambda(9, scope), null)).first(FramePredicate(2, null))
                    }
                }
            }
        }
    }
}
