package app.parsing

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.execSQL
import app.state.DatabaseQueryRunner
import app.traced.database.entities.WebBlockingDomain
/* Not built: imports of appcompat ActionMode and WorkManager WorkTag adapter internals, used only by the left-out members below; see README "Not built".
import actions.ActionModeBase
import adapters.EntityAdapter
*/
import amplify.DeviceAdminChecker
import amplify.ItemFilter
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.Spannable
import android.text.SpannableString
import android.util.Patterns
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.Menu
import androidx.work.impl.WorkDatabase_Impl
import java.util.function.Consumer
import app.traced.core.ScanVerdict as UrlVerdict
import app.traced.database.AppDatabase
import app.traced.database.AppDatabase_Impl
import app.traced.model.event.EventSource
import app.traced.ui.fragments.DashboardFragment
/* Not built: imports of Firebase app and Play Billing logger internals, used only by the left-out members below; see README "Not built".
import appcore.AppInstance
import billing.BillingLogger
*/
import animation.DatabaseQueryFunction
/* Not built: imports of datatransport encoding and Compose/collection internals, used only by the left-out members below; see README "Not built".
import codecs.PayloadEncoding
import collection.ElementList
import collection.LinkedSet
import collection.MultiMap
import collection.ObjectCountMap
import collection.ObjectCountMaps
import collection.SimpleMap
*/
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
/* Not built: imports of Play Billing internal protos and navigation3 entry content, used only by the left-out billing logger and putEntry below; see README "Not built".
import com.google.android.gms.internal.play_billing.Z0_2
import com.google.android.gms.internal.play_billing.a1_2
import com.google.android.gms.internal.play_billing.d1_2
import com.google.android.gms.internal.play_billing.k1_2
import com.google.android.gms.internal.play_billing.l1_2
import com.google.android.gms.internal.play_billing.o1_2
import com.google.android.gms.internal.play_billing.q1_2
import com.google.android.gms.internal.play_billing.s1_2
import com.google.android.gms.internal.play_billing.u_2
import com.google.android.gms.internal.play_billing.v1_2
import content.EntryContent
*/
import androidx.room.util.query as roomQuery
/* Not built: imports of appcompat delegate and datatransport destination internals, used only by the left-out members below; see README "Not built".
import delegate.AppDelegate
import delegate.DelegateListener
import destinations.DestinationConfig
*/
import app.traced.apk.RiskStateHelper
import app.traced.logging.ErrorLogger
/* Not built: imports of datatransport, emoji2, smithy encoding, navigation3 and SLF4J internals, used only by the left-out members below; see README "Not built".
import dispatch.TransportHub

import emoji.GlyphMetadata
import emoji.GlyphSpan
import emoji.SpanCallback
import emoji.SpannableWrapper
import encoding.EncodableFactory
import encoding.EncodedValue
import encoding.Encodings
import entries.ClassEntry
import events.LogEventData
import functions.ValueSupplier
*/
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
/* Not built: imports of Firebase Installations internals, used only by the left-out members below; see README "Not built".
import installations.InstallationEntry
import installations.InstallationEntryBuilder
import installations.RegistrationStatus
*/
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.util.Collections
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger
/* Not built: imports of Kotlin reflection and smithy lambda internals, used only by the left-out members below; see README "Not built".
import kotlin.jvm.internal.e_2
import lambdas.BoundFunctionRef
import lambdas.SelectorLambda
*/
import app.traced.device.WebProtectionHelper
/* Not built: imports of SLF4J, appcompat menu/ActionMode, Firebase IID messenger and navigation3 internals, used only by the left-out members below; see README "Not built".
import logfields.KeyValue
import logfields.LogLevel
import logger.LogSink
import menu.MenuModel
import menu.WrappedMenu
import messaging.CompatMessenger
import meta.EntryMetadata
import modes.CallbackWrapper
*/
import com.google.common.util.concurrent.FutureCallback
import org.json.JSONException
import org.json.JSONObject
/* Not built: import of the Play services Tasks listener registry, used only by the left-out onComplete below; see README "Not built".
import registry.ListenerRegistry
*/
import runnables.DispatchTask
/* Not built: imports of Compose snapshot/slot-table and SLF4J internals, used only by the left-out members below; see README "Not built".
import scopes.ScopeObserver
import scopes.TrackedSet
import selection.KeySelector
import snapshots.ScopeMaps
import spi.EventBuilder
import state.ScopeEntry
import state.StateKey
*/
import androidx.room.RoomSQLiteQuery
/* Not built: imports of Play services Tasks and smithy text internals, used only by the left-out members below; see README "Not built".
import store.ListenerStore
import tasks.CompleteListener
import tasks.TaskResult
import tasks.TaskSource
import text.StringSplitter
*/
import androidx.navigation.Navigation
/* Not built: imports of datatransport and appcompat view internals, used only by the left-out members below; see README "Not built".
import transport.PayloadTransformer
import views.InsetsHelper
import views.ViewCompatHelper
*/

