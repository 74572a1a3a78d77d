package app.internal.helpers

import android.content.Context
import attributes.AttributeKey
import binding.ContextBinder
import builders.EntryBuilder
import support.CursorUtils
import common.SpanUtils
import database.SqlConnection
import database.SqlStatement
import decorators.Decorators
import encoding.ValueEncoder
import endpoints.ServerEndpoint
import execution.CallContext
import geometry.Scale
import handlers.Handler
import hooks.Order
import hooks.OrderedStep
import hosts.IpHostInfo
import interceptors.ConfigInterceptor
import app.traced.notify.AttributeKeys
import invocation.DefaultResponseStep
import app.traced.notify.HookRegistration
import invocation.OperationHandler
import invocation.OperationRequest
import invocation.Phase
import invocation.PhaseAdapter
import invocation.SigningHandler
import invocation.TransformHandler
import lookup.TelemetryLookup
import metadata.MetadataBlock
import metrics.CallRecord
import names.Identifiers
import platform.EnvPlatform
import platform.OsType
import platform.Platform
import routes.RouteEntry
import rpc.RpcKeys
import runners.HookRunner
import schema.ForeignKeyEntry
import schema.IndexInfo
import settings.SettingsLoader
import spanattributes.TraceAttributes
import spans.NoOpSpan
import spans.Span
import spans.SpanStatus
import spans.TraceSpanElement
import state.InvocationState
import telemetry.TelemetryElement
import tracecontext.DefaultTraceSource
import tracecontext.TraceElement
import tracecontext.TraceSource
import tree.ChildLink
import tree.NamedEntry
import urls.ParsedUrl
import urls.UrlParser
import util.AttributeUtils
import java.io.EOFException
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Arrays
import java.util.concurrent.CancellationException
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

/**
 * Abstract base whose subclasses supply a byte form and a validity check; every helper lives in
 * the companion and needs no instance.
 */
abstract class SharedHelpers {

    abstract fun toBytes(): ByteArray

    abstract fun isValid(): Boolean

    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmField
        var enabledFlag: Boolean? = null

        /**
         * Builds a new Scale of 1.0 on both axes on each call, so callers never share one
         * instance.
         */
        @JvmStatic
        fun defaultScale(): Scale = Scale(1.0f, 1.0f)

        /** Returns a copy of [array] with [key] and [value] inserted at [index]. */
        @JvmStatic
        fun insertPairAt(array: Array<Any?>, index: Int, key: Any?, value: Any?): Array<Any?> {
            // The result is two slots longer. Elements before index are copied as they are, and
            // the tail is shifted two slots right to open a gap for the pair. For example,
            // [a,b,c,d] with index 2, key k and value v gives [a,b,k,v,c,d]. index must lie in
            // 0..size, or copyInto throws.
            val result = arrayOfNulls<Any?>(array.size + 2)
            array.copyInto(result, endIndex = index)
            array.copyInto(result, index + 2, index, array.size)
            result[index] = key
            result[index + 1] = value
            return result
        }

        /** Returns a copy of [array] without the two slots starting at [index]. */
        @JvmStatic
        fun removePairAt(index: Int, array: Array<Any?>): Array<Any?> {
            // Inverse of insertPairAt: the tail after the pair slides two slots left, so
            // [a,b,k,v,c,d] with index 2 gives [a,b,c,d]. The array needs at least index + 2
            // elements, or the copy throws.
            val result = arrayOfNulls<Any?>(array.size - 2)
            array.copyInto(result, endIndex = index)
            array.copyInto(result, index, index + 2, array.size)
            return result
        }

        /** Returns a copy of [array] without the slot at [index]. */
        @JvmStatic
        fun removeAt(index: Int, array: Array<Any?>): Array<Any?> {
            // The tail slides one slot left over the removed element, so [a,b,c] with index 1
            // gives [a,c]. An empty array fails when the size - 1 result array is allocated.
            val result = arrayOfNulls<Any?>(array.size - 1)
            array.copyInto(result, endIndex = index)
            array.copyInto(result, index, index + 1, array.size)
            return result
        }

