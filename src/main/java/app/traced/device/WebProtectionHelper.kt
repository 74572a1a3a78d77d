/*
 * Decides how to treat a visited web link and keeps the local rule tables that decision reads,
 * alongside a set of unrelated device helpers all exposed as static functions. saveWebRules fills
 * the allowed-URL, blocked-URL and blocked-domain tables in the app database. scanUrl reads them
 * in a fixed order: allow entries first, then blocked entries, and finally the phishing detector.
 * recordBlockedUrl, recordHighRiskLink and notifyMaliciousUrl store outcomes and bump counters in
 * the "app.traced" preferences, and notifyMaliciousUrl shares its last-alert state through
 * NotificationChannels. The remaining helpers cover browser detection, encrypted settings, JSON
 * loading with a downloaded-then-bundled fallback, emoji-aware deletion, PDF rendering, survey
 * serialisation, curve interpolation and app-update launch.
 */
package app.traced.device

import app.traced.core.DefaultBrowserSelector
import app.traced.core.FeatureSettings
import app.traced.core.ProtectionFeature
import app.traced.core.ScanVerdict
import app.traced.core.UserIdentifierType
import app.traced.database.AppDatabase
import app.traced.database.entities.BlockedURL
import app.traced.database.entities.WebAllowingURL
import app.traced.database.entities.WebBlockingDomain
import app.traced.database.entities.WebBlockingURL
import app.traced.database.entities.WebScannedURL
import app.traced.model.PublicPolicyJson
import app.traced.model.WebProtectionRules
import app.traced.model.app.AssociatedApp
import app.traced.model.event.EventResultCode
import app.traced.model.event.EventRisk
import app.traced.model.event.EventSource
import app.traced.model.event.EventType
import app.traced.model.survey.SurveyResponse
import app.traced.model.web.WebDetectionType
import app.traced.R
import app.traced.ui.MainActivity
import android.view.inputmethod.InputConnection
import androidx.navigation.NavDeepLinkBuilder
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import okhttp3.HttpUrl


import app.traced.dispatch.TaggedDispatcher
import app.traced.enrolment.ControlEnrolment
import app.phishing.PhishingDetector
import app.traced.events2.EventRecorder
import app.traced.alert.AlertNumeratorProvider
import app.traced.logging.ErrorLogger
import app.traced.channels.NotificationChannels
import app.traced.apk.RiskStateHelper
import app.traced.support.TaskRunnable
import amplify.DateUtils

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

import androidx.core.app.NotificationCompat
import androidx.emoji2.text.EmojiSpan
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.File
import java.io.FileReader
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import java.util.Objects
import java.util.Optional

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

/**
 * Has no instance fields, so every object of this class is interchangeable and all real work
 * happens in the companion's static functions.
 */
class WebProtectionHelper {
    /**
     * Returns false for every sequence, whatever its content or length.
     */
    fun acceptsSequence(sequence: CharSequence): Boolean {
        return false
    }

