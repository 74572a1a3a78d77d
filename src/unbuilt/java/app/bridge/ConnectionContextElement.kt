package app.bridge

import kotlin.coroutines.CoroutineContext

/** Coroutine context element that carries the current connection wrapper. */
class ConnectionContextElement(
    override val key: CoroutineContext.Key<*>,
    val connectionWrapper: DownloadEntry,
) : CoroutineContext.Element