        /** Runs the cleanup hooks stored in [context], then cancels and awaits its job. */
        @JvmStatic
        suspend fun closeContext(context: CallContext) {
            // Hooks run in stored order before the job is touched; if HookRunner.run throws, the
            // remaining hooks and the cancellation are skipped and the exception propagates.
            val hooks = context.getOrNull(AttributeKeys.cleanupHooks)
            if (hooks != null) {
                for (hook in hooks) {
                    HookRunner.run(hook)
                }
            }
            // cancel only requests cancellation; join then suspends until the job and its children
            // have finished, so the caller resumes only after the context is fully shut down.
            val job = context.coroutineContext.job
            job.cancel()
            job.join()
        }

        /** Poly1305 authenticator of [data] under the 32-byte one-time [key]; returns the 16-byte tag. */
        @JvmStatic
        fun computeMac(key: ByteArray, data: ByteArray): ByteArray {
            // The key's first 16 bytes are the multiplier r and its last 16 bytes the final addend
            // s; the check is needed because readLe32 at offset 28 would otherwise read past a
            // short key.
            if (key.size != 32) {
                throw IllegalArgumentException("The key length in bytes must be 32.")
            }
            // Splits r into five 26-bit limbs. The reads at byte offsets 0, 3, 6, 9 and 12,
            // shifted by 0, 2, 4, 6 and 8 bits, start each limb at bit 26*i (for example, 3 bytes
            // is 24 bits, plus 2 is 26). The masks also apply Poly1305's clamping of r.
            val r0 = readLe32(key, 0) and 0x3ffffffL
            val r1 = (readLe32(key, 3) shr 2) and 0x3ffff03L
            val r2 = (readLe32(key, 6) shr 4) and 0x3ffc0ffL
            val r3 = (readLe32(key, 9) shr 6) and 0x3f03fffL
            val r4 = (readLe32(key, 12) shr 8) and 0xfffffL
            // Because the modulus is 2^130 - 5, 2^130 is congruent to 5, so any product term that
            // lands above limb 4 wraps back down multiplied by 5; the precomputed s values are
            // those wrapped multipliers.
            val s1 = r1 * 5L
            val s2 = r2 * 5L
            val s3 = r3 * 5L
            val s4 = r4 * 5L
            // Holds up to 16 message bytes plus one marker byte. A full block puts 1 in byte 16
            // (bit 128); a short block puts it right after its data and zeroes the rest. For
            // example, 5 remaining bytes set block[5] = 1 and clear bytes 6 to 16.
            val block = ByteArray(17)
            var h1 = 0L
            var h2 = 0L
            var h3 = 0L
            var h4 = 0L
            var h0 = 0L
            var offset = 0
            // Empty data skips the loop, leaving the accumulator at zero, so the tag is just the
            // key's last 16 bytes.
            while (offset < data.size) {
                var length = Math.min(16, data.size - offset)
                System.arraycopy(data, offset, block, 0, length)
                block[length] = 1
                // Only a short block needs zeroing, because stale bytes from the previous block
                // would otherwise be hashed; a full block overwrites all 16 data bytes.
                if (length != 16) {
                    length++
                    Arrays.fill(block, length, 17, 0.toByte())
                }
                // Adds the block, split into the same 26-bit limbs, to the accumulator; block[16]
                // shifted by 24 lands at bit 104 + 24 = 128 in limb 4.
                val a0 = h0 + (readLe32(block, 0) and 0x3ffffffL)
                val a1 = h1 + ((readLe32(block, 3) shr 2) and 0x3ffffffL)
                val a2 = h2 + ((readLe32(block, 6) shr 4) and 0x3ffffffL)
                val a3 = h3 + ((readLe32(block, 9) shr 6) and 0x3ffffffL)
                val a4 = h4 + (((readLe32(block, 12) shr 8) and 0x3ffffffL) or (block[16].toInt() shl 24).toLong())
                // Schoolbook product of accumulator and r modulo 2^130 - 5. Each d pushes its bits
                // above 26 into the next one, so the long values stay far below 2^63 for limbs of
                // about 26 bits.
                val d0 = a4 * s1 + (a3 * s2 + (a2 * s3 + (a1 * s4 + a0 * r0)))
                val d1 = a4 * s2 + (a3 * s3 + (a2 * s4 + (a1 * r0 + a0 * r1))) + (d0 shr 26)
                val d2 = a4 * s3 + (a3 * s4 + (a2 * r0 + (a1 * r1 + a0 * r2))) + (d1 shr 26)
                val d3 = a4 * s4 + (a3 * r0 + (a2 * r1 + (a1 * r2 + a0 * r3))) + (d2 shr 26)
                val d4 = a4 * r0 + (a3 * r1 + (a2 * r2 + (a1 * r3 + a0 * r4))) + (d3 shr 26)
                h4 = d4 and 0x3ffffffL
                // The carry out of d4 sits at bit 130 and above, so it is folded back into limb 0
                // times 5; that sum's own overflow moves into h1, which may end slightly above 26
                // bits until the final carry pass.
                val carry = (d4 shr 26) * 5L + (d0 and 0x3ffffffL)
                offset += 16
                h2 = d2 and 0x3ffffffL
                h3 = d3 and 0x3ffffffL
                h0 = carry and 0x3ffffffL
                h1 = (d1 and 0x3ffffffL) + (carry shr 26)
            }
            // Final carry pass so that each limb fits in 26 bits before the comparison with the
            // modulus; the overflow of limb 4 is again folded into limb 0 times 5.
            val c2 = h2 + (h1 shr 26)
            val t2 = c2 and 0x3ffffffL
            val c3 = h3 + (c2 shr 26)
            val t3 = c3 and 0x3ffffffL
            val c4 = h4 + (c3 shr 26)
            val t4 = c4 and 0x3ffffffL
            val c0 = (c4 shr 26) * 5L + h0
            val t0 = c0 and 0x3ffffffL
            val t1 = (h1 and 0x3ffffffL) + (c0 shr 26)
            // h + 5 - 2^130: its sign selects between h and the reduced value.
            val g0 = t0 + 5L
            val g1 = t1 + (g0 shr 26)
            val g2 = t2 + (g1 shr 26)
            val g3 = t3 + (g2 shr 26)
            // 67108864 is 2^26, so subtracting it from the top limb subtracts 2^130 from the whole
            // value.
            val g4 = t4 + (g3 shr 26) - 67108864L
            // An arithmetic shift of the sign gives all ones when g is negative (h is below the
            // modulus, keep h) and zero otherwise (keep g = h - p), choosing between them with
            // masks rather than a branch.
            val keepH = g4 shr 63
            val keepG = keepH.inv()
            val f1 = (t1 and keepH) or (g1 and 0x3ffffffL and keepG)
            val f2 = (t2 and keepH) or (g2 and 0x3ffffffL and keepG)
            val f3 = (t3 and keepH) or (g3 and 0x3ffffffL and keepG)
            // Repacks the 26-bit limbs into four 32-bit words and adds s from key bytes 16 to 31
            // with a carry between words; the mask on w3 drops anything above bit 128, so the sum
            // is taken modulo 2^128.
            val w0 = readLe32(key, 16) + (((t0 and keepH) or (g0 and 0x3ffffffL and keepG) or (f1 shl 26)) and 0xffffffffL)
            val w1 = readLe32(key, 20) + (((f1 shr 6) or (f2 shl 20)) and 0xffffffffL) + (w0 shr 32)
            val w2 = readLe32(key, 24) + (((f2 shr 12) or (f3 shl 14)) and 0xffffffffL) + (w1 shr 32)
            val w3 = (readLe32(key, 28) + (((f3 shr 18) or (((t4 and keepH) or (g4 and keepG)) shl 8)) and 0xffffffffL) + (w2 shr 32)) and 0xffffffffL
            // The 16-byte tag is the four words written least significant first.
            val tag = ByteArray(16)
            writeLe32(tag, w0 and 0xffffffffL, 0)
            writeLe32(tag, w1 and 0xffffffffL, 4)
            writeLe32(tag, w2 and 0xffffffffL, 8)
            writeLe32(tag, w3, 12)
            return tag
        }