    /**
     * Each getter below creates its field's object on first call and returns that same object on
     * later calls. The objects carry no state, because the class declares no instance fields.
     */
    companion object{
        @JvmField var anyInstance: WebProtectionHelper? = null
        @JvmField var reportInstance: WebProtectionHelper? = null
        @JvmField var webInstance: WebProtectionHelper? = null
        @JvmField var linkInstance: WebProtectionHelper? = null
        @JvmField var scanInstance: WebProtectionHelper? = null
        @JvmField var mediumRiskInstance: WebProtectionHelper? = null
        @JvmField var cachedInstance: WebProtectionHelper? = null
        @JvmField var highRiskInstance: WebProtectionHelper? = null
        @JvmField var trackingInstance: WebProtectionHelper? = null
        @JvmField var defaultBrowserInstance: WebProtectionHelper? = null
        @JvmField var contextInstance: WebProtectionHelper? = null
        @JvmField var arcInstance: WebProtectionHelper? = null
        /**
         * Written only by getArcInstance, and false until that function has run at least once.
         */
        @JvmField var arcDeviceSupported: Boolean = false
        @JvmField var blockingInstance: WebProtectionHelper? = null
        @JvmField var allowingInstance: WebProtectionHelper? = null
        @JvmField var policyInstance: WebProtectionHelper? = null
        @JvmField var browserInstance: WebProtectionHelper? = null
        @JvmField var instance: WebProtectionHelper? = null
        @JvmField var settingsInstance: WebProtectionHelper? = null
        @JvmField var deviceIdInstance: WebProtectionHelper? = null

        @JvmStatic
        fun getInstance(): WebProtectionHelper {
            if (WebProtectionHelper.instance == null) {
                WebProtectionHelper.instance = WebProtectionHelper()
            }
            return WebProtectionHelper.instance!!
        }



        @JvmStatic
        fun createEncryptedPrefs(context: Context): SharedPreferences {
            val masterKey = MasterKey.Builder(context, "traced")
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            return EncryptedSharedPreferences.create(
                context,
                "app.traced",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }

        // Piecewise-linear lookup of |input| in domain, mapped onto range and re-signed
        @JvmStatic
        fun interpolateValue(input: Float, domain: FloatArray, range: FloatArray): Float {
            // The lookup runs on the magnitude and the sign is put back at the end, so the curve
            // is mirrored for negative inputs; sign(0) is 0, so an input of 0 always yields 0.
            val absInput = abs(input)
            val sign = sign(input)
            // binarySearch needs domain sorted ascending, and range must be at least as long as
            // domain. A miss returns -(insertion point) - 1.
            val index = Arrays.binarySearch(domain, absInput)

            if (index >= 0) {
                // Exact hit, e.g. domain [1,2,4], range [10,20,30], input -2: index 1 gives 20 *
                // -1 = -20.
                return range[index] * sign
            }

            val insertPoint = -index - 1
            val lowerIndex = insertPoint - 1

            // Past the last domain point the line from the origin through the last point is
            // extended. With the sample arrays and input 5, lowerIndex is 2, so the result is 30/4
            // * 5 = 37.5. Multiplying by input rather than absInput keeps the sign.
            if (lowerIndex >= domain.size - 1) {
                val xMax = domain[domain.size - 1]
                val yMax = range[domain.size - 1]
                if (xMax == 0f) return 0f
                return (yMax / xMax) * input
            }

            val x1: Float
            val x2: Float
            val y1: Float
            val y2: Float
            // Below the first domain point the segment runs from (0,0) to the first point, so
            // input 0.5 with the sample arrays gives 5.
            if (lowerIndex == -1) {
                x1 = 0f
                x2 = domain[0]
                y1 = 0f
                y2 = range[0]
            } else {
                x1 = domain[lowerIndex]
                x2 = domain[insertPoint]
                y1 = range[lowerIndex]
                y2 = range[insertPoint]
            }

            // Input 3 with the sample arrays has insert point 2 and segment (2,20)-(4,30). The
            // ratio is 0.5, giving 25. Equal end points give ratio 0 instead of a division by
            // zero.
            val ratio = if (x2 == x1) 0f else (absInput - x1) / (x2 - x1)
            val clampedRatio = max(0f, min(1f, ratio))
            val interpolatedY = y1 + clampedRatio * (y2 - y1)

            return interpolatedY * sign
        }

        @JvmStatic
        fun isWebProtectionEnabled(context: Context): Boolean {
            FeatureSettings.getInstance()
            val includeInWeb = FeatureSettings.isFeatureEnabled(context, ProtectionFeature.WEB)
            FeatureSettings.getInstance()
            val vpnWebEnabled = FeatureSettings.isFeatureEnabled(context, ProtectionFeature.VPN_WEB)
            val supportsVpnSource = Build.VERSION.SDK_INT < 29 && vpnWebEnabled
            return includeInWeb || supportsVpnSource
        }

        @JvmStatic
        fun extractDomain(uri: Uri): String? {
            return try {
                uri.toString()
                // Builds an https URL from the host and asks OkHttp for its registrable domain,
                // e.g. host "login.example.co.uk" gives "example.co.uk". A null host makes
                // requireNonNull throw, and an IP address or bare public suffix has no registrable
                // domain, so the !! throws.
                HttpUrl.Builder().scheme("https").host(Objects.requireNonNull<String?>(uri.host)).build().topPrivateDomain()!!
            } catch (e: Exception) {
                // On failure the raw host is returned, which is null when the URI had no host.
                uri.host
                uri.host
            }
        }


        @JvmStatic
        fun recordBlockedUrl(context: Context, uri: Uri, risk: EventRisk, source: EventSource) {
            try {
                val dao = AppDatabase.getInstance(context).getSyncDao()

                // Stores the whole URL lowercased with the default locale, together with the given
                // risk and source. Any database failure is only logged.
                val blocked = BlockedURL(uri.toString().lowercase(Locale.getDefault()), risk, source)
                blocked.toString()

                dao.insertBlockedUrl(blocked)

            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        @JvmStatic
        fun recordHighRiskLink(context: Context, uri: Uri, source: EventSource) {
            if (WebProtectionHelper.highRiskInstance == null) {
                WebProtectionHelper.highRiskInstance = WebProtectionHelper()
            }
            // Every high-risk hit is stored with risk HIGH before the counter is bumped.
            WebProtectionHelper.recordBlockedUrl(context, uri, EventRisk.HIGH, source)

            val defaultPreferences = context.getSharedPreferences(
                "app.traced",
                Context.MODE_PRIVATE
            )
            // Read-then-write of the counter in the plain "app.traced" preferences; apply() writes
            // to disk asynchronously.
            defaultPreferences.edit().putInt(
                "app.traced.links_scanned_high_risk.count",
                defaultPreferences.getInt(
                    "app.traced.links_scanned_high_risk.count",
                    0
                ) + 1
            ).apply()
        }

        @JvmStatic
        fun scanUrl(context: Context, uri: Uri, source: EventSource): ScanVerdict {
            try {
                val scanStartTimestamp = Calendar.getInstance().getTime()
                uri.toString()
                val defaultPreferences = context.getSharedPreferences(
                    "app.traced",
                    Context.MODE_PRIVATE
                )
                // Counts every scan, including scans that later end in an exception.
                defaultPreferences.edit().putInt(
                    "app.traced.links_scanned.count",
                    defaultPreferences.getInt(
                        "app.traced.links_scanned.count",
                        0
                    ) + 1
                ).apply()
                val database = AppDatabase.getInstance(context)
                // First match on the registrable domain, e.g. "login.example.com" is looked up as
                // "example.com". The exact host is tried next, so an allow row for either form
                // matches.
                if (database.getMlSyncDao()
                        .getUserAllowedURL(extractDomain(uri)!!.lowercase(Locale.getDefault())) != null
                ) {
                    uri.toString()
                    return ScanVerdict.ALLOWED
                } else if (database.getMlSyncDao()
                        .getUserAllowedURL(uri.getHost()!!.lowercase(Locale.getDefault())) != null
                ) {
                    uri.getHost()
                    uri.toString()
                    return ScanVerdict.ALLOWED
                } else {
                    val database2 = AppDatabase.getInstance(context)
                    uri.toString()
                    // Blocked-URL rows match only on the full lowercased URL string, scheme and
                    // query included.
                    if (database2.getWebBlockingUrlDao().getURLByFullPath(
                            uri.toString().lowercase(Locale.getDefault())
                        ) != null
                    ) {
                        WebProtectionHelper.recordHighRiskLink(context, uri, source)
                        uri.toString()
                        return ScanVerdict.BLOCKED
                    }
                    val database3 = AppDatabase.getInstance(context)
                    // Blocked domains use the same two-step lookup as allow entries, registrable
                    // domain first and then exact host. Each hit is recorded through
                    // recordHighRiskLink.
                    if (database3.getPolicyDocumentDao()
                            .getBlockedDomain(extractDomain(uri)!!.lowercase(Locale.getDefault())) != null
                    ) {
                        WebProtectionHelper.recordHighRiskLink(context, uri, source)
                        uri.toString()
                        return ScanVerdict.BLOCKED
                    } else if (database3.getPolicyDocumentDao()
                            .getBlockedDomain(uri.getHost()!!.lowercase(Locale.getDefault())) != null
                    ) {
                        uri.getHost()
                        WebProtectionHelper.recordHighRiskLink(context, uri, source)
                        uri.toString()
                        return ScanVerdict.BLOCKED
                    } else {
                        FeatureSettings.getInstance()
                        val onlineCheckEnabled = FeatureSettings.isFeatureEnabled(
                            context,
                            ProtectionFeature.WEB_ML_CLOUD_LOOKUP
                        )
                        // The on-device phishing check runs when cloud lookup is enabled or the
                        // scan came from the link checker. Otherwise an unmatched URL falls
                        // through to NONE.
                        if (onlineCheckEnabled || source == EventSource.LINK_CHECKER) {
                            val scanEndTimestamp = Calendar.getInstance().getTime()
                            (scanEndTimestamp.getTime() - scanStartTimestamp.getTime())
                            uri.toString()
                            if (PhishingDetector.primary == null) {
                                PhishingDetector.primary = PhishingDetector()
                            }
                            if (PhishingDetector.isPhishingUrl(context, uri)) {
                                // The background TaskRunnable with code 8 starts only when cloud
                                // lookup is enabled. A link-checker scan with the feature off
                                // still returns SUSPICIOUS but starts no thread.
                                if (onlineCheckEnabled) {
                                    uri.toString()
                                    Thread(TaskRunnable(context, uri, source, 8)).start()
                                }
                                return ScanVerdict.SUSPICIOUS
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            uri.toString()
            return ScanVerdict.NONE
        }

        @JvmStatic
        fun loadPublicPolicy(context: Context): PublicPolicyJson {
            try {
                getPolicyInstance()
                return loadJsonFile(
                    "policy.json",
                    context,
                    2131951627,
                    PublicPolicyJson::class.java
                ) as PublicPolicyJson
            } catch (e: Exception) {
                return PublicPolicyJson()
            }
        }

        @JvmStatic
        fun saveWebRules(context: Context, rules: WebProtectionRules) {
            try {
                val database = AppDatabase.getInstance(context)
                // Rules replace the console's stored rows; they are not merged. The public lists and
                // the user's allowed sites stay. Any exception is only logged.
                database.getMlSyncDao().deleteAllUserAllowedURLs()
                database.getPolicyDocumentDao().deleteAllBlockedDomains()
                database.getWebBlockingUrlDao().deleteAllWebBlockingUrls()

                val allowingUrls: MutableList<WebAllowingURL?> = ArrayList<WebAllowingURL?>()
                val blockedDomains: MutableList<WebBlockingDomain?> = ArrayList<WebBlockingDomain?>()
                val blockingUrls: MutableList<WebBlockingURL?> = ArrayList<WebBlockingURL?>()

                // Every allow entry is stored as given, with no scheme or path parsing.
                for (allowUrl in rules.allow) {
                    allowingUrls.add(WebAllowingURL(allowUrl, true))
                }

                for (blockedUrl in rules.block) {
                    try {
                        // The prefix is added only so URL can parse the entry; the row keeps the
                        // original text. For example, "example.com/login" has path "/login" and
                        // becomes a blocked URL, while "example.com" has an empty path and becomes
                        // a blocked domain.
                        val urlStr = if (blockedUrl.startsWith("http")) blockedUrl else "https://" + blockedUrl
                        val url = URL(urlStr)

                        // If the URL has a specific path (not just "/"), treat it as a blocked URL entry
                        if (url.getPath() != "" && url.getPath() != "/") {
                            blockingUrls.add(WebBlockingURL(blockedUrl, true))
                        } else {
                            // Otherwise, treat it as a top-level blocked domain
                            blockedDomains.add(WebBlockingDomain(blockedUrl, true))
                        }
                    } catch (e: MalformedURLException) {
                    }
                }

                allowingUrls.size
                blockedDomains.size
                blockingUrls.size

                // The inserts run only after all three deletes. If an insert throws, the exception
                // is logged and the rows already deleted are not put back.
                database.getMlSyncDao().insertUserAllowedURL(allowingUrls)
                database.getPolicyDocumentDao().insertBlockedDomain(blockedDomains)
                database.getWebBlockingUrlDao().insertWebBlockingUrls(blockingUrls)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        @JvmStatic
        fun getStoredSetting(context: Context, key: UserIdentifierType): Optional<String> {
            try {
                val sharedPreferences = createEncryptedPrefs(context)
                key.toString()
                return Optional.ofNullable(sharedPreferences.getString(key.name, null))
            } catch (e: Exception) {
                RiskStateHelper.getInstance()
                RiskStateHelper.logException(e)
                return Optional.empty()
            }
        }

        @JvmStatic
        fun saveSetting(context: Context, key: UserIdentifierType, value: String?): Boolean {
            try {
                val prefs = createEncryptedPrefs(context)
                key.toString()

                // Per the SharedPreferences contract, a null value removes the key. apply() is
                // asynchronous, so true means the edit was queued, not that it reached disk.
                prefs.edit().putString(key.name, value).apply()

                return true
            } catch (e: Exception) {
                ErrorLogger.log(e)
                return false
            }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun loadJsonFile(fileName: String, context: Context, rawResId: Int, clazz: Class<*>): Any? {
            val dynamicFile = File(context.getApplicationContext().getFilesDir(), "download/" + fileName)
            val mapper = Gson()

            if (dynamicFile.exists()) {
                try {
                    FileReader(dynamicFile).use { reader ->
                        return mapper.fromJson(reader, clazz)
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }

            try {
                context.getResources().openRawResource(rawResId).use { inputStream ->
                    InputStreamReader(inputStream).use { reader ->
                        return mapper.fromJson(reader, clazz)
                    }
                }
            } catch (e: Exception) {
                RiskStateHelper.getInstance()
                RiskStateHelper.logException(e)
                // Thrown only when the raw resource also cannot be opened or parsed. Callers such
                // as loadPublicPolicy catch it.
                throw Exception(ErrorLogger.buildMessage(clazz, StringBuilder("Neither the local or remote file could be loaded for ")))
            }
        }

        @JvmStatic
        fun saveLastWebDefinitionsUpdate(context: Context) {
            // Stores the current time as an ISO string from DateUtils, overwriting the previous
            // value.
            context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit()
                .putString("app.traced.reports.lastWebDefUpdate", DateUtils.nowIsoString()).apply()
        }


        @JvmStatic
        fun getPolicyInstance(): WebProtectionHelper {
            if (WebProtectionHelper.policyInstance == null) {
                WebProtectionHelper.policyInstance = WebProtectionHelper()
            }
            return WebProtectionHelper.policyInstance!!
        }

        // Also records whether the device runs Android apps on ChromeOS (ARC)
        @JvmStatic
        fun getArcInstance(context: Context): WebProtectionHelper {
            if (WebProtectionHelper.arcInstance == null) {
                WebProtectionHelper.arcInstance = WebProtectionHelper()
            }
            var isArcDevice = false
            try {
                if (context.getPackageManager().hasSystemFeature("org.chromium.arc")
                    || context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management")
                ) {
                    isArcDevice = true
                }
            } catch (e: Exception) {
            }
            WebProtectionHelper.arcDeviceSupported = isArcDevice
            return WebProtectionHelper.arcInstance!!
        }

        @JvmStatic
        fun getBrowserInstance(): WebProtectionHelper {
            if(WebProtectionHelper.browserInstance == null){
                WebProtectionHelper.browserInstance = WebProtectionHelper()
            }
            return WebProtectionHelper.browserInstance!!
        }

        @JvmStatic
        fun getReportInstance(): WebProtectionHelper {
            if (WebProtectionHelper.reportInstance == null) {
                WebProtectionHelper.reportInstance = WebProtectionHelper()
            }
            return WebProtectionHelper.reportInstance!!
        }

        @JvmStatic
        fun getLinkInstance(): WebProtectionHelper {
            if(WebProtectionHelper.linkInstance == null){
                WebProtectionHelper.linkInstance = WebProtectionHelper()
            }
            return WebProtectionHelper.linkInstance!!
        }

        @JvmStatic
        fun getCachedInstance(): WebProtectionHelper {
            if (WebProtectionHelper.cachedInstance == null) {
                WebProtectionHelper.cachedInstance = WebProtectionHelper()
            }
            return WebProtectionHelper.cachedInstance!!
        }


        // Widens a deletion around the cursor (in chars or code points) to cover any emoji spans it touches
        @JvmStatic
        fun deleteSpansAround(
            inputConnection: InputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            bySurrogate: Boolean
        ): Boolean {
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }

            var start = Selection.getSelectionStart(editable)
            var end = Selection.getSelectionEnd(editable)

            if (start == -1 || end == -1 || start != end) {
                return false
            }

            if (!bySurrogate) {
                // Plain mode counts UTF-16 chars and clamps to the text bounds.
                start = max(start - beforeLength, 0)
                end = min(end + afterLength, editable.length)
            } else {
                // Walk back over beforeLength code points; -1 marks a broken surrogate pair
                var t = max(beforeLength, 0)
                var c = start
                var len = editable.length
                var tempChar: Char
                var hasSurrogate = false
                start = -1

                if (c >= 0 && len >= c && t >= 0) {
                    while (true) {
                        if (t == 0) {
                            start = c
                            break
                        }

                        --c
                        if (c < 0) {
                            if (!hasSurrogate) {
                                start = 0
                            }
                            break
                        }

                        tempChar = editable.get(c)

                        if (hasSurrogate) {
                            if (!tempChar.isHighSurrogate()) {
                                break
                            }
                            --t
                            hasSurrogate = false
                        } else if (!tempChar.isSurrogate()) {
                            --t
                        } else if (tempChar.isHighSurrogate()) {
                            break
                        } else {
                            hasSurrogate = true
                        }
                    }
                }

                // Walk forward over afterLength code points
                t = max(afterLength, 0)
                c = end
                len = editable.length
                hasSurrogate = false
                end = -1

                if (c >= 0 && len >= c && t >= 0) {
                    while (true) {
                        if (t == 0) {
                            end = c
                            break
                        }
                        if (c >= len) {
                            if (!hasSurrogate) {
                                end = len
                            }
                            break
                        }

                        tempChar = editable.get(c)

                        if (hasSurrogate) {
                            if (!tempChar.isLowSurrogate()) {
                                break
                            }
                            --t
                            ++c
                            hasSurrogate = false
                        } else if (!tempChar.isSurrogate()) {
                            --t
                            ++c
                        } else if (tempChar.isLowSurrogate()) {
                            break
                        } else {
                            ++c
                            hasSurrogate = true
                        }
                    }
                }
            }

            if (start == -1 || end == -1) {
                return false
            }

            // Returns false when no emoji span touches the range, leaving the deletion undone
            // here.
            val emojiSpans = editable.getSpans(start, end, EmojiSpan::class.java)

            if (emojiSpans.isNullOrEmpty()) {
                return false
            }

            // The range grows to the union of every touching span, so an emoji is never cut in
            // half. A span reaching past the cursor range extends the deletion to its full extent.
            for (span in emojiSpans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                start = min(spanStart, start)
                end = max(spanEnd, end)
            }

            start = max(start, 0)
            end = min(end, editable.length)

            // The batch edit groups the deletion into one change for the input connection.
            inputConnection.beginBatchEdit()
            editable.delete(start, end)
            inputConnection.endBatchEdit()

            return true
        }

        @JvmStatic
        fun isDefaultBrowser(context: Context): Boolean {
            try {
                val intent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://default-browser.control.vendor.example")
                )
                val resolveInfo = context.getPackageManager()
                    .resolveActivity(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )

                val resolvedPackageName =
                    resolveInfo?.activityInfo?.packageName

                return TextUtils.equals(context.getPackageName(), resolvedPackageName)
            } catch (e: Exception) {
                ErrorLogger.log(e)
                return false
            }
        }

        @JvmStatic
        fun getDefaultBrowser(context: Context?): Optional<String> {
            if (context == null) {
                RiskStateHelper.getInstance()
                RiskStateHelper.logException(Exception("Context supplied to getDefaultBrowser is null"))
                return Optional.empty()
            }

            val preferences = context.getSharedPreferences(
                "app.traced",
                Context.MODE_PRIVATE
            )
            val detectedBrowserPackages = getBrowserPackages(context)
            val savedPackage = preferences.getString(
                "app.traced.web.default_browser",
                "org.mozilla.firefox"
            )

            if (detectedBrowserPackages.isEmpty()) {
                return Optional.empty()
            }
            if (savedPackage != null && detectedBrowserPackages.contains(savedPackage)) {
                return Optional.of(savedPackage)
            }
            if (detectedBrowserPackages.contains("org.mozilla.firefox")) {
                return Optional.of("org.mozilla.firefox")
            }
            if (detectedBrowserPackages.contains("com.android.chrome")) {
                return Optional.of("com.android.chrome")
            }
            return Optional.of(detectedBrowserPackages.get(0))
        }

        // Falls back to a fixed list of known browsers when no app handles web links
        @JvmStatic
        fun getBrowserPackages(context: Context): ArrayList<String> {
            // Collects the process name of every activity that handles an http VIEW intent. An app
            // with several matching activities appears once per activity.
            var browserPackages = ArrayList<String>()
            val packageManager = context.getPackageManager()
            val intent = Intent("android.intent.action.VIEW")
            intent.setData(Uri.parse("http://www.google.com"))
            for (info in packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)) {
                val processName = info.activityInfo.processName
                // Entries whose process name equals this string resource are left out.
                if (processName == context.getString(2132017247)) {
                    continue
                }
                browserPackages.add(processName)
            }
            if (browserPackages.isEmpty()) {
                AlertNumeratorProvider.getInstance()
                // Scans installed packages only when no handler was found, with query flags chosen
                // by SDK level, and keeps just the fixed list of browser packages below.
                val installedPackages: List<PackageInfo> = if (Build.VERSION.SDK_INT >= 28) {
                    packageManager.getInstalledPackages(134217728)
                } else {
                    packageManager.getInstalledPackages(8)
                }
                browserPackages = ArrayList<String>()
                for (info in installedPackages) {
                    when (val packageName = info.packageName) {
                        "com.brave.browser",
                        "com.opera.browser",
                        "com.android.chrome",
                        "com.UCMobile.intl",
                        "com.sec.android.app.sbrowser",
                        "org.mozilla.firefox" -> browserPackages.add(packageName)
                    }
                }
            }
            return browserPackages
        }

        @JvmStatic
        fun selectDefaultBrowser(context: Context, browsers: ArrayList<String>): String {
            getBrowserInstance()
            val index = browsers.indexOf(getDefaultBrowser(context).orElse(""))
            return browsers.get(if (index < 0) 0 else index)
        }

        @JvmStatic
        fun setupBrowserDropdown(
            context: Context, browserId: String, autoText: AutoCompleteTextView
        ) {
            getBrowserInstance()
            val browserPkgs: ArrayList<String> = getBrowserPackages(context)
            getBrowserInstance()
            // Display names are added in the same order as browserPkgs, so an adapter position
            // maps to the package at the same index. DefaultBrowserSelector relies on this when it
            // gets the same list.
            val appDescriptions = ArrayList<String?>()
            for (pkg in browserPkgs) {
                val app = AssociatedApp()
                app.appName = pkg
                AlertNumeratorProvider.getInstance()
                appDescriptions.add(AlertNumeratorProvider.getPrettyName(context, app.appName))
            }

            // browserId must be in the detected list; otherwise the index is -1 and getItem(-1) is
            // reached.
            val index = browserPkgs.indexOf(browserId)
            val adapter = ArrayAdapter(context, 2131558456, appDescriptions)
            autoText.setAdapter(adapter)
            autoText.setText(autoText.getAdapter().getItem(index).toString(), false)
            autoText.onItemClickListener =
                DefaultBrowserSelector(context, browserPkgs)
        }

        @JvmStatic
        fun getAppVersionName(context: Context): String? {
            try {
                return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                RiskStateHelper.getInstance()
                RiskStateHelper.logException(e)
                // "Unknown" is returned only when the package lookup fails. A found package may
                // still report a null versionName.
                return "Unknown"
            }
        }

        @JvmStatic
        fun isVpnWebEnabled(context: Context): Boolean {
            ControlEnrolment.getInstance()
            if (!ControlEnrolment.isControlled(context)) {
                TaggedDispatcher.getInstance()
                if (!TaggedDispatcher.hasPurchaseToken(context)) {
                    return false
                }
            }

            val supportsVpnSource = Build.VERSION.SDK_INT >= 29
            FeatureSettings.getInstance()
            val includeInWeb: Boolean = FeatureSettings.isFeatureEnabled(
                context, ProtectionFeature.VPN_WEB
            )
            return includeInWeb && supportsVpnSource
        }

        @JvmStatic
        fun notifyMaliciousUrl(context: Context, uri: Uri, url: WebScannedURL, source: EventSource) {
            val webResult = url.result
            if (webResult === WebDetectionType.MALICIOUS) {
                val uriString = uri.toString()
                uriString

                if (WebProtectionHelper.highRiskInstance == null) {
                    WebProtectionHelper.highRiskInstance = WebProtectionHelper()
                }

                WebProtectionHelper.recordBlockedUrl(context, uri, EventRisk.INFO, source)
                RiskStateHelper.getInstance()
                EventRecorder.getInstance()
                EventRecorder.report(
                    context, EventType.WEB, EventRisk.INFO,
                    EventResultCode.WEB_LINK_NOTIFIED_USER, false
                )

                val notificationHeading = "Web threat detected"
                val message = uriString + " could have stolen your data. Tap to learn more."

                // Skip repeat alerts for the same URL within 10 seconds
                val prevContent = NotificationChannels.getState()
                if ((uriString == prevContent.lastUrl)) {
                    val now = System.currentTimeMillis()
                    // Elapsed time is truncated to whole seconds: 9,999 ms gives 9 and is
                    // suppressed, while 10,000 ms gives 10 and notifies again. A different URL
                    // string always notifies.
                    if (((now - prevContent.lastTime) / 1000) < 10) {
                        uriString
                        return
                    }
                }

                val manager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager
                val deepLink = uri.toString()

                val extra =
                    Bundle()
                // The nav destination reads the URL from the "targetUrl" argument.
                extra.putString("targetUrl", deepLink)

                val deepLinkBuilder = NavDeepLinkBuilder(context)
                deepLinkBuilder.setGraph(R.navigation.nav_graph)
                deepLinkBuilder.setDestination(2131362415)
                deepLinkBuilder.setArguments(extra)
                val intent = deepLinkBuilder.createPendingIntent()

                val notify = NotificationCompat.Builder(context, "alertsChannel")
                    .setContentTitle(notificationHeading)
                    .setContentText(message)
                    .setSmallIcon(2131230929)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setGroup("TRACED_GROUP").setPriority(NotificationCompat.PRIORITY_HIGH)

                val summary = NotificationChannels.buildGroupSummary(context)

                // Reusing id 4 replaces any earlier web-threat alert instead of stacking a new
                // one. Id 0 holds the group summary built by NotificationChannels.
                manager.notify(4, notify.build())
                manager.notify(0, summary.build())

                // The duplicate-check state is updated only after a notification was actually
                // posted.
                prevContent.lastUrl = uri.toString()
                prevContent.lastTime = System.currentTimeMillis()
            }
        }



        @JvmStatic
        fun surveyToJson(response: SurveyResponse): String {
            val mapper = Gson()
            val rootObject = JsonObject()

            rootObject.addProperty("survey_name", response.name)
            rootObject.addProperty(
                "date_utc",
                DateUtils.nowIsoString()
            )

            for (i in response.answers.indices) {
                val qa = response.answers[i]
                val questionIndex = i + 1

                for (opt in 1..qa.answerCount) {
                    val key = "question_" + questionIndex + "_answer_" + opt
                    val value = if (qa.checked.contains(opt)) 1 else 0
                    rootObject.addProperty(key, value)
                }
            }

            return mapper.toJson(rootObject)
        }

        @JvmStatic
        fun startPendingIntentSender(activity: MainActivity, builder: AppUpdateManager?, callback: AppUpdateInfo?) {
            try {
                if (builder != null && callback != null) {
                    // The update info starts its immediate-update intent at most once. 444 is the
                    // request code the result will carry.
                    builder.startUpdateFlowForResult(callback, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), 444)
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        @JvmStatic
        fun renderPdfPages(renderer: PdfRenderer, width: Int): ArrayList<Bitmap?> {
            val pageBitmaps = ArrayList<Bitmap?>()
            for (pageIndex in 0..<renderer.getPageCount()) {
                val page = renderer.openPage(pageIndex) // Open one page at a time

                val scale = width / page.width.toFloat()
                val height = (page.height * scale).toInt()

                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                pageBitmaps.add(bitmap)

                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage.
                page.close() // Close the page to release memory
            }

            return pageBitmaps
        }

        @JvmStatic
        fun toCharSequence(other: Any?): CharSequence {
            Objects.requireNonNull<Any?>(other)

            if (other is CharSequence) {
                return other
            }
            return other.toString()
        }
    }

}
