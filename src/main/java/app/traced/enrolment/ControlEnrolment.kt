/*
 * Enrols the device into a managed "controlled" state and then keeps its control data up to date.
 * Enrolment starts from a deep link, a JSON payload or stored config: it checks the preferences
 * and the network, then runs DeviceEnrollment with the UUID and OTP on a new thread.
 * completeEnrolment then writes the controlled flags to shared preferences through
 * recordEnrolment, resets local state and starts a definitions download on defaultInstance. Each
 * instance's enrolling field is a busy flag read by fetchPartnerLogo, checkPolicyDocuments,
 * downloadDefinitions and enrolFromLink, so these do not start overlapping work on the same
 * instance. Controlled status comes only from the "app.traced.controlled" preference, which
 * recordEnrolment sets.
 */
package app.traced.enrolment

import android.content.Context
import android.net.Uri
import android.util.Base64
import app.traced.core.AppRatingCallback
import app.traced.core.AuthManager
import app.traced.core.AuthResultHandler
import app.traced.core.DeviceIssue
import app.traced.core.EnrolmentConfig
import app.traced.core.NamedCallback
import app.traced.core.FeatureSettings
import app.traced.core.PolicyDocumentCallback
import app.traced.core.PolicyDownloadConsumer
import app.traced.core.PolicyFileConsumer
import app.traced.core.PolicyType
import app.traced.core.ProtectionFeature
import app.traced.core.SecurityCheck
import app.traced.core.SingletonHolder
import app.traced.core.StartupActions
import app.traced.database.AppDatabase
import app.traced.database.AppDatabase_Impl
import app.traced.database.entities.Event
import app.traced.database.entities.PolicyDocument
import app.traced.model.ControlEnrolmentType
import app.traced.model.event.EventResultCode
import app.traced.model.event.EventRisk
import app.traced.model.event.EventType
import amplify.ApiFunction
import amplify.DateUtils
import amplify.DownloadResultConsumer
import amplify.EnrollmentResult
import app.traced.events.DeviceEnrollment
import app.traced.events.DispatchConsumer
import app.traced.device.WebProtectionHelper
import downloads.DocumentDownloadCallback
import downloads.ParallelResultConsumer
import app.traced.events2.EventRecorder
import app.traced.logging.ErrorLogger
import animation.DatabaseQueryFunction
import app.parsing.TaggedHolder
import app.purchase.ResultConsumer
import app.storage.AppDatabaseHelper
import app.traced.apk.RiskStateHelper
import app.traced.sync.SyncManager
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Objects
import java.util.function.Consumer
import org.json.JSONException
import org.json.JSONObject
import com.amplifyframework.core.Amplify

class ControlEnrolment {
    /**
     * Busy flag, set before asynchronous work starts; a method that finds it true returns without
     * starting again. This class clears it only on its own early-exit and synchronous-failure
     * paths.
     */
    @JvmField
    var enrolling = false