        /**
         * Appends a leaf RouteEntry to the builder without changing its nesting stack, unlike
         * pushEntry.
         */
        @JvmStatic
        fun appendEntry(name: String, builder: EntryBuilder) {
            builder.append(RouteEntry(name, null))
        }

        /**
         * Builds the handler chain for [registration] and runs [block] on the result of
         * calling it with [input] inside a traced coroutine context. The call context is
         * always closed afterwards.
         */
        @JvmStatic
        suspend fun execute(
            registration: HookRegistration,
            handler: Handler,
            input: Any?,
            block: suspend (Any?) -> Any?,
        ): Any? {
            val pipeline = registration.pipeline
            val interceptors = registration.interceptors
            val context = registration.context
            val config = registration.config
            // One InvocationState is handed to the stages built below, so they all see the same
            // store, interceptors and config.
            val state = InvocationState()
            state.store = context
            state.interceptors = interceptors
            state.config = config
            // Registers the two phase steps and the default response step on the pipeline's
            // receive phase, in After order, on every call of execute.
            val receivePhase = pipeline.receivePhase
            val after = Order.After
            receivePhase.register(Phase(0), after)
            receivePhase.register(Phase(1, state), after)
            receivePhase.register(OrderedStep(DefaultResponseStep), after)
            // The chain is built from the innermost handler outward. A request therefore meets the
            // initialize phase, serializer, mutate phase, timeout and retry config, finalize phase
            // with signing, deserializer and receive phase, in that order, before reaching
            // handler.
            val received = Decorators.decorate(handler, receivePhase)
            val deserializing = TransformHandler(received, registration.deserializer, state)
            val signed = Decorators.decorate(
                SigningHandler(deserializing, state, pipeline.signingConfig, pipeline.signingProvider),
                pipeline.finalizePhase,
            )
            val retrying = Decorators.decorate(signed, ConfigInterceptor(pipeline.timeoutConfig, pipeline.retryConfig, state))
            val mutated = Decorators.decorate(PhaseAdapter(retrying, 1), pipeline.mutatePhase)
            val serializing = TransformHandler(mutated, registration.serializer, state)
            val initialized = Decorators.decorate(PhaseAdapter(serializing, 0), pipeline.initializePhase)
            val operationHandler = OperationHandler(initialized, state)
            val request = OperationRequest(context, input)
            val telemetry = registration.telemetry
            // checkNotNull throws IllegalStateException when the context lacks the service or
            // operation name.
            val serviceName = checkNotNull(context.getOrNull(RpcKeys.ServiceName))
            val operationName = checkNotNull(context.getOrNull(RpcKeys.OperationName))
            telemetry.provider.tracerProvider()
            telemetry.provider.contextManager()
            val rpcAttributes = AttributeUtils.mutableAttributes()
            rpcAttributes.set(AttributeKey("rpc.service"), serviceName)
            rpcAttributes.set(AttributeKey("rpc.method"), operationName)
            AttributeUtils.merge(AttributeUtils.toMutable(telemetry.attributes), rpcAttributes)
            // With service "Store" and operation "GetItem" this gives "Store.GetItem", which is
            // placed in the trace attributes under "rpc".
            val spanName = "$serviceName.$operationName"
            // Spans come from the no-op tracer, so every span is the shared no-op span.
            val span: Span = NoOpSpan
            val telemetryContext = TelemetryElement(telemetry.provider) +
                TraceAttributes(
                    mapOf(
                        "rpc" to spanName,
                        "sdkInvocationId" to AttributeUtils.required(context, AttributeKeys.invocationId),
                    ),
                )
            // Stores the metrics and the rpc attributes in the call context so that later stages
            // can read them.
            context.set(AttributeKeys.operationMetrics, telemetry.metrics)
            context.set(AttributeKeys.operationAttributes, rpcAttributes)
            // The CallRecord is added to the same interceptors list that was already assigned to
            // state.interceptors.
            interceptors.add(CallRecord(telemetry.metrics, serviceName, operationName))
            try {
                return try {
                    // Chooses the trace source. If the caller's telemetry has a context manager,
                    // DefaultTraceSource is used; otherwise the caller's existing TraceElement is
                    // kept, or nothing is added when there is none.
                    val current = coroutineContext[TelemetryElement]
                    val source: TraceSource? =
                        if (current?.provider?.contextManager() != null) DefaultTraceSource else null
                    val traceElement =
                        if (source != null) TraceElement(source) else (coroutineContext[TraceElement] ?: EmptyCoroutineContext)
                    val callContext = telemetryContext + TraceSpanElement(span) + traceElement
                    // block receives the operation's result and runs in the same traced context;
                    // its return value is what execute returns.
                    withContext(callContext) {
                        block(operationHandler.call(request))
                    }
                } catch (e: Exception) {
                    // CancellationException is an Exception, so it is caught here as well.
                    // Cancellation only marks the span as cancelled, while any other failure sets
                    // the error status and records the exception. Both are rethrown.
                    if (e is CancellationException) {
                        SpanUtils.setAttribute(span, "cancelled", true)
                    } else {
                        span.setStatus(SpanStatus.ERROR)
                        SpanUtils.recordException(span, e)
                    }
                    throw e
                }
            } finally {
                // Runs after success, failure or cancellation, so the cleanup hooks run and the
                // context's job is cancelled and joined before execute returns or rethrows.
                closeContext(context)
            }
        }

