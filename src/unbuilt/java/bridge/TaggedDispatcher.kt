package bridge

import B.Y_2
import B5.B_2
import B5.E_2
import B5.u_2
import B7.h_2
import B9.n_2
import D1.j_2
import D6.i_2
import E5.g_2
import H.o_2
import H6.D_2
import I.H_2
import I.V_2
import I.W_2
import I.Z_2
import J1.l_2
import J2.d_2
import Q.U_2
import Q.q_2
import Q1.K_2
import Q1.d0_2
import Q1.e0_2
import W6.e_2
import W6.m_2
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.RemoteException
import android.provider.Settings
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import androidx.credentials.exceptions.CreateCredentialException
import app.traced.core.DeviceIssue
import app.traced.core.FeatureSettings
import app.traced.core.ProtectionFeature
import app.traced.model.KeyValuePair
import app.trace.core.b0_2
import ca.o0_2
import com.scottyab.rootbeer.RootBeerNative
import config.ConfigManager
import app.traced.risk.r_2
import integrity.IntegrityResultListener
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException
import java.util.Optional
import java.util.Scanner
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.function.Consumer
import java.util.regex.Pattern
import q0.s_2
import q0.t_2
import report.IssueReporter
import scan.DeviceScanCallback
import scan.ScanClock
import scan.ScanPreferences
import app.parsing.w_2

/**
 * Shared implementation of several callbacks; [tag] selects the behaviour and [obj] holds the target.
 */
