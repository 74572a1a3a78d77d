/*
 * Gives each coroutine carrying this element a trace span chosen once, at construction: when flag
 * is set it reuses the current thread span's head or starts a new span with a fresh trace id, and
 * otherwise it uses null. Each time the coroutine resumes, updateThreadContext records the thread
 * span's head, callback and tail in a SpanHolder and installs this element's span.
 * restoreThreadContext puts those saved values back after suspension.
 */
package app.trace.core

import app.proxy.Dispatcher
import kotlinx.coroutines.ThreadContextElement
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * Installs this element's trace span in the thread-local trace state while a coroutine runs
 * and restores the previous state when it is suspended or finished.
 */
class TraceContextElement(
    val contextKey: RootSpanKey,
    flag: Boolean,
) : ThreadContextElement<SpanHolder> {
    val threadLocalHolder = Dispatcher('\u0000', 2)

    companion object {
        @JvmField
        val KEY = RootSpanKey()
    }

    init {
        threadLocalHolder.payload =
            if (flag) {
                val currentThreadSpan = ThreadLocalStore.current.get() as ThreadSpan
                val head = currentThreadSpan.head
                if (head != null) {
                    head
                } else {
                    val idSource = IdSource.DEFAULT
                    val high = idSource.nextLong() and 0xf000L.inv()
                    // The id comes only from the low half of the seeded UUID, shifted right once
                    // so it is non-negative, then written in base 36.
                    val low = idSource.nextLong() ushr 2
                    val seed = idSource.seed
                    val traceId = "tk-trace-id: " + java.lang.Long.toString(
                        UUID(high xor seed.mostSignificantBits, low xor seed.leastSignificantBits)
                            .leastSignificantBits ushr 1,
                        36,
                    )
                    val listeners = ThreadLocalStore.listeners.get() as TraceListeners
                    // Listeners are notified only when a new span is created, not when an existing
                    // head is reused.
                    if (!listeners.isEmpty()) {
                        listeners.forEach(TraceStartNotifier())
                    }
                    ThreadSpanImpl(traceId, currentThreadSpan)
                }
            } else {
                null
            }
    }

    override fun updateThreadContext(context: CoroutineContext): SpanHolder {
        val currentThreadSpan = ThreadLocalStore.current.get() as ThreadSpan
        val oldCallback = currentThreadSpan.callback
        val head = currentThreadSpan.head
        val tail = currentThreadSpan.tail
        val threadLocalHolder = threadLocalHolder
        // The tail is filled only when it is empty, so a tail recorded earlier is not overwritten.
        if (tail == null) {
            currentThreadSpan.tail = head ?: (threadLocalHolder.payload as Span?)
        }
        currentThreadSpan.callback = threadLocalHolder
        ThreadLocalStore.install(
            currentThreadSpan, threadLocalHolder.payload as Span?, 1,
        )
        // These values are captured before installation, so restoreThreadContext can reinstate the
        // previous head, callback and tail.
        return SpanHolder(head, oldCallback, tail)
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: SpanHolder) {
        val current = ThreadLocalStore.current.get() as ThreadSpan
        ThreadLocalStore.install(current, oldState.left, 3)
        current.callback = oldState.middle
        current.tail = oldState.right
    }

    override val key: CoroutineContext.Key<*>
        get() = KEY
}