        /**
         * Takes the five bits starting at shift, giving a value in 0..31; for example, index 163
         * with shift 5 gives 163 shr 5 = 5, and 5 and 31 = 5.
         */
        @JvmStatic
        fun bufferIndex(index: Int, shift: Int): Int = (index shr shift) and 0x1f

        /** Checks [value] as one identifier, or, when [dotted], each of its dot-separated parts. */
        @JvmStatic
        fun isValidIdentifier(value: String?, dotted: Boolean): Boolean {
            // A null value always fails. When dotted is set, empty parts from "a..b" or a trailing
            // dot are passed to Identifiers.isValid like any other part.
            if (value != null) {
                if (!dotted) {
                    return Identifiers.isValid(value)
                }
                return value.split('.').all { Identifiers.isValid(it) }
            }
            return false
        }

        /** Reads four bytes at [offset] as an unsigned little-endian 32-bit value. */
        @JvmStatic
        fun readLe32(bytes: ByteArray, offset: Int): Long {
            // Masking each byte with 0xff undoes Java's sign extension, and the final mask keeps
            // the result in 0..2^32 - 1; bytes 01 00 00 80 give 0x80000001, which is 2147483649.
            val low = (bytes[offset].toInt() and 0xff) or
                ((bytes[offset + 1].toInt() and 0xff) shl 8) or
                ((bytes[offset + 2].toInt() and 0xff) shl 16)
            return (((bytes[offset + 3].toInt() and 0xff) shl 24) or low).toLong() and 0xffffffffL
        }

