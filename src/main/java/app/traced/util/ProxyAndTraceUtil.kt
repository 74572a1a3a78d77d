package app.traced.util

/* Not built: smithy-kotlin internals: the Scheme import I5.k (resolveProxyFromConfig, proxyFromSystemProperties); see README "Not built".
import I5.k
*/
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Trace
import android.util.Base64
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import app.traced.model.ml.malware.KeyFormatter
import app.traced.dispatch.TaggedDispatcher
import app.traced.logging.ErrorLogger
import aws.smithy.kotlin.runtime.ClientException
/* Not built: smithy-kotlin internals: the environment-provider imports (resolveProxyFromConfig, proxyFromSystemProperties); see README "Not built".
import d6.n_2
import d6.u_2
*/
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.ceil
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.util.Locale

/* Not built: smithy-kotlin internals: resolveProxyFromConfig / proxyFromSystemProperties (EnvironmentProxySelector over obfuscated Url/Scheme types); no app caller; see README "Not built".
/**
 * Resolves a proxy configuration for the supplied scheme from the
 * `<scheme>_proxy` / `<SCHEME>_PROXY` environment variables.
 */
fun resolveProxyFromConfig(environment: n_2, protocol: k): w5.o_2? {
    // The lowercase name is tried first, so it wins when both variables are set.
    val proxyEnvVariables = arrayOf(
        "${protocol.a.lowercase(Locale.ROOT)}_proxy",
        "${protocol.a.uppercase(Locale.ROOT)}_PROXY",
    )

    return proxyEnvVariables
        .filterNotNull()
        .firstNotNullOfOrNull { envVarName ->
            val envValue = (environment as u_2).a(envVarName)
            // A blank value counts as unset, and the next name is tried.
            if (envValue.isNullOrBlank()) {
                null
            } else {
                val proxy = try {
                    J5.n_2.b(J5.o_2.i, envValue)
                } catch (e: Exception) {
                    // A value that is present but can't be parsed throws instead of falling back
                    // to the other variable.
                    throw ClientException(
                        "Could not parse ${"$envVarName=\"$envValue\""} into a valid proxy URL",
                        e,
                    )
                }
                w5.o_2(proxy)
            }
        }
}

/**
 * Computes a proxy configuration for the supplied scheme by reading the
 * `<scheme>.proxyHost` and `<scheme>.proxyPort` JVM system properties.
 */
fun proxyFromSystemProperties(environment: n_2, protocol: k): w5.o_2? {
    val proxyHostnameSystemProperty = KeyFormatter.concat(StringBuilder(), protocol.a, ".proxyHost")
    val proxyPortSystemProperty = "${protocol.a}.proxyPort"
    // Blank properties count as absent. A port given without a host is ignored.
    val host = System.getProperty(proxyHostnameSystemProperty)?.takeIf { it.isNotBlank() }
    val rawPort = System.getProperty(proxyPortSystemProperty)?.takeIf { it.isNotBlank() }
    if (host == null) {
        return null
    }
    val httpScheme = k.d
    val proxyUrl = try {
        val pathSegments = ArrayList<Any?>()
        val percentEncoding = b6.g_2.h
        Q2.h_2.e(pathSegments, J5.u_2.t, percentEncoding::encodableFromDecoded)
        Q2.h_2.e(pathSegments, J5.v_2.t, percentEncoding::encodableFromEncoded)
        val queryBuilder = J5.g_2()
        val empty = b6.b_2.f
        val parsedHost = P4.A_2.o(host)
        // A non-numeric port throws here and is rethrown below with both property values.
        val port = rawPort?.toInt()
        // The proxy URL always uses scheme k.d, whatever protocol was requested. A missing port
        // falls back to that scheme's b.
        J5.o_2(
            httpScheme,
            parsedHost,
            port ?: httpScheme.b,
            J5.x_2(B9.n_2.y0(pathSegments), false),
            queryBuilder.c(),
            J5.y_2(empty, empty),
            null,
        )
    } catch (e: Exception) {
        throw ClientException(
            "Could not parse ${
                buildString {
                    append("${proxyHostnameSystemProperty}=\"$host\"")
                    if (rawPort != null) append(", ${proxyPortSystemProperty}=\"$rawPort\"")
                }
            } into a valid proxy URL",
            e,
        )
    }
    return w5.o_2(proxyUrl)
}
*/