    /**
     * Every outcome except starting enrolment is reported synchronously through resultConsumer.
     * The checks run in order: already controlled, then no network, then a missing "tracedcontrol"
     * key, then the host check, then the UUID and OTP keys.
     */
    fun enrolFromJson(context: Context, jsonObject: JSONObject, resultConsumer: Consumer<EnrollmentResult?>) {
        if (isControlled(context)) {
            resultConsumer.accept(EnrollmentResult.FAILED_ALREADY_CONNECTED)
            return
        }
        // The returned instance is not kept; the network check that follows is a static call.
        RiskStateHelper.getInstance()
        if (!RiskStateHelper.isNetworkConnected(context)) {
            resultConsumer.accept(EnrollmentResult.FAILED_NO_INTERNET)
            return
        }
        var baseUrl: String
        var type: ControlEnrolmentType
        var isCybersmart: Boolean
        try {
            // The base URL is the only key whose absence ends the call with FAILED before the host
            // check.
            baseUrl = jsonObject.getString("tracedcontrol")
        } catch (e: JSONException) {
            RiskStateHelper.getInstance()
            RiskStateHelper.logException(e)
            resultConsumer.accept(EnrollmentResult.FAILED)
            return
        }
        try {
            // A missing or unknown type falls back to CORPORATE. For example, "type":"FOO" makes
            // valueOf throw IllegalArgumentException, which is caught here.
            type = ControlEnrolmentType.valueOf(jsonObject.getString("type"))
        } catch (e: Exception) {
            type = ControlEnrolmentType.CORPORATE
        }
        try {
            // A missing or non-boolean "is_cs" means false.
            isCybersmart = jsonObject.getBoolean("is_cs")
        } catch (e: Exception) {
            isCybersmart = false
        }
        try {
            // This is a suffix match on the whole string, so any base URL that does not end with
            // the expected host gives FAILED_BAD_JSON. A payload with the right host but no "UUID"
            // or "OTP" throws JSONException and gives FAILED.
            if (baseUrl.endsWith("control.traced.app")) {
                val uuid = jsonObject.getString("UUID")
                val otp = jsonObject.getString("OTP")
                startEnrolment(uuid, otp, type, isCybersmart, context, resultConsumer)
                return
            }
            resultConsumer.accept(EnrollmentResult.FAILED_BAD_JSON)
        } catch (e2: JSONException) {
            RiskStateHelper.getInstance()
            RiskStateHelper.logException(e2)
            resultConsumer.accept(EnrollmentResult.FAILED)
        }
    }

    /**
     * Returns as soon as the thread starts. The result then arrives through the AppRatingCallback,
     * which carries uuid, type, isCybersmart and resultConsumer onward.
     */
    fun startEnrolment(
        uuid: String,
        otp: String?,
        type: ControlEnrolmentType,
        isCybersmart: Boolean,
        context: Context,
        resultConsumer: Consumer<EnrollmentResult?>,
    ) {
        try {
            val thread = Thread(
                DeviceEnrollment(
                    context, uuid, otp,
                    AppRatingCallback(
                        this,
                        uuid,
                        type,
                        isCybersmart,
                        context,
                        resultConsumer
                    )
                )
            )
            thread.start()
        } catch (e: Exception) {
            ErrorLogger.log(e)
            // Only exceptions thrown while building or starting the thread are caught here;
            // anything thrown later on that thread does not reach this handler.
            resultConsumer.accept(EnrollmentResult.FAILED)
        }
    }

    /**
     * @param resultConsumer takes a Boolean, to indicate success (true) of failure
     */
    fun fetchPartnerLogo(
        context: Context,
        resultConsumer: ResultConsumer,
        url: URL,
    ) {
        // On a device that is not controlled, this reports true at once, downloads nothing and
        // clears the busy flag.
        if (!isControlled(context)) {
            resultConsumer.accept(true)
            enrolling = false
            return
        }
        // While busy, the call returns without ever calling resultConsumer.
        if (enrolling) {
            return
        }
        enrolling = true // prevent parallel execution

        val downloadConsumer = DispatchConsumer(14, this, resultConsumer)
        // The cache file name is the URL's path and query with the slashes stripped. For example,
        // "/logos/a.png?v=2" becomes "logosa.png?v=2".
        val fileName = url.file.replace("/", "")
        RiskStateHelper.getInstance()
        // A logo already cached under filesDir/download/partner_logos goes straight to the
        // consumer with no network call.
        if (RiskStateHelper.fileExists(context, fileName, "download/partner_logos")) {
            RiskStateHelper.getInstance()
            downloadConsumer.accept(
                File(
                    context.filesDir.toString() + "/download/partner_logos",
                    fileName
                )
            )
            return
        }
        try {
            // Downloads the logo asynchronously
            val client = OkHttpClient()
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            // The download finishes later on OkHttp's callback thread; DocumentDownloadCallback
            // receives downloadConsumer, the URL and the tag 7.
            client.newCall(requestBuilder.build()).enqueue(DocumentDownloadCallback(downloadConsumer, context, url, 7))
        } catch (e: Exception) {
            e.printStackTrace()
            RiskStateHelper.getInstance()
            RiskStateHelper.logException(e)
            // A failure to build or enqueue the request passes null to the same consumer that
            // handles download results.
            downloadConsumer.accept(null)
        }
    }