class TaggedDispatcher(@JvmField val tag: Int, @JvmField var obj: Any?) :
    u_2,
    h_2,
    n7.c_2,
    n7.f_2,
    j_2,
    l_2,
    I2.b_2,
    g_2,
    t_2,
    t5.g_2,
    V7.c_2,
    H6.l_2 {

    /**
     * The marker argument is ignored; the target starts out null.
     */
    constructor(tag: Int, marker: Boolean) : this(tag, null)

    constructor(owner: E6.o_2, holder: H6.j_2) : this(11, owner)

    constructor(client: W6.c_2, request: B6.e_2) : this(27, request)

    constructor(config: Q4.e_2) : this(22, config)

    constructor(config: K4.b_2) : this(16, config)

    constructor(config: X3.f_2) : this(29, config)

    constructor(context: Context) : this(4, ScanPreferences(context, 0))

    constructor(staticMetadata: y4.b_2) : this(1, staticMetadata)

    /**
     * The tag picks the initial target: 3 gets 16 null slots, 9 an empty list, 14 null, and any
     * tag without a case an empty HashSet.
     */
    constructor(tag: Int) : this(
        tag,
        when (tag) {
            3 -> X.e_2(arrayOfNulls<C.f_2>(16))
            5 -> D0.b_2()
            9 -> ArrayList<Any?>()
            14 -> null
            21 -> ca.d0_2.c(e0_2.b)
            else -> HashSet<Any?>()
        }
    )

    constructor(openHelper: d_2) : this(15, openHelper)

    constructor(text: EditText) : this(28, w_2(text))

    /**
     * A result of 16 counts as not set, so the lookup moves on to the U_2 value and then to the
     * s_2 value, which is returned whatever it holds.
     */
    override fun a(): Long {
        val node = obj as q_2
        val color = node.L.a()
        if (color != 16L) return color
        val localColor = I0.j_2.h(node, Q.V_2.a) as U_2?
        if (localColor != null) {
            val value = localColor.a
            if (value != 16L) return value
        }
        return (I0.j_2.h(node, Q.k.a) as s_2).a
    }

    @Throws(RemoteException::class)
    override fun accept(client: Any?, completionSource: Any?) {
        val apiClient: J6.c_2 = client as e_2
        val taskSource = completionSource as n7.g_2
        val callback = W6.b_2(1, taskSource)
        val service: W6.a_2 = apiClient.i() as m_2
        val request = obj as B6.e_2
        // The binder callback is written before the request, and that order is the parcel layout
        // read on the other side.
        val parcel = service.b()
        W6.h_2.a
        parcel.writeStrongBinder(callback)
        W6.h_2.c(parcel, request)
        service.j(parcel, 1)
    }

    override fun b(e: Any) {
        e as CreateCredentialException
        val continuation = obj as Z9.g_2
        // Resumes only while v() is true.
        if (continuation.v()) {
            continuation.resumeWith(Result.failure(e))
        }
    }

    override fun c(fileName: String): I2.a_2 {
        val dbRef = obj as d_2
        val databaseName = dbRef.databaseName
        // A null database name means an in-memory database, so only ":memory:" is accepted.
        if (databaseName == null) {
            if (fileName != ":memory:") {
                throw IllegalArgumentException(
                    "This driver is configured to open an in-memory database but a file-based named '" +
                        fileName + "' was requested."
                )
            }
        } else if (databaseName != fileName &&
            databaseName.substringAfterLast('/', databaseName) != fileName.substringAfterLast('/', fileName)
        ) {
            throw IllegalArgumentException(
                "This driver is configured to open a database named '" + dbRef.databaseName + "' but '" +
                    fileName + "' was requested."
            )
        }
        return L2.a_2(dbRef.T())
    }

    override fun d(): Any {
        val context = ((obj as i_2).t as J1.p_2).s
        return U7.i_2(context)
    }

    /**
     * A zero fling returns false without stopping a running scroll; any other value first stops
     * it, then flings.
     */
    override fun e(velocityY: Float): Boolean {
        if (velocityY == 0.0f) return false
        m()
        (obj as NestedScrollView).j(velocityY.toInt())
        return true
    }

    override fun f(): Boolean = true

    override fun g(): Float =
        -(obj as NestedScrollView).verticalScrollFactorCompat

    override fun h(input: Any?, context: H5.d_2): Any? {
        val original = obj as y4.b_2
        val operation = input as B_2
        val attributes = operation.a
        val request = operation.b
        // Extra metadata on the operation is merged into a copy; the original stays unchanged.
        val extraMetadata = attributes.d(B4.a_2.c) as B4.a_2?
        val metadata = if (extraMetadata != null) {
            val current = original.h
            val merged = B4.a_2(B9.B_2.U(current.a, extraMetadata.a), n_2.r0(current.b, extraMetadata.b))
            y4.b_2(original.a, original.b, original.c, original.d, original.e, original.f, original.g, merged)
        } else {
            original
        }
        val requestBuilder = request as C5.b_2
        val headers = requestBuilder.c
        val sdkMetadata = metadata.a
        val additional = metadata.h
        val features = additional.b
        val customMetadata = additional.a
        // The order of the entries here is the order of the parts in the User-Agent header.
        val userAgent = buildList<Any?> {
            add(sdkMetadata)
            // The "internal" key only adds "md/internal" and is left out of the custom pairs
            // below.
            if (customMetadata != null && customMetadata.containsKey("internal")) {
                add("md/internal")
            }
            add(y4.d_2.b("ua", "2.1", null))
            add(metadata.b)
            add(metadata.c)
            add(metadata.d)
            val language = metadata.e
            if (language != null) {
                add(language)
            }
            // Nothing is collected from the feature list here; it is only walked.
            if (features != null) {
                val matching = ArrayList<Any?>()
                val size = features.size
                for (index in 0 until size) {
                    features.get(index)
                }
                for (item in matching) {
                    add(item)
                }
            }
            val appId = metadata.g
            if (appId != null) {
                add(y4.d_2.b("app", appId, null))
            }
            if (features != null) {
                val matching = ArrayList<Any?>()
                val size = features.size
                for (index in 0 until size) {
                    features.get(index)
                }
                for (item in matching) {
                    add(item)
                }
            }
            val framework = metadata.f
            if (framework != null) {
                add(framework)
            }
            if (customMetadata != null) {
                val filtered = LinkedHashMap<Any?, Any?>()
                for (entry in customMetadata.entries) {
                    if (entry.key as String != "internal") {
                        filtered[entry.key] = entry.value
                    }
                }
                @Suppress("UNCHECKED_CAST")
                add(
                    filtered.entries.joinToString(
                        " ",
                        transform = h0.l_2(18) as (MutableMap.MutableEntry<Any?, Any?>) -> CharSequence
                    )
                )
            }
        }
        headers.q(userAgent.joinToString(" "), "User-Agent")
        // This header gets only the SDK part, not the full User-Agent list.
        requestBuilder.c.q(sdkMetadata.toString(), "x-amz-user-agent")
        return operation
    }

    override fun i(action: Any?): n7.n_2 {
        val settings = action as M8.c_2?
        val holder = obj as w_2
        // A null settings value returns a finished task and touches nothing in the store.
        if (settings == null) {
            return b0_2.j(null)
        }
        val store = holder.u as E8.n_2
        E8.n_2.a(store)
        store.m.r(null, store.e.a)
        store.q.c(null)
        return b0_2.j(null)
    }

    override fun j(task: n7.n_2) {
        (obj as CountDownLatch).countDown()
    }

    override suspend fun k(signingRequest: t5.i_2) {
        val identity = signingRequest.b
        val request = signingRequest.a
        val sessionIdentity = identity as? c5.d_2
        val sessionToken = if (sessionIdentity == null) null else (sessionIdentity as c5.e_2).c
        // A missing session identity and a missing token both fail here, before any header is set.
        if (sessionToken == null) {
            throw IllegalStateException("No session token found on identity, required for S3 Express")
        }
        org.slf4j.helpers.j_2.o(request, "X-Amz-S3session-Token", sessionToken)
        val attributes = a.a_2.K(signingRequest.c)
        attributes.a(d5.f_2.m, true)
        val signer = obj as Z0.g_2
        signer.k(t5.i_2(request, signingRequest.b, attributes))
        // The security-token entry is removed only after the signer has run.
        @Suppress("UNCHECKED_CAST")
        (signingRequest.a.c.a_3 as MutableMap<Any?, Any?>).remove("X-Amz-Security-Token")
    }

    override fun l(schemeId: String): E5.c_2 =
        when (tag) {
            // Tag 16 and any tag without its own case accept only sigv4 and noAuth; any other
            // scheme throws.
            16 -> if (schemeId == "aws.auth#sigv4") (obj as K4.b_2).x
                  else if (schemeId == "smithy.api#noAuth") t5.d_2.s
                  else throw IllegalStateException(("auth scheme ".plus(b5.b_2.a(schemeId)).plus(" not configured for client")).toString())
            22 -> {
                val client = obj as Q4.e_2
                // Both sigv4 and sigv4a give the same y scheme.
                when (schemeId) {
                    "aws.auth#sigv4"         -> client.y
                    "aws.auth#sigv4a"        -> client.y
                    "aws.auth#sigv4s3express" -> client.F
                    else -> throw IllegalStateException(("auth scheme ".plus(b5.b_2.a(schemeId)).plus(" not configured for client")).toString())
                }
            }
            else -> if (schemeId == "aws.auth#sigv4") (obj as X3.f_2).x
                    else if (schemeId == "smithy.api#noAuth") t5.d_2.s
                    else throw IllegalStateException(("auth scheme ".plus(b5.b_2.a(schemeId)).plus(" not configured for client")).toString())
        }

    override fun m() {
        val scrollView = obj as NestedScrollView
        scrollView.v.abortAnimation()
    }

    fun applyOffset(value: P7.d_2): P7.d_2 {
        // A j_2 value is returned as is; anything else is wrapped with the negated j() offset.
        if (value is P7.j_2) {
            return value
        }
        return P7.b_2(-(obj as P7.i_2).j(), value)
    }

    fun clampVelocity(v: Long): Long {
        val tracker = obj as D0.b_2
        // Each component must be above zero; NaN fails this test as well.
        if (!(d1.p_2.b(v) > 0.0f) || !(d1.p_2.c(v) > 0.0f)) {
            F0.a_2.b("maximumVelocity should be a positive value. You specified=" + d1.p_2.f(v))
        }
        return c6.o_2.d(tracker.a.b(d1.p_2.b(v)), tracker.b.b(d1.p_2.c(v)))
    }

    override fun onResult(result: Any) {
        result as J1.c_2
        val continuation = obj as Z9.g_2
        if (continuation.v()) {
            continuation.resumeWith(Result.success(result))
        }
    }

    fun cancelRequests(cc: CancellationException) {
        val requests = obj as X.e_2
        val size = requests.u
        // The continuations are copied out first, so cancelling never runs while the loop still
        // reads the list.
        val continuations = arrayOfNulls<Z9.f_2>(size)
        for (index in 0 until size) {
            continuations[index] = (requests.s[index] as C.f_2).b
        }
        for (index in 0 until size) {
            continuations[index]!!.cancel(cc)
        }
        if (requests.u == 0) {
            return
        }
        E.a_2.c("uncancelled requests present")
    }

    fun encode(value: Any?): String {
        // An IOException is swallowed, and whatever was written up to then is returned.
        val writer = StringWriter()
        try {
            val encoder = obj as T8.d_2
            val encoderContext = T8.e_2(writer, encoder.a, encoder.b, encoder.c, encoder.d)
            encoderContext.h(value)
            encoderContext.j()
            encoderContext.b.flush()
        } catch (ignored: IOException) {
        }
        return writer.toString()
    }

    fun checkDeviceIntegrity(context: Context, consumer: Consumer<Any?>) {
        val scanPreferences = obj as ScanPreferences
        scanPreferences.preferences.edit().putInt("app.traced.reports.indicator_numerator_device", 0).apply()
        val preferences = scanPreferences.preferences
        preferences.edit().putString("app.traced.scans.device_scan_started", ScanClock.now()).apply()
        if (!preferences.getBoolean("app.traced.config.deviceprotection_enabled", true)) {
            val disabled = ArrayList<Any?>()
            disabled.add(KeyValuePair("null", false))
            consumer.accept(disabled)
        }
        val results = ArrayList<Any?>()
        val reporter = IssueReporter.getInstance()
        val rootChecker = J1.p_2(context, false)
        val rootAppPackages = Arrays.asList(*x9.a_2.a)
        // The checks run in order and the first hit ends the block with true.
        val rooted = run detection@{
            if (rootChecker.c(ArrayList(rootAppPackages))) return@detection true
            val dangerousPackages = ArrayList<Any?>()
            dangerousPackages.addAll(Arrays.asList(*x9.a_2.b))
            if (rootChecker.c(dangerousPackages) || J1.p_2.a("su")) return@detection true

            // Build properties that only rooted or debug builds set
            val dangerousProps = HashMap<String, String>()
            dangerousProps["ro.debuggable"] = "1"
            dangerousProps["ro.secure"] = "0"
            val propLines: Array<String>? = try {
                val inputStream = Runtime.getRuntime().exec("getprop").inputStream
                if (inputStream != null) {
                    Pattern.compile("\n").split(Scanner(inputStream).useDelimiter("\\A").next())
                } else {
                    null
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
                null
            }
            var badProps = false
            if (propLines != null) {
                for (line in propLines) {
                    for (key in dangerousProps.keys) {
                        // A getprop line looks like "[ro.secure]: [0]"; the key and the bracketed
                        // value must both be on the same line.
                        if (line.contains(key)) {
                            val badValue = "[" + dangerousProps[key] + "]"
                            if (line.contains(badValue)) {
                                StringBuilder().append(key).append(" = ").append(badValue).append(" detected!")
                                P4.b_2.i()
                                badProps = true
                            }
                        }
                    }
                }
            }
            if (badProps) return@detection true

            // System paths that should never be mounted read-write
            val mountLines: Array<String>? = try {
                val inputStream = Runtime.getRuntime().exec("mount").inputStream
                if (inputStream != null) {
                    Pattern.compile("\n").split(Scanner(inputStream).useDelimiter("\\A").next())
                } else {
                    null
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
                null
            }
            var writablePaths = false
            if (mountLines != null) {
                for (line in mountLines) {
                    // For "dev on /system type ext4 (rw,seclabel)" field 2 is "/system" and field
                    // 5 is "(rw,seclabel)".
                    val fields = Pattern.compile(" ").split(line)
                    // Lines with fewer than 6 fields are logged and skipped.
                    if (fields.size < 6) {
                        P4.b_2.c("Error formatting mount line: " + line)
                    } else {
                        val mountPoint = fields[2]
                        var options = fields[5]
                        // Only the first 7 entries of the path list are checked.
                        for (index in 0 until 7) {
                            val path = x9.a_2.d[index]
                            if (mountPoint.equals(path, ignoreCase = true)) {
                                options = options.replace("(", "").replace(")", "")
                                for (option in Pattern.compile(",").split(options)) {
                                    if (option.equals("rw", ignoreCase = true)) {
                                        StringBuilder().append(path)
                                            .append(" path is mounted with rw permissions! ").append(line)
                                        P4.b_2.i()
                                        writablePaths = true
                                        // The break leaves only the option loop; the rest of the
                                        // paths are still checked.
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (writablePaths) return@detection true

            val tags = Build.TAGS
            if (tags != null && tags.contains("test-keys")) return@detection true

            // "which su" finds an su binary on the PATH
            val suFound = run suCheck@{
                var process: Process? = null
                val found = try {
                    process = Runtime.getRuntime().exec(arrayOf("which", "su"))
                    // Any line of output counts as su being found.
                    BufferedReader(InputStreamReader(process.inputStream)).readLine() != null
                } catch (e: Throwable) {
                    process?.destroy()
                    return@suCheck false
                }
                process?.destroy()
                found
            }
            if (suFound) return@detection true

            val nativeRoot: Boolean
            if (!RootBeerNative.a) {
                P4.b_2.c("We could not load the native library to test for root")
                nativeRoot = false
            } else {
                val paths = x9.a_2.a()
                val suPaths = arrayOfNulls<String>(paths.size)
                for (index in paths.indices) {
                    // Each search path gets "su" appended, so the paths are expected to end with a
                    // separator.
                    suPaths[index] = paths[index] + "su"
                }
                val rootBeerNative = RootBeerNative()
                nativeRoot = try {
                    rootBeerNative.setLogDebugMessages(true)
                    rootBeerNative.checkForRoot(suPaths) > 0
                } catch (e: UnsatisfiedLinkError) {
                    false
                }
            }
            nativeRoot || J1.p_2.a("magisk")
        }
        reporter.setIssue(context, DeviceIssue.DEVICE_ROOTED, rooted)

        // An error while probing the features counts as not ChromeOS.
        val isChromeOs = try {
            context.packageManager.hasSystemFeature("org.chromium.arc") ||
                context.packageManager.hasSystemFeature("org.chromium.arc.device_management")
        } catch (e: Exception) {
            false
        }
        val passwordProtected: Optional<Boolean>
        if (!isChromeOs) {
            val deviceSecure = (context.getSystemService("keyguard") as KeyguardManager).isDeviceSecure
            reporter.setIssue(context, DeviceIssue.DEVICE_PASSWORD_PROTECTED, deviceSecure)
            passwordProtected = Optional.of(deviceSecure)
        } else {
            // On ChromeOS no password issue is reported and the result is left empty.
            passwordProtected = Optional.empty()
        }

        context.getSharedPreferences("app.traced", 0)
        val isChromeOsForVersion = try {
            context.packageManager.hasSystemFeature("org.chromium.arc") ||
                context.packageManager.hasSystemFeature("org.chromium.arc.device_management")
        } catch (e: Exception) {
            false
        }
        // Without a configured minimum, ChromeOS needs 125 and Android needs API 33
        var currentVersion = 33
        val minimumVersion: Int
        var unsupportedOs = true
        var versionError: Exception? = null
        // On ChromeOS the version is the number in Build.ID, so an ID starting "R125-" gives 125.
        if (isChromeOsForVersion) {
            minimumVersion = try {
                ConfigManager.getInstance()
                val configured = ConfigManager.getConfig(context).getChromeOSMinimumSupportedOSVersion()
                if (configured == 0) 125 else configured
            } catch (e: Exception) {
                versionError = e
                33
            }
            // If no ID matches, currentVersion stays 33, which is below the default minimum of 125
            // and so reports unsupported.
            if (versionError == null) {
                try {
                    val matcher = Pattern.compile("^R(\\d+)-").matcher(Build.ID)
                    if (matcher.find()) {
                        currentVersion = Integer.parseInt(matcher.group(1))
                    }
                } catch (e: Exception) {
                    versionError = e
                }
            }
        } else {
            // On Android the version is the SDK level, checked against 33 unless a minimum is
            // configured.
            minimumVersion = try {
                ConfigManager.getInstance()
                val configured = ConfigManager.getConfig(context).getAndroidMinimumSupportedOSVersion()
                if (configured == 0) 33 else configured
            } catch (e: Exception) {
                versionError = e
                33
            }
            if (versionError == null) {
                try {
                    currentVersion = Build.VERSION.SDK_INT
                } catch (e: Exception) {
                    versionError = e
                }
            }
        }
        if (versionError != null) {
            IssueReporter.getErrorLogger()
            IssueReporter.logError(versionError, context)
        }
        // If the config lookup fails, both values are 33, so the OS counts as supported.
        if (currentVersion >= minimumVersion) {
            unsupportedOs = false
        }
        reporter.setIssue(context, DeviceIssue.UNSUPPORTED_OS, unsupportedOs)

        val editor = context.getSharedPreferences("app.traced", 0).edit()
        context.getSharedPreferences("app.traced", 0)
        val feature = ProtectionFeature.SECURITY_PATCH
        FeatureSettings.getInstance()
        var notPatched: Boolean
        // When the feature is off, false is stored and no NOT_PATCHED issue is reported.
        if (!FeatureSettings.isEnabled(context, feature)) {
            editor.putBoolean("app.traced.device.notPatched", false).apply()
            notPatched = false
        } else {
            notPatched = false
            try {
                val locale = Locale.getDefault()
                val patchDate = SimpleDateFormat("yyyy-MM-dd", locale).parse(Build.VERSION.SECURITY_PATCH)
                val now = Date()
                val calendar = Calendar.getInstance()
                calendar.time = now
                // The cutoff is one month plus 196 days back from now; an older patch level counts
                // as not patched.
                calendar.add(Calendar.MONTH, -1)
                calendar.add(Calendar.DATE, -196)
                notPatched = patchDate.compareTo(calendar.time) < 0
                reporter.setIssue(context, DeviceIssue.NOT_PATCHED, notPatched)
            } catch (e: ParseException) {
                A8.e_2.a().b(e)
                e.printStackTrace()
            }
        }

        context.getSharedPreferences("app.traced", 0)
        // Only the exact setting "1" counts as enabled; a missing setting counts as disabled.
        val adbEnabled = "1" == Settings.Global.getString(context.contentResolver, "adb_enabled")
        reporter.setIssue(context, DeviceIssue.ADB_ENABLED, adbEnabled)
        val callback = DeviceScanCallback(
            this, results, rooted, passwordProtected, unsupportedOs, notPatched, adbEnabled, context, consumer
        )
        try {
            val client = j7.c_2.a(context)
            val builder = D_2.a()
            builder.b = 4201
            builder.d = r_2(client)
            client.d(0, builder.a()).b(IntegrityResultListener(reporter, callback, context, 1))
        } catch (e: Exception) {
            callback.accept(java.lang.Boolean.FALSE)
            A8.e_2.a().b(e)
        }
    }

    fun getState(): d0_2 = (obj as o0_2).value as d0_2

    fun register(operation: E_2) {
        val interceptors = operation.a.b as B5.h_2
        // The interceptor runs in the After phase.
        interceptors.c(B5.h_2(2, this), H5.e_2.After)
    }

    fun resumeAll() {
        val resumedLength = obj as X.e_2
        for (index in 0 until resumedLength.u) {
            (resumedLength.s[index] as C.f_2).b.resumeWith(Result.success(Unit))
        }
        // i() runs only after every continuation has been resumed.
        resumedLength.i()
    }

    /**
     * Loops until compare-and-set succeeds, so a concurrent update makes it recompute from the new
     * value.
     */
    fun updateState(newState: d0_2) {
        val my_st = obj as o0_2
        var current: Any?
        var sv: Any?
        do {
            current = my_st.value
            val currentState = current as d0_2?
            sv = currentState
            // W_2 and e0_2.b are always replaced; b_2 is replaced only by a state with a larger a;
            // K_2 is kept; any other type throws.
            if (if (sv is Q1.W_2) false else sv != e0_2.b) {
                if (sv !is Q1.b_2) {
                    if (sv !is K_2) {
                        throw NoWhenBranchMatchedException()
                    }
                } else if (newState.a > currentState!!.a) {
                    sv = newState
                }
            } else {
                sv = newState
            }
            // The state flow stores null as its own marker object
            val nullMarker = da.b_2.b
            // Both values are turned into the marker first, or the compare would never match a
            // stored null.
            if (current == null) current = nullMarker
            if (sv == null) sv = nullMarker
        } while (!my_st.k(current, sv))
    }

    fun disposeAll() {
        for (item in obj as List<*>) {
            (item as F5.B_2).g()
        }
    }

    companion object {
        @JvmField
        @Volatile
        var instance: TaggedDispatcher? = null

        @JvmStatic
        fun schedulePrefetch(dispatcher: TaggedDispatcher, index: Int): H_2 {
            val prefetchState = dispatcher.obj as H.t_2
            val snapshot = h0.t_2.e()
            val observer = snapshot?.e()
            // The observer is restored in the finally block, even if the read throws.
            val previous = h0.t_2.h(snapshot)
            // Read the layout info without recording a state read
            val layoutInfo = try {
                prefetchState.f.value as o_2
            } finally {
                h0.t_2.k(snapshot, previous, observer)
            }
            val prefetchHandler = prefetchState.p
            val constraints = layoutInfo.j
            val priorityFlag = prefetchState.d
            val measure = Y_2(index, layoutInfo)
            val state = prefetchHandler.c
            if (state != null) {
                val subcompose = prefetchHandler.b
                val scheduler = state.d as W_2
                val request = V_2(state, index, subcompose, measure)
                request.d = d1.a_2(constraints)
                // A b_2 scheduler batches requests and posts itself only once until its u flag is
                // cleared again.
                if (scheduler is I.b_2) {
                    // The priority flag becomes 1 when set and 0 when not.
                    scheduler.t.add(Z_2(if (priorityFlag) 1 else 0, request))
                    if (!scheduler.u) {
                        scheduler.u = true
                        scheduler.s.post(scheduler)
                    }
                } else {
                    scheduler.a(request)
                }
                E7.c_2.l("compose:lazy:schedule_prefetch:index", index)
                return request
            }
            // With no prefetch state, a shared placeholder handle is returned and nothing is
            // scheduled.
            return I.h_2.a
        }
    }
}