@JvmField
var traceTagAppValue: Long = 0

@JvmField
var isTagEnabledMethod: Method? = null

fun isTracingEnabled(): Boolean =
    if (Build.VERSION.SDK_INT >= 29) {
        Trace.isEnabled()
    } else {
        // Before API 29, Trace.isTagEnabled is only reachable via reflection
        try {
            // The reflective lookups run once and are cached in the globals above. If a lookup
            // throws, the cache stays null and the lookup is retried on the next call.
            if (isTagEnabledMethod == null) {
                val traceClass: Class<*> = Trace::class.java
                val traceTagValue = traceClass.getField("TRACE_TAG_APP").getLong(null)
                traceTagAppValue = traceTagValue

                isTagEnabledMethod = traceClass.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
            }
            val isTraceEnabled =
                isTagEnabledMethod!!.invoke(null, traceTagAppValue)
            isTraceEnabled as Boolean
        } catch (e: Exception) {
            // Exceptions thrown inside isTagEnabled are unwrapped, and RuntimeExceptions are
            // rethrown unchanged. Failures to find the field or method yield false instead.
            if (e is InvocationTargetException) {
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                } else {
                    throw RuntimeException(cause)
                }
            }
            false
        }
    }

/**
 * For example, 2.1f ceils to 3.0f and rounds to 3.
 */
fun roundUpToInt(readCount: Float): Int = Math.round(ceil(readCount))

fun checkRadix(radix: Int) {
    // 2..36 covers digits 0-9 plus the 26 letters.
    require(radix in 2..36) { "radix $radix was not in valid range ${2..36}" }
}

/* Not built: Kotlin coroutines intrinsics internals: bindAwsServices / createCoroutineUnintercepted (obfuscated ContinuationImpl wrappers); no app caller; see README "Not built".
@Suppress("UNCHECKED_CAST")
fun <R, T> bindAwsServices(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
): Any? {
    val context = completion.context
    // An empty context gets a wrapper without a context, and any other context is passed into the
    // wrapper.
    val wrapped: G9.a_2 =
        if (context === EmptyCoroutineContext) F9.d_2(completion) else F9.e_2(completion, context)
    // A suspend R.() -> T can be invoked as a two-argument function that takes the receiver and a
    // continuation.
    return (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, wrapped as Continuation<T>)
}

fun <R, T> createCoroutineUnintercepted(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // A block that is already a G9.a_2 builds its own continuation through create.
    if (block is G9.a_2) return block.create(receiver, completion)
    val context = completion.context
    return if (context === EmptyCoroutineContext)
        F9.b_2(block, receiver, completion)
    else
        F9.c_2(completion, context, block, receiver)
}
*/

/**
 * Matches two characters, optionally ignoring case.
 *
 * Two characters are equal ignoring case when:
 *   - They are the same Char.
 *   - Their upper cases are the same.
 *   - The lower cases of their upper cases are the same.
 */
fun charsEqualIgnoreCase(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
    if (char1 == char2) return true
    if (!ignoreCase) return false

    val upperCaseChar1 = char1.uppercaseChar()
    val upperCaseChar2 = char2.uppercaseChar()
    // The second comparison matches characters whose uppercase forms differ but share a lowercase
    // form.
    return upperCaseChar1 == upperCaseChar2 || upperCaseChar1.lowercaseChar() == upperCaseChar2.lowercaseChar()
}

