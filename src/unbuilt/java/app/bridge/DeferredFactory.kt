/*
 * Lets one function value stand for many unrelated zero-argument computations: `invoke` casts the
 * captured `target` to the type that `kind` expects and returns the result. Results include opened
 * database handles and built configuration objects, log message strings, node updates that return
 * `Unit`, reflection checks, and a text form of an IPv6 address. A `target` of the wrong type for
 * the chosen kind fails with `ClassCastException` at the cast. Any kind outside 0 to 28 falls
 * through to the clock-skew message.
 */
package app.bridge

import android.app.Application
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.Z_2
import androidx.lifecycle.g_2
import androidx.lifecycle.m0_2
import androidx.lifecycle.z_2
import app.auth.CredentialsSource
import app.auth.SsoSessionSource
import app.auth.TokenSource
import app.cache.RefreshTask
import app.config.ServiceConfig
import app.config.ServiceConfigBuilder
import app.content.Payload
import app.credentials.SessionCredentials
import app.endpoints.Endpoint
import app.flow.ClosedMarker
import app.flow.ValueChannel
import app.http.CookieParser
import app.net.Ipv4Address
import app.net.Ipv6Address
import app.net.ZeroRun
import app.profile.ProfileCredentialsSource
import app.region.RegionSource
import app.role.AssumeRoleParameters
import app.signing.CanonicalRequest
import app.sqlite.DatabaseDriver
import app.sqlite.OpenHelper
import app.sqlite.OpenHelperConfig
import app.state.RegistryObserver
import app.state.RegistryOwner
import app.store.ApplicationServices
import app.text.LayoutHolder
import app.time.ClockSkew
import app.time.TimestampFormat
import app.ui.geometry.Size
import app.ui.input.GestureNode
import app.ui.input.GestureTarget
import app.ui.node.NodeUpdates
import app.ui.overscroll.OverscrollConfiguration
import app.ui.overscroll.OverscrollEffect
import app.ui.overscroll.OverscrollLocals
import app.ui.overscroll.OverscrollNode
import app.ui.shader.ShaderHolder
import app.ui.text.TextNode
import app.util.RefHolder
import app.window.ExtensionsLoader
import app.window.Version
import java.io.File
import java.lang.reflect.Modifier
import java.math.BigInteger

/** Deferred computations selected by [kind] over a single captured [target]. */
class DeferredFactory(val kind: Int, val target: Any?) : () -> Any?
{
    /**
     * The `offset` argument is not stored; this constructor only fixes `kind` at 23 for a gesture
     * target.
     */
    constructor(target: GestureTarget, offset: Long) : this(23, target)

