package app.traced.support

import androidx.appcompat.app.AlertDialog
import amplify.EnrollmentResult
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.credentials.EmojiInitializer
import androidx.navigation.Navigation
import app.parsing.TypedHolder
import app.purchase.DialogButtonListener
import app.purchase.DownloadEntry
import app.purchase.PolicyDocumentFragment
import app.purchase.UrlVerdictRunnable
import app.state.DatabaseQueryRunner
/* Not built: imports of the emoji2 loader copies used by type 6 only; see README "Not built".
import app.traced.apk.EmojiConfig
import app.traced.apk.FontMetadataLoader
import app.traced.apk.LoaderCallback
import app.traced.apk.MetadataLoader
*/
import app.traced.apk.RiskStateHelper
import app.traced.core.ArgConsumer
import app.traced.core.AuthResultHandler
import app.traced.core.EventOrWebLookupConsumer
import app.traced.core.ScanVerdict
import app.traced.core.SingletonHolder
import app.traced.database.AppDatabase
import app.traced.database.entities.WebScannedURL
import app.traced.device.WebProtectionHelper
import app.traced.events2.EventRecorder
import app.traced.model.app.AssociatedApp
import app.traced.model.event.EventResultCode
import app.traced.model.event.EventRisk
import app.traced.model.event.EventSource
import app.traced.model.event.EventType
/* Not built: import used only by the left-out Firebase Messaging else branch; see README "Not built".
import app.traced.tasks.TaskCompletionSource
*/
import app.traced.ui.fragments.ControlSetupFragment
import app.traced.ui.fragments.WebFragment
import app.ui.adapter.AppViewHolder
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.core.Amplify
import com.amplifyframework.hub.AWSHubPlugin
import com.amplifyframework.hub.HubChannel
import com.amplifyframework.hub.HubEvent
import com.amplifyframework.storage.TransferState
/* Not built: imports of the Amplify transfer internals (type 10) and the emoji2 config factory (type 6); see README "Not built".
import com.amplifyframework.storage.s3.transfer.TransferListener
import com.amplifyframework.storage.s3.transfer.TransferRecord
import com.amplifyframework.storage.s3.transfer.TransferStatusUpdater
import helpers.EmojiConfigFactory
*/
import androidx.room.util.performBlocking
import support.TypefaceLoader
import app.traced.alert.AlertNumeratorProvider
/* Not built: import of the FCM intent handler copy (else branch); see README "Not built".
import intents.IntentHandler
*/
import app.traced.logging.ErrorLogger
/* Not built: import of the Crashlytics key-value store copy (type 0); see README "Not built".
import metadata.KeyValueStore
*/
import runnables.UiRunnable
import app.ui.color.ColorResolver
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor
import org.json.JSONArray
import org.json.JSONObject