// Fast cube root: bit-level initial guess refined by two Newton steps
fun cbrtApprox(x: Float): Float {
    // The sign-extended raw bits are masked to their low 33 bits before the integer division by 3
    // gives the starting guess.
    val bits = x.toRawBits().toLong() and 0x1FFFFFFFFL
    val initialGuess = Float.fromBits((bits / 3).toInt() + 709952852)

    // This is a Newton step for y^3 = x, y - (y - x/y^2)/3. A guess of 2 for x = 8 stays 2.
    val improved = initialGuess - (initialGuess - x / (initialGuess * initialGuess)) * 0.33333334f

    return improved - (improved - x / (improved * improved)) * 0.33333334f
}

/* Not built: Compose UI focus internals: findFocusedNode, findActiveFocusTarget, getDefaultProvider, interceptedContinuation (Kotlin intrinsics; only caller SuspendingPointerInputScope is a library copy left out of the build), isFocusTargetAttached, findFocusedNodeRect; no app caller; see README "Not built".
fun findFocusedNode(node: o0.t_2): o0.t_2? {
    val owner = I0.j_2.t(node) as J0.w_2
    val focusOwner = owner.focusOwner as B5.J_2

    val focusedNode = focusOwner.f()

    // A focused node is returned only when its F_3 is true.
    return focusedNode?.takeIf { it.F_3 }
}

fun findActiveFocusTarget(node: o0.t_2): o0.t_2? {
    val isAttached = node.s.F_3
    if (isAttached) {
        if (!isAttached) {
            F0.a_2.b("visitChildren called on an unattached node")
        }
        // This is an explicit depth-first stack with an initial capacity of 16, so deep trees
        // cause no recursion.
        val branches = X.e_2(arrayOfNulls<j0.l_2>(16))
        val self = node.s
        val child = self.x
        if (child == null) {
            I0.j_2.b(branches, self)
        } else {
            branches.b(child)
        }
        while (true) {
            val size = branches.u
            if (size == 0) {
                return null
            }
            val popped: j0.l_2 = branches.m(size - 1)
            // When bit 0x400 is missing from v of the popped node, nothing in its chain can match,
            // so its children are pushed and the search goes one level deeper.
            if ((popped.v and 0x400) == 0) {
                I0.j_2.b(branches, popped)
                continue
            }
            var current: j0.l_2? = popped
            while (current != null) {
                // Only the first node in the chain whose u has bit 0x400 is examined, and the
                // break below stops the chain walk after it.
                if ((current.u and 0x400) != 0) {
                    var pending: X.e_2<j0.l_2>? = null
                    while (current != null) {
                        if (current is o0.t_2) {
                            if (current.s.F_3) {
                                when (current.r0()) {
                                    // The first attached node found in state Active, ActiveParent
                                    // or Captured is returned. Inactive nodes are skipped.
                                    o0.r_2.Active, o0.r_2.ActiveParent, o0.r_2.Captured -> return current
                                    o0.r_2.Inactive -> Unit
                                }
                            }
                        } else if ((current.u and 0x400) != 0 && current is I0.i_2) {
                            // A delegating node with exactly one matching delegate carries on with
                            // that delegate and allocates nothing. With two or more, the current
                            // node and every matching delegate go onto the pending stack.
                            var count = 0
                            var delegateChild: j0.l_2? = current.H
                            while (delegateChild != null) {
                                if ((delegateChild.u and 0x400) != 0) {
                                    count++
                                    if (count == 1) {
                                        current = delegateChild
                                    } else {
                                        if (pending == null) {
                                            pending = X.e_2(arrayOfNulls<j0.l_2>(16))
                                        }
                                        if (current != null) {
                                            pending.b(current)
                                            current = null
                                        }
                                        pending.b(delegateChild)
                                    }
                                }
                                delegateChild = delegateChild.x
                            }
                            if (count == 1) continue  // go on with the single matching delegate
                        }
                        // The next pending node is popped here, and null ends the walk of this
                        // chain.
                        current = I0.j_2.e(pending)
                    }
                    break
                }
                current = current.x
            }
        }
    }
    return null
}

fun U5.f_2.getDefaultProvider(): U5.g_2 {
    return U5.c_2.a.a as U5.g_2
}

/**
 * Returns the intercepted form of this continuation when it is a [G9.c_2]
 * that provides one, otherwise this continuation itself.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Continuation<T>.interceptedContinuation(): Continuation<T> =
    ((this as? G9.c_2)?.intercepted() as Continuation<T>?) ?: this

fun o0.t_2.isFocusTargetAttached(): Boolean {
    val root = z?.G ?: return false

    return root.G() && z?.G?.F() == true
}

fun findFocusedNodeRect(
    node: o0.t_2,
): p0.c_2 {
    if (node.F_3) {
        val coordinator = node.z
        if (coordinator != null) {
            val coordinates = G0.q_2.g(coordinator).takeIf { it.n() }
            if (coordinates != null) {
                return node.p0(coordinates)
            }
        }
    }
    // p0.c_2.e is returned when the node is not F_3, has no coordinator, or its coordinates fail
    // n().
    return p0.c_2.e
}
*/