        /**
         * Runs SettingsLoader.load under the same span and trace-source choice as execute, but
         * adds no telemetry element and closes no call context.
         */
        @JvmStatic
        suspend fun loadTraced(platform: Platform): Any? {
            TelemetryLookup.providerOf(coroutineContext).tracerProvider()
            ContextBinder.bind(coroutineContext)
            // Spans come from the no-op tracer, so every span is the shared no-op span.
            val span: Span = NoOpSpan
            return try {
                val current = coroutineContext[TelemetryElement]
                val source: TraceSource? =
                    if (current?.provider?.contextManager() != null) DefaultTraceSource else null
                val traceElement =
                    if (source != null) TraceElement(source) else (coroutineContext[TraceElement] ?: EmptyCoroutineContext)
                withContext(TraceSpanElement(span) + traceElement) {
                    SettingsLoader.load(platform)
                }
            } catch (e: Exception) {
                // As in execute, cancellation only marks the span as cancelled, other failures
                // record the error on it, and the exception is always rethrown.
                if (e is CancellationException) {
                    SpanUtils.setAttribute(span, "cancelled", true)
                } else {
                    span.setStatus(SpanStatus.ERROR)
                    SpanUtils.recordException(span, e)
                }
                throw e
            }
        }

        /** Replaces a leading `~` in [path] with the user's home directory. */
        @JvmStatic
        fun expandHome(path: String, platform: Platform): String {
            // Paths without a leading tilde are returned unchanged, before any platform lookup.
            if (!path.trim().startsWith('~')) {
                return path
            }
            // Throws ClassCastException when the platform is not an EnvPlatform.
            val env = platform as EnvPlatform
            // On Windows or an unknown OS the order is HOME, USERPROFILE, HOMEDRIVE plus HOMEPATH
            // (only when both are set), then the user.home system property. Other systems try
            // HOME, then user.home.
            val home: String? = when (env.osInfo().family) {
                OsType.Unknown, OsType.Windows -> {
                    env.getenv("HOME")
                        ?: env.getenv("USERPROFILE")
                        ?: run {
                            val drive = env.getenv("HOMEDRIVE")
                            val homePath = env.getenv("HOMEPATH")
                            if (drive != null && homePath != null) drive + homePath else null
                        }
                        ?: System.getProperty("user.home")
                }
                else -> env.getenv("HOME") ?: System.getProperty("user.home")
            }
            if (home == null) {
                throw IllegalStateException("Unable to determine user home directory")
            }
            // Drops the first character and prefixes the home directory, so "~/notes" with home
            // "/home/me" gives "/home/me/notes".
            return home + path.substring(1)
        }