    /**
     * Reports true straight away when the device is not controlled or POLICY_DOCUMENT is disabled.
     * Otherwise it fetches each stored policy document that is not yet on disk and gathers the
     * per-document results in one ParallelResultConsumer.
     */
    fun checkPolicyDocuments(
        context: Context,
        resultConsumer: PolicyDocumentCallback,
    ) {
        if (isControlled(context)) {
            FeatureSettings.getInstance()
            if (FeatureSettings.isFeatureEnabled(context, ProtectionFeature.POLICY_DOCUMENT)) {
                if (!enrolling) {
                    enrolling = true // prevent parallel execution

                    val documentsConsumer = DispatchConsumer(15, this, resultConsumer)
                    val parallelResultConsumer = ParallelResultConsumer()
                    // results and callback must be set before the loop, because the
                    // stored-document branch below calls the per-document consumer synchronously.
                    parallelResultConsumer.results = HashMap<Any?, Any?>()
                    parallelResultConsumer.callback = documentsConsumer
                    val documentHelpers = ArrayList<WebProtectionHelper>()
                    // Reads the policy documents on the calling thread through Room's
                    // performBlocking as a read-only call outside a transaction. The cast expects
                    // the query function to return a List<PolicyDocument>.
                    @Suppress("UNCHECKED_CAST")
                    val policyDocuments = performBlocking(
                        AppDatabase.getInstance(context).webBlockingDomainDao.database as AppDatabase_Impl,
                        true,
                        false,
                        DatabaseQueryFunction(17)
                    ) as List<PolicyDocument>
                    parallelResultConsumer.documents = policyDocuments
                    // With no documents there is nothing to wait on, so this reports true at once
                    // and clears the busy flag.
                    if (policyDocuments.size == 0) {
                        (parallelResultConsumer.callback as DispatchConsumer).accept(true)
                        enrolling = false
                        return
                    }
                    for (policyDocument in policyDocuments) {
                        documentHelpers.add(WebProtectionHelper())
                        val documentDownloadConsumer = DispatchConsumer(16, parallelResultConsumer, policyDocument)
                        RiskStateHelper.getInstance()
                        // A document already stored skips the network and passes null to its
                        // consumer, the same value used when a request cannot be enqueued.
                        if (RiskStateHelper.isPolicyDocumentStored(context, policyDocument)) {
                            documentDownloadConsumer.accept(null)
                            continue
                        }
                        try {
                            val client = OkHttpClient()
                            val requestBuilder = Request.Builder()
                            requestBuilder.url(policyDocument.link)
                            client.newCall(requestBuilder.build())
                                .enqueue(DocumentDownloadCallback(documentDownloadConsumer, context, policyDocument, 9))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            RiskStateHelper.getInstance()
                            RiskStateHelper.logException(e)
                            documentDownloadConsumer.accept(null)
                        }
                    }
                }
                // This return runs whether or not work was started, so a call made while busy gets
                // no callback.
                return
            }
        }
        // Reached only when the device is not controlled or the policy-document feature is off.
        resultConsumer.accept(true)
    }