/* Not built: navigationevent-compose internals: NavigationEventEffect / NavigationEventEffectImpl (obfuscated dispatcher-owner types); no app caller; see README "Not built".
/**
 * Registers a back-only navigation event handler for [state]; forward events stay disabled.
 */
@Composable
fun NavigationEventEffect(
    state: s2.f_2,
    isBackEnabled: Boolean,
    onBackCancelled: () -> Unit = {},
    onBack: () -> Unit,
) {
    NavigationEventEffectImpl(
        state = state,
        isForwardEnabled = false,
        onForwardCancelled = {},
        onForwardCompleted = {},
        isBackEnabled = isBackEnabled,
        onBackCancelled = onBackCancelled,
        onBackCompleted = onBack,
    )
}

@Composable
fun NavigationEventEffectImpl(
    state: s2.f_2,
    isForwardEnabled: Boolean,
    onForwardCancelled: () -> Unit,
    onForwardCompleted: () -> Unit,
    isBackEnabled: Boolean,
    onBackCancelled: () -> Unit,
    onBackCompleted: () -> Unit,
) {
    var dispatcherOwner: r2.d_2? = s2.b_2.a.current
    if (dispatcherOwner == null) {
        // Fall back to the owner stored as a tag on the nearest view up the hierarchy
        var view: View? = LocalView.current
        while (view != null) {
            // The tag is looked up on each ancestor in turn, and the walk stops at the first one
            // that holds an owner.
            dispatcherOwner = view.getTag(2131362739) as? r2.d_2
            if (dispatcherOwner != null) {
                break
            }
            view = Q2.h_2.l(view) as? View
        }
    }
    // This throws IllegalStateException when neither the composition local nor any view tag
    // supplies an owner.
    val owner = checkNotNull(dispatcherOwner) {
        "No NavigationEventDispatcher was provided via LocalNavigationEventDispatcherOwner"
    }
    val dispatcher = owner.navigationEventDispatcher

    // The handler is recreated only when state changes.
    val navHandler = remember(state) {
        s2.a_2(state.c.value, Z4.g_2(16, state))
    }

    // This runs after every successful composition and pushes the latest enabled flags and
    // callbacks into the handler.
    SideEffect(
        remember(isBackEnabled, onBackCancelled, navHandler, onBackCompleted, state) {
            s2.d_2(
                navHandler,
                isForwardEnabled,
                onForwardCancelled,
                onForwardCompleted,
                isBackEnabled,
                onBackCancelled,
                onBackCompleted,
                state,
            )
        }
    )

    // Registration is keyed on state, so a new state disposes the old registration.
    DisposableEffect(
        state,
        remember(navHandler, state, dispatcher) { C.h_2(state, navHandler, dispatcher, 6) },
    )
}
*/