    override fun invoke(): Any? = when (kind) {
        // Kind 0 opens the driver on the name ":memory:" instead of a file name taken from a
        // source.
        0 -> (target as DatabaseDriver).open(":memory:")
        1 -> {
            val source = target as DatabaseSource
            source.driver.open(source.fileName)
        }
        2 -> {
            val node = target as OverscrollNode
            // Reads the node's current overscroll configuration local, stores it on the node, and
            // then derives the effect from it.
            val configuration =
                NodeUpdates.currentValueOf(node, OverscrollLocals.CONFIGURATION) as OverscrollConfiguration?
            node.configuration = configuration
            // The effect is rebuilt from the configuration's context, density, color and padding.
            // It is cleared when the configuration is null, so the effect never outlives its
            // configuration.
            node.effect = if (configuration != null) {
                OverscrollEffect(configuration.context, configuration.density, configuration.color, configuration.padding)
            } else {
                null
            }
            Unit
        }
        3 -> "resolved endpoint: ${target as Endpoint}"
        4 -> (target as Array<*>).iterator()
        5 -> {
            // A `ClosedMarker` result is turned into null, so callers never receive the marker
            // itself.
            val value = (target as ValueChannel).poll()
            (if (value is ClosedMarker) null else value) as Payload?
        }
        6 -> "failed to resolve region from ${target as RegionSource}"
        7 -> {
            // Hands the lifecycle, through `a`, a new `RegistryObserver` built from 0 and the
            // owner itself.
            val owner: z_2 = target as RegistryOwner
            owner.lifecycle.a(RegistryObserver(0, owner))
            Unit
        }
        8 -> (target as LayoutHolder).current().value
        9 -> {
            // Kind 9 formats the address as text. Loopback and unspecified get fixed forms, an
            // IPv4-mapped address gets "::ffff:" plus its IPv4 form, and any other address gets
            // its longest zero run compressed. A scope id, if present, is appended after "%".
            val address = target as Ipv6Address
            val bytes = address.bytes
            val scopeId = address.scopeId
            val prefix = Ipv6Address.IPV4_MAPPED_PREFIX
            // An address starting with the mapped prefix carries an IPv4 address in its remaining bytes.
            val mapped = if (prefix.indices.all { bytes[it] == prefix[it] }) {
                // Only the bytes after the prefix, from `prefix.size` to the end, form the IPv4
                // address.
                Ipv4Address(bytes.sliceArray(prefix.size until bytes.size))
            } else {
                null
            }
            val text = when {
                address == Ipv6Address.LOOPBACK -> "::1"
                address == Ipv6Address.UNSPECIFIED -> "::"
                mapped != null -> "::ffff:$mapped"
                else -> {
                    val builder = StringBuilder()
                    // `longest = run` shares one object, so `longest` keeps growing along with the
                    // current run. A fresh `ZeroRun` on each non-zero segment leaves the recorded
                    // longest run untouched afterwards.
                    var run = ZeroRun()
                    var longest = ZeroRun()
                    val segments = address.segments
                    // Find the longest run of zero segments, which is written as "::".
                    for (index in segments.indices) {
                        if (segments[index] == 0.toUShort()) {
                            if (run.length == 0) {
                                run.start = index
                            }
                            run.length++
                            if (run.length > longest.length) {
                                longest = run
                            }
                        } else {
                            run = ZeroRun()
                        }
                    }
                    // A lone zero segment is not compressed. For [1,0,2,3,4,5,6,7], longest has
                    // length 1, so all eight segments are written out.
                    if (longest.length > 1) {
                        address.appendSegments(builder, 0 until longest.start)
                        builder.append("::")
                        address.appendSegments(builder, longest.start + longest.length until address.segments.size)
                    } else {
                        address.appendSegments(builder, 0..address.segments.size - 1)
                    }
                    builder.toString()
                }
            }
            // The scope suffix is added to every form, including "::1" and the mapped form.
            if (scopeId != null) "$text%$scopeId" else text
        }
        10 -> {
            val config = target as OpenHelperConfig
            val callback = config.callback
            val context = config.context
            val name = config.name
            // With a name and the no-backup flag, the database path becomes an absolute path under
            // `noBackupFilesDir`. Otherwise the name, which may be null, goes to the helper
            // unchanged.
            val helper: SQLiteOpenHelper = if (name != null && config.useNoBackupDirectory) {
                val absolutePath = File(context.noBackupFilesDir, name).absolutePath
                OpenHelper(context, absolutePath, RefHolder(14), callback)
            } else {
                OpenHelper(context, name, RefHolder(14), callback)
            }
            // The write-ahead logging flag is set on the helper before it is returned, so the
            // caller receives it already configured.
            helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
            helper
        }
        11 -> {
            val node = target as TextNode
            // The cached layout is dropped first, so the layout, draw and semantics passes that
            // follow do not reuse it.
            node.cachedLayout = null
            NodeUpdates.invalidateLayout(node)
            NodeUpdates.invalidateDraw(node)
            NodeUpdates.invalidateSemantics(node)
            true
        }
        12 -> ApplicationServices((target as Application).applicationContext)
        13 -> {
            val loader = target as ExtensionsLoader
            // `loadClass` and `getDeclaredMethod` throw if the provider class, the method or the
            // extensions class is absent. Only when all are found does the result depend on the
            // method being public and returning exactly `WindowExtensions`.
            val providerClass = loader.classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider")
            val getWindowExtensions = providerClass.getDeclaredMethod("getWindowExtensions")
            val extensionsClass = loader.classLoader.loadClass("androidx.window.extensions.WindowExtensions")
            getWindowExtensions.returnType == extensionsClass && Modifier.isPublic(getWindowExtensions.modifiers)
        }
        14 -> {
            val version = target as Version
            // Packs the version as major·2^64 + minor·2^32 + patch. For 1.2.3 this is
            // 18446744073709551616 + 8589934592 + 3, so larger majors always compare greater when
            // minor and patch fit in 32 bits.
            BigInteger.valueOf(version.major.toLong()).shiftLeft(32).or(BigInteger.valueOf(version.minor.toLong()))
                .shiftLeft(32).or(BigInteger.valueOf(version.patch.toLong()))
        }
        15 -> "Asynchronous refresh for ${(target as RefreshTask).key} failed."
        16 -> {
            val source = target as CredentialsSource
            val builder = ServiceConfigBuilder()
            // Builds a `ServiceConfig` carrying only the source's HTTP client and region; kind 20
            // does the same for a token source.
            builder.httpClient = source.httpClient
            builder.region = source.region
            ServiceConfig(builder)
        }
        17 -> {
            // A null expiration appears in the message as "null".
            val expiration = (target as SessionCredentials).expiration
            "obtained credentials from container metadata service; expiration=${expiration?.format(TimestampFormat.ISO_8601)}"
        }
        18 -> "Loading credentials from profile `${(target as ProfileCredentialsSource).activeProfile().name}`"
        19 -> "Assuming role `${(target as AssumeRoleParameters).roleArn}`"
        20 -> {
            val source = target as TokenSource
            val builder = ServiceConfigBuilder()
            builder.httpClient = source.httpClient
            builder.region = source.region
            ServiceConfig(builder)
        }
        21 -> "Attempting to load token using token provider for sso-session: `${(target as SsoSessionSource).sessionName}`"
        // A missing "Expires" header appears in the message as "null".
        22 -> "Failed to parse `expires`=\"${(target as CookieParser).headers.get("Expires") as String?}\" as a timestamp, setting it to `null`. The unparsed value is available in `expiresString`."
        23 -> {
            target as GestureTarget as GestureNode
            throw NullPointerException()
        }
        24 -> {
            (target as g_2).m = null
            Unit
        }
        25 -> Z_2.i(target as m0_2)
        26 -> {
            val size = (target as ShaderHolder).size
            if ((size.value as Size).packedValue != 9205357640488583168L && !Size.isEmpty((size.value as Size).packedValue)) {
                throw NullPointerException()
            }
            null
        }
        27 -> "Canonical request:\n${(target as CanonicalRequest).text}"
        // Kind 28 returns the captured target unchanged.
        28 -> target
        else -> "applying clock skew ${target as ClockSkew} to client"
    }
}