    /**
     * Fetches the control definitions
     */
    fun downloadDefinitions(context: Context, resultConsumer: Consumer<*>) {
        // Builds a list of named handlers, one per storage file name. Types that will not be
        // downloaded are marked on the shared TaggedHolder up front. Then it lists "download/" in
        // Amplify Storage and passes the list to DownloadResultConsumer. While busy, the call
        // returns with no callback.
        if (enrolling) {
            return
        }
        enrolling = true // prevent parallel execution
        // Read once here, this value decides whether definitions.json is fetched.
        val controlled = isControlled(context)
        // Every handler below reports to this single holder, which wraps the final dispatch to
        // resultConsumer.
        val completionConsumer = TaggedHolder(DispatchConsumer(11, this, resultConsumer))
        val downloadConsumers: MutableList<NamedCallback?> = ArrayList()
        // Only devices that are not controlled fetch definitions.json. Controlled devices mark
        // APP_DEFS on the holder directly instead of downloading it.
        if (!controlled) {
            val entry = NamedCallback("definitions.json")
            val fileConsumer = PolicyDownloadConsumer(
                this,
                context,
                completionConsumer
            )
            entry.listener = fileConsumer
            downloadConsumers.add(entry)
        } else {
            completionConsumer.markStateAndNotify(PolicyType.APP_DEFS)
        }

        // wifi.json is requested in every case and routed under the WIFI type.
        val definitionType = PolicyType.WIFI
        val entry = NamedCallback("wifi.json")
        val fileConsumer = DispatchConsumer(12, completionConsumer, definitionType)
        entry.listener = fileConsumer
        downloadConsumers.add(entry)

        // The three web-content files use the same consumer class, told apart by the indexes 0, 1
        // and 2.
        val entry2 = NamedCallback("webcontent_vpn_links_0.txt")
        val fileConsumer2 = PolicyDownloadConsumer(
            context,
            completionConsumer, 0
        )
        entry2.listener = fileConsumer2
        downloadConsumers.add(entry2)

        val entry3 = NamedCallback("webcontent_vpn_domains_0.txt")
        val fileConsumer3 = PolicyDownloadConsumer(
            context,
            completionConsumer, 1
        )
        entry3.listener = fileConsumer3
        downloadConsumers.add(entry3)

        val entry4 = NamedCallback("webcontent_vpn_allow_domains_0.txt")
        val fileConsumer4 = PolicyDownloadConsumer(
            context,
            completionConsumer, 2
        )
        entry4.listener = fileConsumer4
        downloadConsumers.add(entry4)

        // policy.json is requested in every case, with PolicyFileConsumer index 0.
        val entry5 = NamedCallback("policy.json")
        val fileConsumer5 = PolicyFileConsumer(
            completionConsumer,
            0
        )
        entry5.listener = fileConsumer5
        downloadConsumers.add(entry5)

        // The instance is not kept; controlled status is read again from preferences here rather
        // than reusing controlled.
        getInstance()
        // On controlled devices, PolicyFileConsumer indexes 1 and 2 come from a session-fetch
        // callback instead of the storage list. Other devices mark POLICY on the holder directly.
        if (isControlled(context)) {
            val syncManager = SyncManager.getInstance()
            val fileConsumer6 = PolicyFileConsumer(
                completionConsumer, 1
            )
            val fileConsumer7 = PolicyFileConsumer(
                completionConsumer, 2
            )
            SingletonHolder.getInstance()
            val syncConsumer = DispatchConsumer(syncManager, context, fileConsumer6, 7)
            AuthManager.getInstance()
            val certificateConsumer = ApiFunction(2, fileConsumer7, syncConsumer)
            AuthManager.fetchSession(certificateConsumer)
        } else {
            completionConsumer.markStateAndNotify(PolicyType.POLICY)
        }

        // lists all files under download/
        Amplify.Storage.list(
            "download/",
            DownloadResultConsumer(
                this,
                downloadConsumers,
                context,
                3
            ),
            AuthResultHandler(
                2,
                this,
                resultConsumer
            )
        )
    }

    /**
     * Enrolment from a deep link
     *
     * @param uri             the app-link uri
     * @param context         the context
     * @param resultConsumer receives one of the [EnrollmentResult] constants
     */
    fun enrolFromLink(uri: Uri?, context: Context, resultConsumer: Consumer<EnrollmentResult?>) {
        // A null uri means enrolment from stored config through EnrolmentConfig rather than a
        // link. That path is guarded by the controlled and busy checks, in that order.
        if (uri == null) {
            getInstance()
            if (isControlled(context.applicationContext)) {
                resultConsumer.accept(EnrollmentResult.FAILED_ALREADY_CONNECTED)
                return
            }
            if (enrolling) {
                resultConsumer.accept(EnrollmentResult.ALREADY_ENROLLING)
                return
            }
            try {
                // The flag is set before calling enrol, so a second call in the meantime gets
                // ALREADY_ENROLLING. Here it is cleared only when enrol throws synchronously.
                enrolling = true
                EnrolmentConfig.getInstance().enrol(
                    ResultConsumer(
                        this,
                        resultConsumer,
                        context,
                        1
                    ), context.applicationContext
                )
            } catch (e: Exception) {
                RiskStateHelper.getInstance()
                RiskStateHelper.logErrorWithDiagnostics(e, context)
                enrolling = false
                resultConsumer.accept(EnrollmentResult.FAILED)
            }
            return
        }
        try {
            // Bad Base64 or bad JSON from decodeLinkPayload gives FAILED_BAD_LINK, while
            // enrolFromJson reports its own failures itself.
            enrolFromJson(context, decodeLinkPayload(uri), resultConsumer)
        } catch (e: Exception) {
            ErrorLogger.log(e)
            resultConsumer.accept(EnrollmentResult.FAILED_BAD_LINK)
        }
    }