/**
 * isWhitespace excludes non-breaking spaces such as U+00A0, and isSpaceChar adds them.
 */
fun isWhitespaceChar(char: Char): Boolean =
    Character.isWhitespace(char) || Character.isSpaceChar(char)

/* Not built: library internals: filterAvailableKeys (obfuscated entry type k2.f_2) and parseNonProxyHost (smithy-kotlin NonProxyHost); no app caller; see README "Not built".
/**
 * Returns the keys whose entries are present with both flags unset and that match [predicate].
 */
fun filterAvailableKeys(map: Map<String, k2.f_2?>, predicate: (String) -> Boolean): ArrayList<String> {
    // Null entries and entries with either flag set are dropped, and map iteration order is kept.
    val available = LinkedHashMap<String, k2.f_2?>()
    for ((key, value) in map) {
        if (value != null && !value.b && !value.c) {
            available[key] = value
        }
    }
    val result = ArrayList<String>()
    for (key in available.keys) {
        if (predicate(key)) {
            result.add(key)
        }
    }
    return result
}

/**
 * Parses a `host` or `host:port` entry of a non-proxy host list.
 */
fun parseNonProxyHost(value: String): w5.m_2 {
    // With limit 2, "host:8080" gives ("host", 8080). A non-numeric port throws
    // NumberFormatException.
    val parts = value.split(':', limit = 2)
    return when (parts.size) {
        1 -> w5.m_2(parts[0], null)
        2 -> w5.m_2(parts[0], parts[1].toInt())
        else -> throw IllegalStateException("invalid non proxy host: $value")
    }
}
*/

/**
 * Picks the theme style: the alternate style when the launch link or the stored
 * config requests it, otherwise one of two defaults.
 */
fun resolveThemeResId(context: Context, uri: Uri?): Int {
    var useAlternateTheme = false
    if (uri != null) {
        // Any decoding or JSON failure, including a missing segment or query, is reported and
        // treated as false.
        val requestedByLink = try {
            // The payload is Base64 JSON, in the last path segment for the app scheme, else in the query
            val bytes = if ("tracedapp" == uri.scheme) {
                Base64.decode(uri.lastPathSegment, 0)
            } else {
                Base64.decode(uri.query, 0)
            }
            JSONObject(String(bytes, StandardCharsets.UTF_8)).optBoolean("is_cs")
        } catch (e: Exception) {
            ErrorLogger.log(e)
            false
        }
        if (requestedByLink) {
            useAlternateTheme = true
        }
    }
    // The stored preference is read only when the link did not already ask for the alternate
    // theme.
    if (!useAlternateTheme &&
        context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getBoolean("app.traced.config.is_cybersmart", false)
    ) {
        useAlternateTheme = true
    }
    if (useAlternateTheme) {
        return 2132082702
    }
    TaggedDispatcher.getInstance()
    if (TaggedDispatcher.hasPurchaseToken(context)) {
        return 2132082705
    }
    return 2132082703
}

/* Not built: aws-sdk-kotlin STS internals: serializePolicyDescriptor (smithy serializer descriptors); no app caller; see README "Not built".
@Suppress("UNCHECKED_CAST")
fun serializePolicyDescriptor(serializer: O5.m_2, input: n4.g_2) {
    val arnDescriptor = O5.i_2(O5.l_2.i, B9.l_2.S0(arrayOf<O5.c_2>(P5.c_2("arn"))), 0)
    val objectDescriptor = z3.u_2(14)
    (objectDescriptor.u as LinkedHashSet<O5.c_2>).add(P5.c_2("PolicyDescriptorType"))
    objectDescriptor.i(arnDescriptor)
    val struct = serializer.b(O5.j_2(objectDescriptor))
    struct.e()
}
*/

// Scrambles a hash value with the MurmurHash3 block constants
fun mixHash(value: Int): Int =
    (Integer.rotateLeft((value * -862048943L).toInt(), 15) * 461845907L).toInt()