        /** Parses [url] into an endpoint, or returns null when it is missing or malformed. */
        @JvmStatic
        fun parseEndpoint(url: String?): ServerEndpoint? {
            if (url != null) {
                // Any parse exception becomes a null result rather than propagating.
                val parsed = try {
                    UrlParser.parse(ParsedUrl, url)
                } catch (e: Exception) {
                    return null
                }
                val scheme = parsed.scheme
                val port = parsed.port
                val host = parsed.host
                val builder = StringBuilder()
                builder.append(CursorUtils.hostText(host))
                // The port appears in the authority only when it differs from the scheme's default
                // port. For example, a scheme whose default is 443 gives "host" for port 443 but
                // "host:8443" for port 8443.
                if (port != scheme.defaultPort) {
                    builder.append(":$port")
                }
                val authority = builder.toString()
                val path = parsed.path.toString()
                val schemeName = scheme.name
                // Both forms of the path are kept: "/v1" gives "/v1/", and an empty path gives
                // "/".
                val pathWithSlash = if (path.endsWith("/")) path else "$path/"
                val isIpHost = host is IpHostInfo
                return ServerEndpoint(schemeName, authority, path, pathWithSlash, isIpHost)
            }
            return null
        }

        /** Finds the `meta` table of an OpenType font and returns the root of its metadata block. */
        @JvmStatic
        @Throws(IOException::class)
        fun readMetadata(buffer: MappedByteBuffer): MetadataBlock {
            // Working on a duplicate leaves the caller's buffer position and byte order untouched.
            val data = buffer.duplicate()
            // The font header and table directory are big-endian; byte order changes only once the
            // emoji data is reached.
            data.order(ByteOrder.BIG_ENDIAN)
            (data as Buffer).position(data.position() + 4)
            // Read after skipping the 4-byte version; more than 100 tables is treated as
            // unreadable.
            val tableCount = data.short.toInt() and 0xffff
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (data as Buffer).position(data.position() + 6)
            // Skips the rest of the offset-table header, so the next read is the first 16-byte
            // table record.
            var index = 0
            var tableIndex = 0
            var metaOffset = -1L
            while (tableIndex < tableCount) {
                val tag = data.int
                (data as Buffer).position(data.position() + 4)
                // Each record holds tag, checksum, offset and length; the checksum and length are
                // skipped.
                val tableOffset = data.int.toLong() and 0xffffffffL
                (data as Buffer).position(data.position() + 4)
                // 'meta' table tag
                if (1835365473 == tag) {
                    metaOffset = tableOffset
                    break
                }
                tableIndex++
            }
            // A font with no meta table falls through to the IOException at the end.
            if (metaOffset != -1L) {
                // The table offset is absolute, so the skip moves forward from the current
                // directory position to the start of the meta table.
                val skip = (metaOffset - data.position()).toInt()
                (data as Buffer).position(data.position() + skip)
                (data as Buffer).position(data.position() + 12)
                // Read after skipping the meta table's 12 header bytes; each data map that follows
                // holds tag, offset and length.
                val entryCount = data.int.toLong() and 0xffffffffL
                while (index < entryCount) {
                    val tag = data.int
                    val dataOffset = data.int.toLong() and 0xffffffffL
                    data.int
                    // 'Emji' or 'emji' entry tags
                    if (1164798569 != tag && 1701669481 != tag) {
                        // Non-emoji maps are skipped, and their length, already read, is
                        // discarded.
                        index++
                        continue
                    }
                    (data as Buffer).position((dataOffset + metaOffset).toInt())
                    // The map offset is relative to the meta table, which is why metaOffset is
                    // added when seeking.
                    val block = MetadataBlock()
                    // The emoji block's own offsets are little-endian. Its first int is the offset
                    // from the current position to the root, and the table start is the root minus
                    // the int stored at the root.
                    data.order(ByteOrder.LITTLE_ENDIAN)
                    val rootOffset = data.getInt(data.position())
                    val root = data.position() + rootOffset
                    block.buffer = data
                    block.position = root
                    block.tableStart = root - data.getInt(root)
                    block.tableSize = (block.buffer as ByteBuffer).getShort(block.tableStart)
                    return block
                }
            }
            throw IOException("Cannot read metadata.")
        }