/**
 * Multi-purpose holder whose behaviour depends on [kind]; [primary] and [secondary]
 * carry the state used by that kind.
 */
class TypedHolder : FutureCallback<Int>,
    Callback {
    var primary: Any? = null

    var secondary: Any? = null

    val kind: Int

    /* Not built: Compose slot-reuse key comparison (areEqual, kind 8); see README "Not built".
    override fun areEqual(first: Any?, second: Any?): Boolean {
        val selector = primary as KeySelector
        return selector.keyOf(first) == selector.keyOf(second)
    }
    */

    override fun onSuccess(value: Int?) {
        val status = value as Int
        val disabled = java.lang.Boolean.FALSE
        val fragment = secondary as DashboardFragment
        // The comparison is made against FALSE, so a null enabled state does not navigate. Status
        // 2 and managed devices also skip it.
        if (disabled == fragment.viewModel.enabledState.getValue() && status != 2 && !DeviceAdminChecker.isManagedDevice(primary as Context?)) {
            try {
                Navigation.findNavController(fragment.requireActivity(), 2131362378).navigate(
                    2131361951,
                    null,
                    null
                )
            } catch (e: Exception) {
            }
        }
    }

    /* Not built: SLF4J fluent logging event builder (withError, addField, withMessageSupplier, logMessage) and emoji2 getSpannable; see README "Not built".
    override fun withError(cause: Throwable): EventBuilder {
        (primary as LogEventData).cause = cause
        return this
    }

    override fun addField(value: Any?, key: String?): EventBuilder {
        val event = primary as LogEventData
        // The field list is created on first use, and fields keep the order they were added.
        if (event.keyValues as ArrayList<*>? == null) {
            event.keyValues = ArrayList<Any>(4)
        }
        (event.keyValues as ArrayList<Any>).add(KeyValue(key, value))
        return this
    }

    override fun getSpannable(): Any? {
        return primary as SpannableWrapper?
    }

    override fun withMessageSupplier(supplier: ValueSupplier): EventBuilder {
        (primary as LogEventData).message = supplier.get() as String?
        return this
    }

    override fun logMessage() {
        val event = primary as LogEventData
        // A caller boundary is filled in only when none was set.
        if (event.callerBoundary as String? == null) {
            event.callerBoundary = "z3.t"
        }
        val logger = secondary as LogSink
        val cause = event.cause as Throwable?
        var i = 0
        // The argument array holds the cause only when one is present; otherwise it is empty.
        val args = arrayOfNulls<Any>((if (cause == null) 0 else 1))
        if (cause != null) {
            args[0] = cause
        }
        val pairs = event.keyValues as ArrayList<*>?
        val builder: StringBuilder?
        if (pairs != null && !pairs.isEmpty()) {
            builder = StringBuilder()
            val size = pairs.size
            while (i < size) {
                val item = pairs.get(i)
                i++
                val pair = item as KeyValue
                builder.append(pair.key)
                builder.append('=')
                builder.append(pair.value)
                builder.append(' ')
            }
        } else {
            builder = null
        }
        var message = event.message as String?
        if (builder != null) {
            message = builder.append(message).toString()
        }
        // Any other level logs nothing.
        when (event.level as LogLevel) {
            LogLevel.TRACE -> logger.trace(message, args)
            LogLevel.DEBUG -> logger.debug(message, args)
            LogLevel.INFO -> logger.info(message, args)
            LogLevel.WARN -> logger.warn(message, args)
            LogLevel.ERROR -> logger.error(message, args)
            else -> return
        }
    }
    */

    /* Not built: emoji2 span callback (addUrlSpan); see README "Not built".
    override fun addUrlSpan(sequence: CharSequence, start: Int, end: Int, metadata: GlyphMetadata): Boolean {
        // Metadata with flag bit 4 set gets no span, but true is still returned.
        if ((metadata.flags and 4) > 0) {
            return true
        }
        // The wrapper is made only when the first span is added, so getSpannable returns null
        // until then. A Spannable input is wrapped as is; anything else is copied into a
        // SpannableString.
        if (primary as SpannableWrapper? == null) {
            primary = SpannableWrapper(if (sequence is Spannable) sequence else SpannableString(sequence))
        }
        val span = GlyphSpan(metadata)
        (primary as SpannableWrapper).setSpan(span, start, end, 33)
        return true
    }
    */

    /* Not built: Play services Tasks listener registry (onComplete); see README "Not built".
    override fun onComplete(task: TaskResult) {
        // Kind 17 holds a ListenerRegistry; every other kind is treated as holding a
        // ListenerStore. Either way the source is removed under that object's lock.
        when (kind) {
            17 -> {
                val registry = primary as ListenerRegistry
                val source = secondary as TaskSource?
                synchronized(registry.lock) { registry.listeners.remove(source) }
                return
            }
            else -> {}
        }

        val store = primary as ListenerStore
        val source = secondary as TaskSource?
        synchronized(store.lock) { store.listeners.remove(source) }
    }
    */

    /* Not built: Compose slot-reuse pool trimming (removeStale, kind 8); see README "Not built".
    override fun removeStale(tracked: TrackedSet) {
        val counts = secondary as ObjectCountMap
        // The counts start fresh on every pass, so the limit applies to the current contents only.
        counts.clear()
        val set = tracked.backing as LinkedSet
        val elements = set.elements
        val links = set.links
        var next: Int
        var index = set.head
        while (index != Integer.MAX_VALUE) {
            // The next index sits in the upper half of the link word. It is read before the
            // element can be removed, so removal does not cut the walk short. Integer.MAX_VALUE
            // marks the end.
            next = (links[index] shr 31 and 0x7FFFFFFFL).toInt()
            val element = elements[index]
            val key = (primary as KeySelector).keyOf(element)
            val slot = counts.indexOf(key)
            var count: Int
            if (slot >= 0) {
                count = counts.values[slot]
            } else {
                count = 0
            }
            // An element is dropped once its key has already been seen 7 times in this pass, so at
            // most 7 elements per key survive.
            if (count == 7) {
                tracked.remove(element)
            } else {
                count++
                counts.set(count, key)
            }
            index = next
        }
    }
    */

    /* Not built: navigation3 entry provider (putEntry); see README "Not built".
    fun putEntry(clazz: e_2, content: EntryContent, map: Map<*, *>?, metadata: EntryMetadata) {
        val entries = primary as LinkedHashMap<Any?, Any?>
        // A clazz can be added only once; a second add throws. LinkedHashMap keeps the entries in
        // the order they were added.
        if (entries.containsKey(clazz)) {
            val s = "An `entry` with the same `clazz` has already been added: " + clazz.c() + "."
            throw IllegalArgumentException(s.toString())
        }
        entries.put(clazz, ClassEntry(clazz, content, map, metadata))
    }
    */

    /* Not built: Firebase Installations persisted file (getInstallationFile, kind 21); see README "Not built".
    fun getInstallationFile(): File {
        // The path is checked again inside the lock, so only one thread builds it. It is built
        // once and then reused.
        if (primary as File? == null) {
            synchronized(this) {
                if (primary as File? == null) {
                    val app = secondary as AppInstance
                    app.checkNotDeleted()
                    val filesDir = app.context.getFilesDir()
                    // The persistence key in the name gives each app instance its own file.
                    val s =
                        "PersistedInstallation." + (secondary as AppInstance).getPersistenceKey() + ".json"
                    primary = File(filesDir, s)
                }
            }
        }
        return primary as File
    }
    */

    fun checkUrlSafety(): UrlVerdict {
        val verdicts = ArrayList<UrlVerdict>()
        val uris = primary as ArrayList<*>
        // URIs are checked in order, and the first BLOCKED verdict returns at once without
        // checking the rest.
        for (item in uris) {
            val uri = item as Uri
            WebProtectionHelper.getInstance()
            val context = secondary as Context?
            val source = EventSource.LINK_CHECKER
            val verdict = WebProtectionHelper.scanUrl(context!!, uri, source)
            verdicts.add(verdict)
            val blocked = UrlVerdict.BLOCKED
            if (blocked == verdict) {
                uri.toString()
                return blocked
            }
        }
        // An empty list counts 0 == 0 here and so returns ALLOWED.
        if (verdicts.stream().filter(ItemFilter(1)).count() == uris.size.toLong()) {
            return UrlVerdict.ALLOWED
        }
        if (verdicts.stream().filter(ItemFilter(2)).count() >= 1L) {
            return UrlVerdict.SUSPICIOUS
        }
        return UrlVerdict.NONE
    }

    override fun onFailure(e: Throwable) {
        val localizedMessage = e.getLocalizedMessage()
    }

    override fun onFailure(call: Call, e: IOException) {
        RiskStateHelper.getInstance()
        val context = primary as Context?
        RiskStateHelper.logErrorWithDiagnostics(e, context)
        call.cancel()
        (secondary as Consumer<Boolean>).accept(java.lang.Boolean.FALSE)
    }

    override fun onResponse(call: Call, response: Response) {
        val consumer = secondary as Consumer<Boolean>?
        ThreadUtils.runOnUiThread(DispatchTask(8, response, consumer))
    }

    fun getTagsForWork(workSpecId: String?): ArrayList<String?> {
        val database: RoomDatabase = primary as WorkDatabase_Impl
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        // A null id binds SQL NULL, and "= NULL" matches no row in SQL, so the list comes back
        // empty.
        if (workSpecId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, workSpecId)
        }
        // This must run off the main thread.
        database.assertNotMainThread()
        val cursor = roomQuery(database, query, false)
        try {
            val list = ArrayList<String?>(cursor.getCount())
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
            return list
        } finally {
            cursor.close()
            query.release()
        }
    }

    /* Not built: Firebase Installations persistence (saveInstallation, kind 21); see README "Not built".
    fun saveInstallation(entry: InstallationEntry) {
        try {
            val json = JSONObject()
            json.put("Fid", entry.fid)
            // Status is stored as its enum ordinal, so reordering RegistrationStatus changes the
            // meaning of files already saved.
            json.put("Status", entry.status.ordinal)
            json.put("AuthToken", entry.authToken)
            json.put("RefreshToken", entry.refreshToken)
            json.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", entry.expiresInSecs)
            json.put("FisError", entry.fisError)
            val app = secondary as AppInstance
            app.checkNotDeleted()
            // The JSON is written to a temp file in the same directory and then renamed over the
            // real one, so readers never see a half-written file. File.renameTo may fail across
            // filesystems, which is why the directory is shared.
            val file = File.createTempFile(
                "PersistedInstallation",
                "tmp",
                app.context.getFilesDir()
            )
            val stream = FileOutputStream(file)
            stream.write(json.toString().toByteArray(charset("UTF-8")))
            stream.close()
            if (!file.renameTo(getInstallationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {
        } catch (e: IOException) {
        }
    }
    */

    fun clear2() {
        (primary as SparseIntArray).clear()
    }

    /* Not built: appcompat ActionMode callback wrapper (finishActionMode, prepareActionMode); see README "Not built".
    fun finishActionMode(mode: ActionModeBase) {
        val wrapper = primary as CallbackWrapper
        (wrapper.callback as ActionMode.Callback).onDestroyActionMode(wrapper.wrap(mode))
        val appDelegate = secondary as AppDelegate
        if (appDelegate.actionModePopup != null) {
            appDelegate.window.getDecorView().removeCallbacks(appDelegate.showActionModePopup)
        }
        if (appDelegate.actionModeView != null) {
            // Any running fade is cancelled before a new one starts, so two animators never drive
            // the same alpha.
            val previous = appDelegate.fadeAnim
            if (previous != null) {
                previous.cancel()
            }
            val animator = ViewCompatHelper.animate(appDelegate.actionModeView)
            animator.alpha(0.0f)
            appDelegate.fadeAnim = animator
            animator.setListener(DelegateListener(2, this))
        }
        // The mode is cleared before insets are requested and state is updated.
        appDelegate.actionMode = null
        val group = appDelegate.subDecor
        val viewMap = ViewCompatHelper.viewMap
        InsetsHelper.requestApplyInsets(group)
        appDelegate.updateState()
    }

    fun prepareActionMode(mode: ActionModeBase, menu: Menu): Boolean {
        val group = (secondary as AppDelegate).subDecor
        val viewMap = ViewCompatHelper.viewMap
        InsetsHelper.requestApplyInsets(group)
        val wrapper = primary as CallbackWrapper
        val callback = wrapper.callback as ActionMode.Callback
        val wrappedMode = wrapper.wrap(mode)
        val menus = wrapper.menus as SimpleMap
        // Menu wrappers are cached per menu, so repeated prepares reuse the same wrapper.
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = WrappedMenu(wrapper.context as Context?, menu as MenuModel)
            menus.put(menu, wrappedMenu)
        }
        return callback.onPrepareActionMode(wrappedMode, wrappedMenu)
    }
    */

    /* Not built: smithy UserInfo parsing (parseUserInfo, kind 10); see README "Not built".
    fun parseUserInfo(encoded: String) {
        val factory = BoundFunctionRef(
            1,
            Encodings.DEFAULT,
            EncodableFactory::class.java,
            "encodableFromEncoded",
            "encodableFromEncoded(Ljava/lang/String;)Laws/smithy/kotlin/runtime/text/encoding/Encodable;",
            0,
            13
        )
        // An empty string sets both parts to EMPTY.
        if (encoded.length == 0) {
            primary = EncodedValue.EMPTY
            secondary = primary
            return
        }
        val parts = StringSplitter.split(encoded, arrayOf(":"), 2)
        primary = factory.invoke(parts.get(0)) as EncodedValue
        val size = parts.size
        val second: EncodedValue?
        if (size != 1) {
            if (size != 2) {
                throw IllegalArgumentException("invalid user info string ".plus(encoded))
            }
            second = factory.invoke(parts.get(1)) as EncodedValue
        } else {
            second = EncodedValue.EMPTY
        }
        secondary = second
    }
    */

    /* Not built: Firebase Installations persistence (readInstallation, kind 21); see README "Not built".
    fun readInstallation(): InstallationEntry {
        val buffer = ByteArrayOutputStream()
        val chunk = ByteArray(16384)
        val json: JSONObject = try {
            FileInputStream(getInstallationFile()).use { input ->
                while (true) {
                    val read = input.read(chunk, 0, 16384)
                    if (read < 0) {
                        break
                    }
                    buffer.write(chunk, 0, read)
                }
                JSONObject(buffer.toString())
            }
        } catch (e: IOException) {
            // A file that is missing, unreadable or malformed gives empty JSON, so every field
            // falls back to its default: status ATTEMPT_MIGRATION, times 0, strings null.
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }
        val fid = json.optString("Fid", null)
        val defaultStatus = RegistrationStatus.ATTEMPT_MIGRATION
        val statusIndex = json.optInt("Status", defaultStatus.ordinal)
        val authToken = json.optString("AuthToken", null)
        val refreshToken = json.optString("RefreshToken", null)
        val tokenCreation = json.optLong("TokenCreationEpochInSecs", 0L)
        val expiresIn = json.optLong("ExpiresInSecs", 0L)
        val fisError = json.optString("FisError", null)
        val marker = InstallationEntry.MARKER
        val builder = InstallationEntryBuilder()
        builder.tokenCreationEpochInSecs = 0L
        builder.presentMask = (builder.presentMask.toInt() or 2).toByte()
        builder.setStatus(defaultStatus)
        builder.expiresInSecs = 0L
        builder.presentMask = (builder.presentMask.toInt() or 1).toByte()
        builder.fid = fid
        // The stored ordinal indexes the enum directly, so a value outside its range throws.
        builder.setStatus(RegistrationStatus.values()[statusIndex])
        builder.authToken = authToken
        builder.refreshToken = refreshToken
        builder.tokenCreationEpochInSecs = tokenCreation
        // Present-mask bits 2 and 1 are set together with tokenCreationEpochInSecs and
        // expiresInSecs.
        val mask = (builder.presentMask.toInt() or 2).toByte()
        builder.expiresInSecs = expiresIn
        builder.presentMask = (mask.toInt() or 1).toByte()
        builder.fisError = fisError
        return builder.build()
    }
    */

    /* Not built: Compose snapshot scope map (attachObserver); see README "Not built".
    fun attachObserver(key: StateKey?) {
        val scopeMap = primary as MultiMap?
        val removed = (secondary as MultiMap).remove(key)
        if (removed == null) {
            return
        }
        if (removed is ElementList) {
            val list = removed as ElementList
            val content = list.content
            val count = list.size
            var i = 0
            while (i < count) {
                val element = content[i]
                ScopeMaps.removeScope(scopeMap, element as ScopeEntry, SelectorLambda(19, key))
                i++
            }
        } else {
            ScopeMaps.removeScope(scopeMap, removed as ScopeEntry, SelectorLambda(19, key))
        }
    }
    */

    fun failAll(status: Status, includeAll: Boolean) {
        val results = primary as Map<Any?, Any?>
        // Each map is copied under its own lock (a synchronizedMap locks on itself). Results are
        // then failed on the copies with no lock held, so callbacks can change the maps.
        val resultsCopy = synchronized(results) { HashMap(results) }
        val sources = secondary as Map<Any?, Any?>
        val sourcesCopy = synchronized(sources) { HashMap(sources) }

        for (entry in resultsCopy.entries) {
            // Unless includeAll is set, only entries whose value is true are failed.
            if (!includeAll && !(entry.value as Boolean)) {
                continue
            }
            (entry.key as BasePendingResult<*>).forceFailureUnlessReady(status)
        }
        for (entry in sourcesCopy.entries) {
            if (!includeAll && !(entry.value as Boolean)) {
                continue
            }
            (entry.key as com.google.android.gms.tasks.TaskCompletionSource<*>).trySetException(ApiException(status))
        }
    }

    /* Not built: Play Billing internal logger (kind 23 send* members); see README "Not built".
    fun sendPurchaseWithCodeAndFlag(purchase: a1_2, code: Int, extra: Long, flag: Boolean) {
        try {
            val contextBuilder = (primary as l1_2).l() as k1_2
            contextBuilder.c()
            l1_2.C(contextBuilder.t as l1_2, code)
            // The new context replaces primary, so later sends build on it.
            primary = contextBuilder.a() as l1_2
            val purchaseBuilder = purchase.l() as Z0_2
            val detailsBuilder = purchase.u().l() as o1_2
            detailsBuilder.c()
            q1_2.q(detailsBuilder.t as q1_2, flag)
            purchaseBuilder.c()
            a1_2.p(purchaseBuilder.t as a1_2, detailsBuilder.a() as q1_2)
            val updated = purchaseBuilder.a() as a1_2
            val logContext: l1_2?
            if (extra == 0L) {
                logContext = primary as l1_2?
            } else {
                val extraBuilder = (primary as l1_2).l() as k1_2
                extraBuilder.c()
                l1_2.E(extraBuilder.t as l1_2, extra)
                logContext = extraBuilder.a() as l1_2
            }
            sendPurchase(updated, logContext)
        } catch (e: Throwable) {
            val ignored = u_2.a
        }
    }

    fun sendBillingMessage(message: v1_2?) {
        try {
            val logger = secondary as BillingLogger
            val builder = s1_2.q()
            builder.d(primary as l1_2?)
            builder.c()
            s1_2.v(builder.t as s1_2, message)
            logger.log(builder.a() as s1_2)
        } catch (e: Throwable) {
            val ignored = u_2.a
        }
    }

    fun sendPurchase(purchase: a1_2?, logContext: l1_2?) {
        if (purchase == null) {
            return
        }
        try {
            val builder = s1_2.q()
            builder.d(logContext)
            builder.c()
            s1_2.r(builder.t as s1_2, purchase)
            val message = builder.a() as s1_2
            (secondary as BillingLogger).log(message)
        } catch (e: Throwable) {
            val ignored = u_2.a
        }
    }

    fun sendResult(result: d1_2?, logContext: l1_2?) {
        if (result == null) {
            return
        }
        try {
            val builder = s1_2.q()
            builder.d(logContext)
            builder.c()
            s1_2.s(builder.t as s1_2, result)
            (secondary as BillingLogger).log(builder.a() as s1_2)
        } catch (e: Throwable) {
            val ignored = u_2.a
        }
    }

    fun sendPurchaseWithCode(purchase: a1_2?, code: Int, extra: Long) {
        try {
            val contextBuilder = (primary as l1_2).l() as k1_2
            contextBuilder.c()
            l1_2.C(contextBuilder.t as l1_2, code)
            var logContext = contextBuilder.a() as l1_2
            primary = logContext
            if (extra != 0L) {
                val extraBuilder = logContext.l() as k1_2
                extraBuilder.c()
                l1_2.E(extraBuilder.t as l1_2, extra)
                logContext = extraBuilder.a() as l1_2
            }
            sendPurchase(purchase, logContext)
        } catch (e: Throwable) {
            val ignored = u_2.a
        }
    }

    fun sendPurchaseWithFlag(purchase: a1_2, extra: Long, flag: Boolean) {
        try {
            val purchaseBuilder = purchase.l() as Z0_2
            val detailsBuilder = purchase.u().l() as o1_2
            detailsBuilder.c()
            q1_2.q(detailsBuilder.t as q1_2, flag)
            purchaseBuilder.c()
            a1_2.p(purchaseBuilder.t as a1_2, detailsBuilder.a() as q1_2)
            val updated = purchaseBuilder.a() as a1_2
            val logContext: l1_2?
            if (extra == 0L) {
                logContext = primary as l1_2?
            } else {
                val extraBuilder = (primary as l1_2).l() as k1_2
                extraBuilder.c()
                l1_2.E(extraBuilder.t as l1_2, extra)
                logContext = extraBuilder.a() as l1_2
            }
            sendPurchase(updated, logContext)
        } catch (e: Throwable) {
            val ignored = u_2.a
        }
    }
    */

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * The argument order is reversed here: first goes to secondary and second to primary.
     */
    constructor(kind: Int, first: Any?, second: Any?, swapped: Boolean) {
        this.kind = kind
        secondary = first
        primary = second
    }

    constructor(application: Application) {
        this.kind = 1
        val dao = AppDatabase.getInstance(application).getMlSyncDao()
        primary = dao
        // The live data watches the "allowing_urls" table.
        secondary = (dao.database as AppDatabase_Impl).invalidationTracker.createLiveData(arrayOf("allowing_urls"), false, DatabaseQueryFunction(19))
    }

    constructor(context: Context?, uri: Uri) {
        this.kind = 3
        val list = ArrayList<Uri>()
        primary = list
        secondary = context
        Objects.toString(uri)
        WebProtectionHelper.getInstance()
        val found = ArrayList<Uri>()
        try {
            for (s in URLDecoder.decode(URLDecoder.decode(uri.toString(), "UTF-8"), "UTF-8")
                .split(Regex("(?i)http(?-i)"))) {
                if (s.contains("//")) {
                    val startsWith: Boolean = s.lowercase().startsWith("s")
                    found.add(
                        Uri.parse(
                            (if (startsWith) "https://" else "http://") + s.substring(s.indexOf("/") + 2)
                        )
                    )
                }
            }
            // A "q" parameter that matches WEB_URL is also added when it differs from the URI
            // itself.
            val queryParameter = uri.getQueryParameter("q")
            val target: Uri?
            target = if (queryParameter == null
                || !Patterns.WEB_URL.matcher(queryParameter).matches()
            ) {
                uri
            } else {
                Uri.parse(queryParameter)
            }
            if (target != null && target != uri) {
                target.toString()
                found.add(target)
            }
        } catch (e: Exception) {
            // On failure the URLs found so far are still kept.
            ErrorLogger.log(e)
        }
        found.toString()
        list.addAll(found)
    }

    /* Not built: Firebase IID messenger (kind 4 IBinder constructor; only the left-out Firebase messaging kind of RelayTask builds it); see README "Not built".
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        this.kind = 4
        val interfaceDescriptor = binder.getInterfaceDescriptor()
        // Exactly one of primary and secondary ends up non-null, depending on the descriptor. Any
        // other descriptor throws RemoteException.
        if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
            primary = Messenger(binder)
            secondary = null
            return
        }
        if (Objects.equals(
                interfaceDescriptor,
                "com.google.android.gms.iid.IMessengerCompat"
            )
        ) {
            secondary = CompatMessenger(binder)
            primary = null
        } else {
            "Invalid interface descriptor: ".plus(interfaceDescriptor.toString())
            throw RemoteException()
        }
    }
    */

    constructor(context: Context?) {
        this.kind = 2
        primary = context
        secondary = null
    }

    constructor(database: AppDatabase_Impl) {
        this.kind = 0
        primary = database
        secondary = EntityInserter(5)
    }

    /** blocking_domains DAO (kind 0): the row stored under exactly this url, or null. */
    fun getBlockedDomain(url: String?): WebBlockingDomain? =
        performBlocking(primary as RoomDatabase, true, false, DatabaseQueryRunner(url, 7)) as WebBlockingDomain?

    fun deleteAllBlockedDomains() {
        performBlocking(primary as RoomDatabase, false, true, DatabaseQueryFunction(25))
    }

    fun insertBlockedDomain(domains: List<WebBlockingDomain?>) {
        performBlocking(primary as RoomDatabase, false, true) { (secondary as EntityInserter).insert(it, domains) }
    }

    /* Not built: WorkManager WorkTagDao constructor (kind 25) with the generated insert adapter; no app caller; see README "Not built".
    constructor(database: WorkDatabase_Impl) {
        this.kind = 25
        primary = database
        secondary = EntityAdapter(database, 6)
    }
    */

    constructor(c: Char, i: Int) {
        this.kind = i
        primary = null
        secondary = null
    }

    /* Not built: Play Billing internal logger constructor (kind 23); see README "Not built".
    constructor(context: Context, logContext: l1_2) {
        this.kind = 23
        val logger = BillingLogger(0)
        try {
            TransportHub.initialize(context)
            logger.transport = TransportHub.getInstance().newFactory(DestinationConfig.DEFAULT).getTransport(
                "PLAY_BILLING_LIBRARY",
                PayloadEncoding("proto"),
                PayloadTransformer(1)
            )
        } catch (th: Throwable) {
            // If the transport can't be set up, the logger is disabled and construction still
            // succeeds.
            logger.disabled = true
        }
        secondary = logger
        primary = logContext
    }
    */

    /* Not built: smithy UserInfo constructor (kind 10); see README "Not built".
    constructor(tag: Int) {
        this.kind = 10
        primary = EncodedValue.EMPTY
        secondary = primary
    }
    */

    /* Not built: Firebase Installations constructor (kind 21); see README "Not built".
    constructor(app: AppInstance) {
        this.kind = 21
        secondary = app
    }
    */

    /* Not built: Compose slot-reuse constructor (kind 8); see README "Not built".
    constructor(selector: KeySelector) {
        this.kind = 8
        primary = selector
        val emptyCounts = ObjectCountMaps.EMPTY
        // Each holder gets its own fresh count map.
        secondary = ObjectCountMap()
    }
    */

    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        // The kind picks the backing collections; any kind without its own branch gets a pair of
        // AtomicIntegers. The WeakHashMaps of kind 7 drop entries whose keys are no longer
        // referenced.
        when (kind) {
            7 -> {
                primary = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                secondary = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
            }
            /* Not built: Compose scope maps (kind 16 branch); see README "Not built".
            16 -> {
                primary = MultiMap()
                secondary = MultiMap()
            }
            */
            26 -> {
                primary = LinkedHashMap<Any?, Any?>()
                secondary = LinkedHashMap<Any?, Any?>()
            }
            29 -> {
                primary = SparseIntArray()
                secondary = SparseIntArray()
            }
            else -> {
                primary = AtomicInteger()
                secondary = AtomicInteger()
            }
        }
    }

    constructor(list: ArrayList<*>, list1: ArrayList<*>) {
        this.kind = 27
        val size = list.size
        primary = IntArray(size)
        secondary = FloatArray(size)

        // list1 must be at least as long as list; the ints are paired with floats by position.
        for (i in 0..<size) {
            (primary as IntArray)[i] = list[i] as Int
            (secondary as FloatArray)[i] = list1[i] as Float
        }
    }

    constructor(i: Int, i1: Int) {
        this.kind = 27
        primary = intArrayOf(i, i1)
        // Two values are placed at positions 0 and 1, and three values (next constructor) at 0,
        // 0.5 and 1.
        secondary = floatArrayOf(0.0f, 1.0f)
    }

    constructor(i: Int, i1: Int, i2: Int) {
        this.kind = 27
        primary = intArrayOf(i, i1, i2)
        secondary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    companion object {
        /** Counts the groups of [i1] items completed while stepping through [i] items. */
        @JvmStatic
        fun countChunks(i: Int, i1: Int): Int {
            var i2 = 0
            // With i1 of 1 or more the result is i / i1 rounded down; e.g. i = 5, i1 = 2 gives 2,
            // and the leftover item is not counted. With i1 of 0 or less every step counts and the
            // final check adds one, so i = 3, i1 = 0 gives 4.
            var i3 = 0
            for (i4 in 0..<i) {
                i2++
                if (i2 == i1) {
                    i3++
                    i2 = 0
                } else if (i2 > i1) {
                    i3++
                    i2 = 1
                }
            }
            // After the loop i2 is below i1 whenever i1 is 1 or more, so this adds one only when
            // i1 is 0 or less.
            return (if ((i2 + 1) > i1) i3 + 1 else i3)
        }
    }
}
