/*
 * Runs a device-risk scan and also serves as a Tasks completion listener, with the meaning of obj
 * depending on which constructor built it: a CountDownLatch for onComplete, a ReportPrefs for
 * checkDeviceIntegrity. The scan resets a report counter and stamps its start time. It then
 * checks, in order, for root, screen lock, minimum OS version, security patch age and ADB,
 * recording each finding through RiskStateHelper. All findings go to a DeviceRiskReporter, which
 * SafetyNet's verify-apps query completes before the caller's consumer is reached.
 */
package bridge

import amplify.DateUtils
import amplify.DeviceRiskReporter
import amplify.ReportPrefs
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import app.traced.apk.RiskStateHelper
import app.traced.core.DeviceIssue
import app.traced.core.FeatureSettings
import app.traced.core.ProtectionFeature
import app.traced.device.WebProtectionHelper
import app.traced.model.PairofValues
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.scottyab.rootbeer.RootBeer
import com.scottyab.rootbeer.util.QLog
import integrity.IntegrityResultListener
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException
import java.util.Optional
import java.util.Scanner
import java.util.concurrent.CountDownLatch
import java.util.function.Consumer
import java.util.regex.Pattern

/**
 * Shared implementation of several callbacks; [tag] selects the behaviour and [obj] holds the target.
 */