// Runs one of several tasks, chosen by [type], on the three given objects.
class TaskRunnable(
    val some: Any?,
    val thisVal: Any?,
    val thisVal2: Any?,
    val type: Int
): Runnable{

    /**
     * This maps to type 4 and swaps the argument order: message becomes thisVal and context
     * becomes thisVal2.
     */
    constructor(fragment: DownloadEntry, context: Context?, message: String?) : this(fragment, message, context, 4)

    /**
     * This maps to type 2. colorResolver is not stored, and view becomes thisVal2.
     */
    constructor(
        fragment: ControlSetupFragment,
        colorResolver: ColorResolver?,
        result: EnrollmentResult?,
        view: View?
    ) : this(fragment, result, view, 2)

    /**
     * Each branch casts some, thisVal and thisVal2 to its own types, and a mismatch throws
     * ClassCastException. Types whose branch is not built (0, 6, 7, 9, 10, others) do nothing.
     */
    override fun run() {
        when(type){
            /* Not built: Crashlytics internals, type 0 (user-data custom key through ReportingCore/ReportController); see README "Not built".
            0 ->{
                val core: ReportingCore = some as ReportingCore
                val value: String? = thisVal as String?
                val value2 : String? = thisVal2 as String?
                val controller = core.controller as ReportController
                // In non-debuggable builds a rejected key or value is dropped without notice.
                try {
                    (controller.userData.store as KeyValueStore).put(value, value2)
                } catch (e: IllegalArgumentException) {
                    val context = controller.context
                    // 2 is ApplicationInfo.FLAG_DEBUGGABLE: debuggable builds rethrow
                    if (context != null && (context.applicationInfo.flags and 2) != 0) {
                        throw e
                    }
                }
            }
            */
            1 ->{
                val holder: AppViewHolder = some as AppViewHolder
                val associatedApp: AssociatedApp? = thisVal as AssociatedApp?
                val context: Context? = thisVal2 as Context?
                val dapid = holder.icon
                AlertNumeratorProvider.getInstance()
                val drawableDeferred = AlertNumeratorProvider.getIcon(associatedApp, context)
                // The icon result is posted to the view's queue, so it is applied on the UI
                // thread.
                dapid.post(PostedRunnable(3, dapid, drawableDeferred))
            }
            2 ->{
                val fragment: ControlSetupFragment = some as ControlSetupFragment
                var enroll: EnrollmentResult? = thisVal as EnrollmentResult?
                val viewProgress: View? = thisVal2 as View?

                val bundle: Bundle? = fragment.arguments

                val navigate_4: Int
                // When the auto-enrol argument is set, the result dialog and error logging are
                // skipped and navigation happens directly.
                if (bundle == null || !(bundle!!.getBoolean("traced.intent.extra.auto.enrol"))) {
                    val context = fragment!!.context
                    if (context != null) {
                        val sharedPrefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
                        val isCybersmart = sharedPrefs.getBoolean("app.traced.config.is_cybersmart", false)
                    }
                    val context2 = fragment!!.context
                    if (enroll == null) {
                        // A missing result counts as FAILED, so messagesFor always gets a value.
                        enroll = EnrollmentResult.FAILED
                    }
                    val enrolResult = enroll

                    // The title and message string resource ids come back as left and top.
                    val result = ColorResolver.messagesFor(enrolResult!!)

                    val titleInt = result!!.first
                     val messageInt = result.second
                    val title = context2!!.getString(titleInt)
                    val message = context2.getString(messageInt)

                    val alertDialogBuilder = AlertDialog.Builder(context2)
                    val alertDialogBuilderBindAlertDialogBuilder = alertDialogBuilder

                    alertDialogBuilderBindAlertDialogBuilder.setMessage(message)
                    alertDialogBuilderBindAlertDialogBuilder.setTitle(title)
                    // Back presses and outside taps don't dismiss the dialog; only OK does.
                    alertDialogBuilderBindAlertDialogBuilder.setCancelable(false)

                    val okButtonListener = DialogButtonListener(1)
                    alertDialogBuilder.setPositiveButton("OK", okButtonListener)
                    alertDialogBuilder.create().show()

                    if (EnrollmentResult.SUCCESS == enrolResult) {
                        navigate_4 = 2131361877
                    } else {
                        navigate_4 = 2131361877
                        RiskStateHelper.getInstance()
                        // Non-success results are logged with the enum name as the exception
                        // message.
                        val exception = RuntimeException(enrolResult.name)
                        RiskStateHelper.logException(exception)
                    }
                } else {
                    navigate_4 = 2131361877
                }

                val navController = Navigation.findNavController(viewProgress!!)
                navController.navigate(navigate_4, null, null)
            }
            3 ->{
                val policyTask: PolicyDocumentFragment = some as PolicyDocumentFragment
                val recyclerView: RecyclerView? = thisVal as RecyclerView?
                val view: Button? = thisVal2 as Button?
                policyTask.loadPages()
                if(WebProtectionHelper.webInstance == null){
                    WebProtectionHelper.webInstance = WebProtectionHelper()
                }
                val webInstance: WebProtectionHelper = WebProtectionHelper.webInstance!!
                val pages = WebProtectionHelper.renderPdfPages(policyTask.renderer, policyTask.pageWidth)
                // PDF pages are rendered on this thread. Only the view update is posted to the UI
                // thread.
                ThreadUtils.runOnUiThread(UiRunnable(policyTask, recyclerView, pages, view, 1))
            }
            4 ->{
                val fragment: DownloadEntry = some as DownloadEntry
                val url: String? = thisVal as String?
                val context: Context? = thisVal2 as Context?
                try {
                    // requireActivity throws if the fragment is detached, and that lands in the
                    // catch below. A finishing activity gets no dialog.
                    if (!fragment!!.requireActivity().isFinishing) {
                        val builder = AlertDialog.Builder(context!!)
                        builder.setMessage(url)

                        val okListener = DialogButtonListener(0)
                        builder.setPositiveButton("OK", okListener)

                        val dialog = builder.create()
                        dialog.show()
                    }
                } catch (e: Exception) {
                    RiskStateHelper.getInstance()
                    RiskStateHelper.logErrorWithDiagnostics(e, context)
                }
            }
            5 ->{
                val fragment: WebFragment = some as WebFragment
                val context: Context? = thisVal as Context?
                val url: Uri? = thisVal2 as Uri?
                try {
                    val typedHolder: TypedHolder = TypedHolder(context!!, url!!)
                    val result = typedHolder!!.checkUrlSafety()
                    // Enum verdicts are compared by identity. BLOCKED takes precedence over
                    // SUSPICIOUS, and any other verdict records no event.
                    val isKnownBad = (result === ScanVerdict.BLOCKED)
                    val isPhishing = (result === ScanVerdict.SUSPICIOUS)

                    if (isKnownBad) {
                        RiskStateHelper.getInstance()
                        val context2 = fragment!!.context
                        val eventRecorder: EventRecorder = EventRecorder.getInstance()

                        val eventType = EventType.WEB
                        val risk = EventRisk.INFO
                        val resultCode = EventResultCode.WEB_LINK_KNOWN_THREAT

                        EventRecorder.report(context2, eventType, risk, resultCode, false)
                    } else if (isPhishing) {
                        RiskStateHelper.getInstance()
                        val context2 = fragment!!.context
                        val eventRecorder: EventRecorder = EventRecorder.getInstance()

                        val eventType = EventType.WEB
                        val risk = EventRisk.INFO
                        val resultCode = EventResultCode.WEB_LINK_PHISHING

                        EventRecorder.report(context2, eventType, risk, resultCode, false)
                    }
                    // The verdict is posted even when no event was recorded. A null view throws
                    // into the catch.
                    fragment!!.view!!.post(UrlVerdictRunnable(fragment, isKnownBad, isPhishing, url))
                } catch (e: Exception) {
                    RiskStateHelper.getInstance()
                    RiskStateHelper.logErrorWithDiagnostics(e, context)
                }
            }
            /* Not built: emoji2 internals, type 6 (EmojiCompatInitializer background font loader: EmojiConfig/FontMetadataLoader/LoaderCallback); see README "Not built".
            6 ->{
                val emojiInitializer: EmojiInitializer = some as EmojiInitializer
                val typefaceLoader: TypefaceLoader = thisVal as TypefaceLoader
                val executor: ThreadPoolExecutor = thisVal2 as ThreadPoolExecutor
                try {
                    val emojiConfig: EmojiConfig? = EmojiConfigFactory.create(emojiInitializer.context)
                    if (emojiConfig == null) {
                        // This throw takes the same path as a loader error: the loader is told of
                        // the failure and the executor is shut down.
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }

                    val metadataRepoLoader = emojiConfig.metadataLoader as FontMetadataLoader

                    // Setting the executor under the loader's lock makes it visible to threads
                    // that read it under the same lock.
                    synchronized(metadataRepoLoader.lock){
                        metadataRepoLoader.executor = executor
                    }

                    (emojiConfig.metadataLoader as MetadataLoader).load(LoaderCallback(typefaceLoader, executor))
                } catch (t: Throwable) {
                    typefaceLoader!!.onFontLoadFailed(t)
                    executor!!.shutdown()
                }
            }
            */
            /* Not built: androidx.fragment internals, type 7 (endViewTransition through obfuscated l_2/g_2); see README "Not built".
            7 -> {
                val host: androidx.fragment.app.l_2 = some as androidx.fragment.app.l_2
                val view: View? = thisVal as View?
                val info = thisVal2 as androidx.fragment.app.g_2

                host!!.a.endViewTransition(view)

                info.a()
            }
            */
            8 -> {
                val activity: Context = some as Context
                val urlString: Uri? = thisVal as Uri?
                val source: EventSource? = thisVal2 as EventSource?

                val browserHelper = WebProtectionHelper.getBrowserInstance()

                try {
                    RiskStateHelper.getInstance()
                    val prefs = activity.getSharedPreferences("app.traced", Context.MODE_PRIVATE)

                    // When data submission is disabled, no lookup happens at all. The default is
                    // enabled.
                    val liveEnrolled = prefs.getBoolean("app.traced.config.submitDataEnabled", true)

                    if (!liveEnrolled) {
                        urlString.toString()
                    }else{
                        val extractedUrl = buildString {
                            append(urlString!!.scheme)
                            append("://")
                            append(urlString.host)
                        }

                        val webUrlDao = AppDatabase.getInstance(activity).webAllowingUrlDao

                        val lowerCaseSnippet = extractedUrl.lowercase(Locale.getDefault())

                        // The stored list is checked first. A match notifies without any network
                        // request.
                        val storedUrl = performBlocking(
                            webUrlDao.primary as AppDatabase,
                            true,
                            false,
                            DatabaseQueryRunner(webUrlDao, lowerCaseSnippet)
                        ) as WebScannedURL?

                        if (storedUrl != null) {
                            storedUrl.toString()

                            WebProtectionHelper.notifyMaliciousUrl(
                                activity,
                                urlString!!,
                                storedUrl,
                                source!!
                            )
                        } else {
                            val jsonObject = JSONObject()
                            jsonObject.put("urls", JSONArray(arrayOf(extractedUrl)))
                            SingletonHolder.getInstance()!!
                            val jsonBody = jsonObject.toString()

                            val callBack =
                                EventOrWebLookupConsumer(browserHelper, extractedUrl, activity, urlString, source)

                            val options = RestOptions.builder()

                                .addPath("web-public/api/public/check")
                                .addBody(jsonBody.toByteArray())
                                .addHeader("Content-Type", "application/json")
                                .build()

                            // Both handlers wrap the same callBack, so either outcome reaches one
                            // consumer.
                            Amplify.API.post(
                                "public-api",
                                options,
                                AuthResultHandler(
                                    3,
                                    "web-public/api/public/check",
                                    callBack
                                ),
                                ArgConsumer(0, callBack)
                            )
                        }
                    }
                } catch (exc: Exception) {
                    // Failures anywhere in the check are logged and not rethrown.
                    ErrorLogger.log(exc)
                }
            }
            /* Not built: Amplify internals, types 9 (AWSHubPlugin dispatch) and 10 (TransferStatusUpdater); see README "Not built".
            9 -> AWSHubPlugin.b(some as AWSHubPlugin?, thisVal as HubChannel?, thisVal2 as HubEvent?)
            10 -> TransferStatusUpdater.c(
                some as TransferRecord?, thisVal as TransferListener?, thisVal2 as TransferState?
            )
            */
            /* Not built: Firebase Messaging internals, else branch (EnhancedIntentService handle + TaskCompletionSource); see README "Not built".
            else ->{
                val receiver: IntentHandler = some as IntentHandler

                val intent: Intent? = thisVal as Intent?
                val taskCompletionSource: TaskCompletionSource<Any?> = thisVal2 as TaskCompletionSource<Any?>
                // The task completes with null even when handle throws, so waiters are never left
                // pending. The exception still propagates.
                try {
                    receiver.handle(intent)
                } finally {
                    taskCompletionSource.setResult(null)
                }
            }
            */
        }
    }
}