    /**
     * Shared instances and the static enrolment steps. isControlled and recordEnrolment meet here:
     * recordEnrolment writes the flag that isControlled reads.
     */
    companion object {
        /**
         * Creates the shared instance lazily on first call and returns it afterwards.
         */
        @JvmStatic
        fun getInstance(): ControlEnrolment {
            if (Companion.instance == null) {
                Companion.instance = ControlEnrolment()
            }
            return Companion.instance!!
        }

        /**
         * A separate lazily created instance, used by completeEnrolment for the definitions
         * download, so its busy flag is independent of the instance that ran the enrolment.
         */
        @JvmStatic
        val defaultInstance: ControlEnrolment
            get() {
                if (Companion.definitionsInstance == null) {
                    Companion.definitionsInstance = ControlEnrolment()
                    Companion.definitionsInstance!!.enrolling = false
                }
                return Companion.definitionsInstance!!
            }

        @JvmStatic
        @Throws(JSONException::class)
        fun decodeLinkPayload(uri: Uri?): JSONObject {
            var byteArray: ByteArray
            if (uri != null && "tracedapp" == uri.scheme) {
                byteArray = Base64.decode(uri.lastPathSegment, Base64.DEFAULT)
            } else {
                byteArray = Base64.decode(uri!!.query, Base64.DEFAULT)
            }
            return JSONObject(String(byteArray, StandardCharsets.UTF_8))
        }

        /**
         * On success it stores the uuid, runs a database step, records the enrolment and saves the
         * isCybersmart flag. In every case, success, exception or success false, it starts
         * defaultInstance's definitions download before reporting the result.
         */
        @JvmStatic
        fun completeEnrolment(
            success: Boolean, uuid: String, type: ControlEnrolmentType?,
            isCybersmart: Boolean, context: Context, resultConsumer: Consumer<EnrollmentResult?>,
        ) {
            if (success) {
                try {
                    if (WebProtectionHelper.deviceIdInstance == null) {
                        WebProtectionHelper.deviceIdInstance = WebProtectionHelper()
                    }
                    // The uuid is written before recordEnrolment marks the device controlled.
                    context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                        .edit().putString("app.traced.anonymousuuid", uuid).apply()
                    val databaseProvider = AppDatabase.getInstance(context)
                    // Runs as a writable, transactional performBlocking call. A failure here is
                    // logged only and does not stop the enrolment.
                    try {
                        performBlocking(
                            databaseProvider.eventDao.primary as RoomDatabase,
                            false,
                            true,
                            DatabaseQueryFunction(18)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        RiskStateHelper.getInstance()
                        RiskStateHelper.logException(e)
                    }
                    getInstance()
                    recordEnrolment(context, type)

                    // Saving the cybersmart config flag.
                    context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                        .edit().putBoolean("app.traced.config.is_cybersmart", isCybersmart)
                        .apply()
                    val eventResult = EnrollmentResult.SUCCESS
                    // The download is started before the caller hears SUCCESS, and resultConsumer
                    // is called even if that instance was busy and started nothing.
                    defaultInstance.downloadDefinitions(context, StartupActions(context))
                    resultConsumer.accept(eventResult)
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    val eventResult = EnrollmentResult.FAILED
                    defaultInstance.downloadDefinitions(context, StartupActions(context))
                    resultConsumer.accept(eventResult)
                }
                return
            }
            // success false still triggers a definitions download, then reports FAILED.
            val eventResult = EnrollmentResult.FAILED
            defaultInstance.downloadDefinitions(context, StartupActions(context))
            resultConsumer.accept(eventResult)
        }

        /**
         * Returns NOT_ENROLLED when the device is not controlled. Otherwise it returns the stored
         * type name, with CORPORATE when the name is missing or not a valid enum constant.
         */
        @JvmStatic
        fun getEnrolmentType(context: Context): ControlEnrolmentType? {
            val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            return if (isControlled(context)) {
                try {
                    ControlEnrolmentType.valueOf(
                        sharedPreferences.getString(
                            "app.traced.controlled.type",
                            ControlEnrolmentType.CORPORATE.name
                        )!!
                    )
                } catch (e: Exception) {
                    ControlEnrolmentType.CORPORATE
                }
            } else ControlEnrolmentType.NOT_ENROLLED
        }

        /**
         * Defaults to false when the preference has never been written.
         */
        @JvmStatic
        fun isControlled(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean("app.traced.controlled", false)
        }

        /**
         * Marks the device controlled with its type, start date and last-sync time. It then resets
         * the security checks, a database table, the per-app flags, the device-issue preferences
         * and app data, and finally saves an INFO enrolment event. Each reset step has its own
         * try, so one failure does not skip the others. A null type throws after the controlled
         * flag is already written.
         */
        @JvmStatic
        fun recordEnrolment(context: Context, type: ControlEnrolmentType?) {
            Objects.toString(type)

            val sp = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            // Each key uses its own apply(). The new values are visible to later reads at once,
            // while the disk write happens asynchronously.
            sp.edit().putBoolean("app.traced.controlled", true).apply()
            sp.edit().putString("app.traced.controlled.type", type!!.name).apply()
            sp.edit().putString("app.traced.controlled.startDate", DateUtils.nowIsoString()).apply()
            sp.edit().putString("app.traced.controlled.lastSync", DateUtils.nowIsoString())
                .apply()
            if (WebProtectionHelper.settingsInstance == null) {
                WebProtectionHelper.settingsInstance = WebProtectionHelper()
            }
            val securityPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            try {
                // Each SecurityCheck value is passed to the consumer along with the shared
                // preferences.
                Arrays.stream(SecurityCheck.values())
                    .forEach(DispatchConsumer(10, context, securityPreferences))
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            EventRecorder.getInstance()
            try {
                // Runs as a writable, transactional performBlocking call; a failure is logged
                // only.
                performBlocking(
                    AppDatabase.getInstance(context).blockedUrlDao.database as AppDatabase_Impl,
                    false,
                    true,
                    DatabaseQueryFunction(10)
                )
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            RiskStateHelper.getInstance()
            try {
                // Sets USERACKNOWLEDGEDFLAG to 0 on every row of APPS.
                AppDatabaseHelper.getInstance(context).writableDatabase.execSQL(" UPDATE APPS SET USERACKNOWLEDGEDFLAG = 0 ")
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            RiskStateHelper.getInstance()
            val policyPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            try {
                // Each DeviceIssue value is passed to the consumer along with the preferences.
                Arrays.stream(DeviceIssue.values())
                    .forEach(amplify.ResultConsumer(11, policyPreferences))
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            RiskStateHelper.getInstance()
            RiskStateHelper.resetAppData(context)
            // The event is built and saved last, after all reset steps, with code
            // CONTROL_ENROLMENT_COMPLETED and the current ISO time.
            val certificateFetched = Event()
            certificateFetched.indicator = "Enrolment completed"
            certificateFetched.riskRating = EventRisk.INFO
            certificateFetched.resultCode = EventResultCode.CONTROL_ENROLMENT_COMPLETED.code
            certificateFetched.eventType = EventType.ENROLMENT
            certificateFetched.dateTime = DateUtils.nowIsoString()
            EventRecorder.getInstance()
                .save(context, certificateFetched)
        }

        /**
         * Backing field for getInstance.
         */
        @JvmField
        var instance: ControlEnrolment? = null

        /**
         * Backing field for defaultInstance.
         */
        @JvmField
        var definitionsInstance: ControlEnrolment? = null

        @JvmField
        var secondaryInstance: ControlEnrolment? = null

        @JvmField
        var tertiaryInstance: ControlEnrolment? = null
    }
}