class TaggedDispatcher(@JvmField val tag: Int, @JvmField var obj: Any?) :
    OnCompleteListener<Any?> {

    /**
     * The marker argument is ignored and obj stays null, so onComplete and checkDeviceIntegrity
     * would fail with a cast error until obj is assigned.
     */
    constructor(tag: Int, marker: Boolean) : this(tag, null)

    /**
     * Builds the form checkDeviceIntegrity needs, with tag 4 and a ReportPrefs as obj.
     */
    constructor(context: Context) : this(4, ReportPrefs(context, 0))

    /**
     * obj must be a CountDownLatch; the count drops whether the task succeeded or failed,
     * releasing a thread waiting on the latch.
     */
    override fun onComplete(task: Task<Any?>) {
        (obj as CountDownLatch).countDown()
    }

    /**
     * obj must be a ReportPrefs. When device protection is off, the consumer at once gets a
     * one-element list holding PairofValues("null", false); otherwise results reach it only
     * through DeviceRiskReporter.
     */
    fun checkDeviceIntegrity(context: Context, consumer: Consumer<Any?>) {
        val scanPreferences = obj as ReportPrefs
        scanPreferences.prefs.edit().putInt("app.traced.reports.indicator_numerator_device", 0).apply()
        val preferences = scanPreferences.prefs
        preferences.edit().putString("app.traced.scans.device_scan_started", DateUtils.nowIsoString()).apply()
        // A missing key counts as enabled, so protection is on by default.
        if (!preferences.getBoolean("app.traced.config.deviceprotection_enabled", true)) {
            val disabled = ArrayList<Any?>()
            disabled.add(PairofValues("null", false))
            consumer.accept(disabled)
            return
        }
        val results = ArrayList<Any?>()
        val reporter = RiskStateHelper.getInstance()
        val rootChecker = RootBeer(context)
        // Each check returns from the labelled block on its first positive result, so later and
        // more costly checks, such as the shell commands, run only when earlier ones found
        // nothing.
        val rooted = run detection@{
            if (rootChecker.detectRootManagementApps()) return@detection true
            if (rootChecker.detectPotentiallyDangerousApps() || rootChecker.checkForBinary("su")) return@detection true

            // Build properties that only rooted or debug builds set
            val dangerousProps = HashMap<String, String>()
            dangerousProps["ro.debuggable"] = "1"
            dangerousProps["ro.secure"] = "0"
            // The \A delimiter makes next() return the whole output at once, which is then split
            // into lines; empty output throws NoSuchElementException and, like an IOException,
            // yields null, so no props are flagged.
            val propLines: Array<String>? = try {
                val process = Runtime.getRuntime().exec("getprop")
                try {
                    val inputStream = process.inputStream
                    if (inputStream != null) {
                        Scanner(inputStream).use { Pattern.compile("\n").split(it.useDelimiter("\\A").next()) }
                    } else {
                        null
                    }
                } finally {
                    // Destroying in finally ends the child process even when reading fails.
                    process.destroy()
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
                        // For a line such as "[ro.secure]: [0]", the key matches and "[0]" is
                        // found, so badProps becomes true; "[ro.secure]: [1]" is not flagged.
                        if (line.contains(key)) {
                            val badValue = "[" + dangerousProps[key] + "]"
                            if (line.contains(badValue)) {
                                QLog.v(StringBuilder().append(key).append(" = ").append(badValue).append(" detected!"))
                                badProps = true
                            }
                        }
                    }
                }
            }
            if (badProps) return@detection true

            // System paths that should never be mounted read-write
            if (rootChecker.checkForRWPaths()) return@detection true

            // Builds signed with test keys rather than release keys report "test-keys" in
            // Build.TAGS.
            val tags = Build.TAGS
            if (tags != null && tags.contains("test-keys")) return@detection true

            // "which su" finds an su binary on the PATH
            val suFound = run suCheck@{
                var process: Process? = null
                // Any line of output from "which su" counts as a hit; any Throwable, including a
                // missing which binary, counts as not found.
                val found = try {
                    process = Runtime.getRuntime().exec(arrayOf("which", "su"))
                    BufferedReader(InputStreamReader(process.inputStream)).readLine() != null
                } catch (e: Throwable) {
                    process?.destroy()
                    return@suCheck false
                }
                process?.destroy()
                found
            }
            if (suFound) return@detection true

            // The last two checks decide the result when everything before them was negative.
            val nativeRoot = rootChecker.checkForRootNative()
            nativeRoot || rootChecker.checkForMagiskBinary()
        }
        reporter.updatePreference(context, DeviceIssue.DEVICE_ROOTED, rooted)

        // The ARC system features identify a ChromeOS device running Android apps; a failing
        // lookup falls back to the Android path.
        val isChromeOs = try {
            context.packageManager.hasSystemFeature("org.chromium.arc") ||
                context.packageManager.hasSystemFeature("org.chromium.arc.device_management")
        } catch (e: Exception) {
            false
        }
        val passwordProtected: Optional<Boolean>
        // On ChromeOS the screen-lock state is neither read nor recorded, and the empty Optional
        // lets DeviceRiskReporter tell "not checked" apart from false.
        if (!isChromeOs) {
            val deviceSecure = (context.getSystemService("keyguard") as KeyguardManager).isDeviceSecure
            reporter.updatePreference(context, DeviceIssue.DEVICE_PASSWORD_PROTECTED, deviceSecure)
            passwordProtected = Optional.of(deviceSecure)
        } else {
            passwordProtected = Optional.empty()
        }

        context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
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
        if (isChromeOsForVersion) {
            minimumVersion = try {
                WebProtectionHelper.getPolicyInstance()
                // A null policy throws at !! and is caught with the others, leaving minimum 33 and
                // currentVersion 33, so the OS then counts as supported.
                val configured = WebProtectionHelper.loadPublicPolicy(context)!!.getChromeOSMinimumSupportedOSVersion()
                if (configured == 0) 125 else configured
            } catch (e: Exception) {
                versionError = e
                33
            }
            if (versionError == null) {
                try {
                    // Build.ID "R120-..." gives version 120, which is below the default minimum of
                    // 125, so the OS is unsupported; an ID without the pattern keeps
                    // currentVersion at 33.
                    val matcher = Pattern.compile("^R(\\d+)-").matcher(Build.ID)
                    if (matcher.find()) {
                        currentVersion = Integer.parseInt(matcher.group(1))
                    }
                } catch (e: Exception) {
                    versionError = e
                }
            }
        } else {
            minimumVersion = try {
                WebProtectionHelper.getPolicyInstance()
                val configured = WebProtectionHelper.loadPublicPolicy(context)!!.getAndroidMinimumSupportedOSVersion()
                // For example, SDK 32 against a configured value of 0 (minimum 33) marks the OS
                // unsupported, while SDK 33 passes.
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
        // The error is logged, but the comparison below still runs with whatever values were
        // reached.
        if (versionError != null) {
            RiskStateHelper.getInstance()
            RiskStateHelper.logErrorWithDiagnostics(versionError, context)
        }
        if (currentVersion >= minimumVersion) {
            unsupportedOs = false
        }
        reporter.updatePreference(context, DeviceIssue.UNSUPPORTED_OS, unsupportedOs)

        val editor = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit()
        context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
        val feature = ProtectionFeature.SECURITY_PATCH
        FeatureSettings.getInstance()
        var notPatched: Boolean
        // With the feature off, false is stored directly and RiskStateHelper is not updated for
        // NOT_PATCHED.
        if (!FeatureSettings.isFeatureEnabled(context, feature)) {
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
                // The cutoff is one month plus 196 days before now, roughly seven and a half
                // months. A patch level eight months old falls before it and is flagged, while one
                // five months old is not.
                calendar.add(Calendar.MONTH, -1)
                calendar.add(Calendar.DATE, -196)
                notPatched = patchDate.compareTo(calendar.time) < 0
                reporter.updatePreference(context, DeviceIssue.NOT_PATCHED, notPatched)
            } catch (e: ParseException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }

        context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
        // The setting is compared as the string "1", so a missing setting (null) means disabled.
        val adbEnabled = "1" == Settings.Global.getString(context.contentResolver, "adb_enabled")
        reporter.updatePreference(context, DeviceIssue.ADB_ENABLED, adbEnabled)
        // Receives every finding gathered above together with the consumer, so the final result
        // combines these checks with the verify-apps outcome.
        val callback = DeviceRiskReporter(
            this, results, rooted, passwordProtected, unsupportedOs, notPatched, adbEnabled, context, consumer
        )
        try {
            SafetyNet.getClient(context).isVerifyAppsEnabled().addOnCompleteListener(IntegrityResultListener(reporter, callback, context, 1))
        } catch (e: Exception) {
            // If the SafetyNet call throws before any task exists, the callback gets false in
            // place of the verify-apps result, so the chain still reaches it.
            callback.accept(java.lang.Boolean.FALSE)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    companion object {
        /**
         * Volatile makes a value written on one thread visible to reads on any other thread.
         */
        @JvmField
        @Volatile
        var instance: TaggedDispatcher? = null
    }
}
