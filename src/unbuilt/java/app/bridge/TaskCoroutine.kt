/*
 * Runs one of several suspendable tasks chosen by `kind`, combining the `argument` and `subject`
 * captured at construction with the receiver supplied on each call. Kind 0 starts a block on the
 * receiver's dispatcher and blocks the calling thread until it finishes. Kinds 1 and 2 are
 * predicates over the receiver. Kinds 3 to 7 act on the subject: they update observers and locks,
 * hash a source into an encoded digest, or write bytes to a file path. Every kind above 7 takes
 * the license branch.
 */
package app.bridge

import android.app.Application
import android.support.v4.media.session.b_2
import androidx.lifecycle.N_2
import androidx.lifecycle.g_2
import androidx.lifecycle.t_2
import app.database.IdentityLock
import app.encoding.ByteEncoding
import app.hashing.HashFunction
import app.io.HashingSink
import app.io.SdkSource
import app.io.Sinks
import app.licenses.LicenseInfo
import app.migration.KeySets
import app.observe.ValueObserver
import app.request.RequestBuilder
import app.ui.state.DataState
import app.ui.state.UiState
import com.google.android.material.datepicker.h_2
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Suspendable work selected by [kind]. Kinds 0 to 2 act on the receiver passed to [run],
 * the others on the captured [subject].
 */
@Suppress("unused", "MagicNumber")
class TaskCoroutine(
    private val kind: Int, private val argument: Any?, private var subject: Any?,
) {
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    suspend fun run(receiver: Any?): Any? {
        return when (kind) {
            0 -> {
                val block = argument as suspend CoroutineScope.() -> Any?
                val dispatcher = (receiver as CoroutineScope).coroutineContext[ContinuationInterceptor]!!
                val deferred = CompletableDeferred<Any?>()
                // `UNDISPATCHED` runs the block on the calling thread until its first suspension.
                // `runCatching` stores a failure in the deferred, so `await` or `getCompleted`
                // rethrows it to the caller.
                GlobalScope.launch(dispatcher, CoroutineStart.UNDISPATCHED) {
                    deferred.completeWith(runCatching { block() })
                }
                // After an `InterruptedException`, the loop calls `runBlocking` again until the
                // deferred is complete.
                while (!deferred.isCompleted) {
                    try {
                        return runBlocking(dispatcher) { deferred.await() }
                    } catch (e: InterruptedException) {
                        // Interrupts are ignored until the result is available.
                    }
                }
                // This is reached when the block finished during the undispatched start, so the
                // loop body never ran.
                deferred.getCompleted()
            }
            1 -> {
                val state = receiver as UiState
                // True only for a `DataState` whose version is at most the argument's. Versions 3
                // against 5 give true, 6 against 5 give false, and any other state type gives
                // false.
                state is DataState && state.version <= (argument as UiState).version
            }
            2 -> {
                val names = (receiver as RequestBuilder).headers().keys.map { it.name }
                val keys = argument as Set<*>
                // `KeySets.ALL` is matched by identity and always yields true. Otherwise the
                // result is true if any key is missing from the header names, and an empty set
                // gives false.
                if (keys === KeySets.ALL) true else keys.any { (it as String) !in names }
            }
            3 -> {
                (subject as g_2).f(argument as ValueObserver)
                Unit
            }
            4 -> {
                (subject as g_2).j(argument as N_2)
                Unit
            }
            5 -> {
                val lock = subject as IdentityLock
                // `promoted` is assigned before `sync`, so `sync` runs after the new value is in
                // place.
                lock.promoted = argument as t_2
                lock.sync()
                Unit
            }
            6 -> {
                val source = argument as SdkSource
                // The hash function comes from invoking `s` on the subject.
                val hash = ((subject as h_2).s as () -> Any?).invoke() as HashFunction
                // `use` closes both the sink and the source, even when copying fails; the digest
                // is read only after both are closed.
                Sinks.buffer(HashingSink(hash)).use { sink -> source.use { sink.writeAll(it) } }
                ByteEncoding.encode(hash.digest())
            }
            7 -> {
                val file = File(subject as String)
                val bytes = argument as ByteArray
                // `FileOutputStream` creates the file or truncates an existing one, so the file
                // then holds exactly these bytes.
                FileOutputStream(file).use { fos -> fos.write(bytes) }
                Unit
            }
            else -> {
                val application = subject as Application
                val info = argument as LicenseInfo
                // Passes "third_party_licenses" with the license's start and length to `b_2.w`,
                // along with the application.
                b_2.w(application, "third_party_licenses", info.start, info.length)
            }
        }
    }
}