        /** Reads the rows of a `PRAGMA foreign_key_list` result, sorted. */
        @JvmStatic
        fun readForeignKeyColumns(statement: SqlStatement): List<ForeignKeyEntry> {
            // Rows are read in the order step returns them, and the list is then put in
            // ForeignKeyEntry's natural order.
            val idColumn = CursorUtils.columnIndexOf(statement, "id")
            val seqColumn = CursorUtils.columnIndexOf(statement, "seq")
            val fromColumn = CursorUtils.columnIndexOf(statement, "from")
            val toColumn = CursorUtils.columnIndexOf(statement, "to")
            return buildList {
                while (statement.step()) {
                    val id = statement.getLong(idColumn).toInt()
                    val seq = statement.getLong(seqColumn).toInt()
                    val from = statement.getText(fromColumn)
                    val to = statement.getText(toColumn)
                    add(ForeignKeyEntry(from, id, seq, to))
                }
            }.sorted()
        }

        /** Reads index [name] via `PRAGMA index_xinfo`, or returns null when its columns are missing. */
        @JvmStatic
        fun readIndex(connection: SqlConnection, name: String, unique: Boolean): IndexInfo? {
            val statement = connection.prepare("PRAGMA index_xinfo(`$name`)")
            // use closes the statement on every exit, including the early null return.
            statement.use {
                val seqnoColumn = CursorUtils.columnIndexOf(statement, "seqno")
                val cidColumn = CursorUtils.columnIndexOf(statement, "cid")
                val nameColumn = CursorUtils.columnIndexOf(statement, "name")
                val descColumn = CursorUtils.columnIndexOf(statement, "desc")
                if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
                    return null
                }
                val columnsBySeq = LinkedHashMap<Int, String>()
                val ordersBySeq = LinkedHashMap<Int, String>()
                while (statement.step()) {
                    // Negative cid marks key columns that are not table columns.
                    if (statement.getLong(cidColumn).toInt() < 0) {
                        continue
                    }
                    // A nonzero desc flag means the key column sorts descending.
                    val seq = statement.getLong(seqnoColumn).toInt()
                    val columnName = statement.getText(nameColumn)
                    val order = if (statement.getLong(descColumn) > 0L) "DESC" else "ASC"
                    columnsBySeq[seq] = columnName
                    ordersBySeq[seq] = order
                }
                // Sorting by seqno puts columns and orders in index key order whatever order the
                // rows arrived in; a repeated seqno keeps the last row's values.
                val columns = columnsBySeq.entries.sortedBy { it.key }.map { it.value }.toList()
                val orders = ordersBySeq.entries.sortedBy { it.key }.map { it.value }.toList()
                return IndexInfo(name, unique, columns, orders)
            }
        }

        /**
         * Passes an identity block, so the operation's result is returned unchanged.
         */
        @JvmStatic
        suspend fun executeDefault(registration: HookRegistration, handler: Handler, input: Any?): Any? =
            execute(registration, handler, input) { it }

        /** Opens a new entry one level below the current one, taking over the pending attributes. */
        @JvmStatic
        fun pushEntry(name: String, builder: EntryBuilder) {
            // The first entry on an empty stack gets depth 0; each later one gets its parent's
            // depth plus 1.
            val pending = builder.pendingAttributes
            val stack = builder.stack
            val parent = stack.lastOrNull()
            val depth = parent?.depth ?: -1
            val entry = NamedEntry(depth + 1, RouteEntry(name, null), pending)
            pending.clear()
            if (parent != null) {
                parent.children.add(ChildLink(entry))
            }
            // The new entry becomes the top of the stack, so later pushEntry calls nest under it
            // until it is removed.
            stack.addLast(entry)
        }

        /**
         * Null input, an empty or reversed range, or an end past the string's length gives null.
         * With fromEnd the range counts from the end: "abcdef" with start 1 and end 3 gives "de",
         * and "bc" without fromEnd.
         */
        @JvmStatic
        fun substringRange(s: String?, start: Int, end: Int, fromEnd: Boolean): String? {
            val r = s ?: return null
            if (start >= end || end > r.length) return null
            return if (fromEnd) r.substring(r.length - end, r.length - start) else r.substring(start, end)
        }

        /** Writes the low 32 bits of [value] into [bytes] at [offset], little-endian. */
        @JvmStatic
        fun writeLe32(bytes: ByteArray, value: Long, offset: Int) {
            // Writes exactly four bytes, lowest first, and ignores higher bits; 0x11223344 is
            // stored as 44 33 22 11.
            var remaining = value
            var i = 0
            while (i < 4) {
                bytes[offset + i] = (0xffL and remaining).toInt().toByte()
                i++
                remaining = remaining shr 8
            }
        }

        @JvmStatic
        fun encodeValue(value: String): String = ValueEncoder.encode(value)

        /**
         * Passes only when actual is non-null and equals expected. Receiving fewer bytes than
         * expected adds the hint about an early close; a null count or extra bytes gives the plain
         * message.
         */
        @JvmStatic
        fun checkContentLength(expected: Long, actual: Long?) {
            if (actual == null || expected != actual) {
                if (actual != null && expected > actual) {
                    throw EOFException(
                        "Expected $expected bytes but received $actual bytes." +
                            " The connection may have been closed prematurely.",
                    )
                }
                throw EOFException("Expected $expected bytes but received $actual bytes.")
            }
        }

        /** Scrambles the bits of [hash]. */
        @JvmStatic
        fun smearHash(hash: Int): Int =
            (Integer.rotateLeft((hash * -862048943L).toInt(), 15) * 461845907L).toInt()
    }
}
