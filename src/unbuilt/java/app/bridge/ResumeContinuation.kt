// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bridge

import app.pool.ConnectionPermit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.w_2

/** Saved state of a suspended [ConnectionHandler.useConnection] call. */
class ResumeContinuation(val handler: ConnectionHandler, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var readOnly: Boolean = false
    var block: Any? = null
    var pending: Any? = null
    var connectionRef: w_2? = null
    var savedContext: CoroutineContext? = null
    var resultRef: w_2? = null
    var permit: ConnectionPermit? = null
    var result: Any? = null
    var label: Int = 0

    /**
     * Stores the resumed value and sets the sign bit of `label`. It then calls `useConnection`
     * again with false and null, passing this continuation as the last argument.
     */
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit is set without touching the lower bits of `label`.
        label = label or Int.MIN_VALUE
        return handler.useConnection(false, null, this)
    }
}
