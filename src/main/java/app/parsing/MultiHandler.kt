package app.parsing

/* Not built: imports of smithy/kotlin-stdlib internals (B9), used only by the left-out kind 10 map and XML lexer; see README "Not built".
import B9.B_2
import B9.D_2
*/
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener
import com.google.android.material.internal.ViewUtils
/* Not built: imports of Compose/Play services internals (G0, I), used only by the left-out apply() and c(); see README "Not built".
import G0.C_2
import G0.X_2
import G0.Y_2
import I.T_2
*/
import android.content.Context
import android.content.res.XmlResourceParser
import android.database.Cursor
import android.util.SparseArray
import android.util.Xml
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import androidx.lifecycle.MutableLiveData
import androidx.work.Operation
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.WorkDatabase_Impl
/* Not built: import of a WorkManager internal interface (androidx.work.z_2), a supertype left out with its members; see README "Not built".
import androidx.work.z_2
*/
import app.traced.database.AppDatabase
import app.core.ServiceHolder
/* Not built: imports of the smithy XML lexer's exception and the Play services Tasks statics (b0_2), used only by left-out members; see README "Not built".
import aws.smithy.kotlin.runtime.serde.DeserializationException
import app.trace.core.b0_2
*/
import java.io.File
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.util.LinkedHashMap
import java.util.Locale
import org.xmlpull.v1.XmlPullParserException
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
/* Not built: imports of merged library classes (d_2, s_2, t_2), used only by left-out kinds 7, 27 and isEnabled; see README "Not built".
import app.parsing.d_2
import app.parsing.s_2
import app.parsing.t_2
*/

/**
 * One type whose behaviour is chosen by kind. primary and secondary hold different objects per
 * kind, so each method casts them and only works for the kinds whose constructor stored those
 * types.
 */
class MultiHandler : OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>, OnApplyWindowInsetsListener {
    // Selects which of the combined behaviours this instance performs.
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Both slots stay null here and the flag is not read.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /* Not built: kind 7, Play services Tasks listener registry internals (t_2 owner map, n7.g_2 source); see README "Not built".
    constructor(owner: t_2, source: n7.g_2) {
        this.kind = 7
        this.primary = source
        this.secondary = owner
    }
    */

    /* Not built: kind 24 constructor, WorkManager PreferenceDao_Impl internals (k3.b_2 insert adapter); see README "Not built".
    constructor(database: WorkDatabase_Impl) {
        this.kind = 24
        this.primary = database
        this.secondary = k3.b_2(database, 1)
    }
    */

    constructor(appDatabase: AppDatabase) {
        this.kind = 0
        this.primary = appDatabase
        this.secondary = EntityInserter(7, this)
    }

    /**
     * Fills both slots from kind alone. Any kind not listed gets a 16-slot Reference array in
     * primary and a ReferenceQueue in secondary.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            /* Not built: kind 10, smithy/AWS SDK for Kotlin Cognito-IdP auth-scheme map internals; see README "Not built".
            10 -> {
                val noAuth = n5.g_2.s
                // Every operation name maps to the same auth option, the smithy.api#noAuth entry.
                // An operation missing from this list gets no entry.
                primary = B_2.S(
                    A9.k("AssociateSoftwareToken", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("ChangePassword", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("CompleteWebAuthnRegistration", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("ConfirmDevice", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("ConfirmForgotPassword", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("ConfirmSignUp", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("DeleteUser", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("DeleteUserAttributes", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("DeleteWebAuthnCredential", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("ForgetDevice", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("ForgotPassword", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("GetDevice", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("GetUser", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("GetUserAttributeVerificationCode", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("GetUserAuthFactors", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("GlobalSignOut", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("InitiateAuth", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("ListDevices", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("ListWebAuthnCredentials", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("ResendConfirmationCode", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("RespondToAuthChallenge", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("RevokeToken", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("SetUserMFAPreference", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("SetUserSettings", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("SignUp", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("StartWebAuthnRegistration", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("UpdateAuthEventFeedback", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("UpdateDeviceStatus", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("UpdateUserAttributes", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("VerifySoftwareToken", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth))),
                    A9.k("VerifyUserAttribute", Z4.b_2.B(org.slf4j.helpers.j_2.a("smithy.api#noAuth", noAuth)))
                )
                secondary = Z4.b_2.B(Ca.d_2.u(null, null, null, 31))
            }
            */
            12 -> {
                primary = LinkedHashMap<Any, Any>()
                secondary = LinkedHashMap<Any, Any>()
            }
            /* Not built: kind 14, unidentified library internals (V3.e_2, w.r_2); see README "Not built".
            14 -> {
                primary = V3.e_2()
                secondary = w.r_2(16)
            }
            */
            20 -> {
                primary = MutableLiveData<Any?>()
                secondary = SettableFuture.create<Any?>()
                // This call must stay after both slots are set, because dispatchResult casts
                // primary and secondary and would fail on null.
                dispatchResult(Operation.IN_PROGRESS)
            }
            /* Not built: kind 26 (kotlinx-coroutines Mutex internals, ha.d_2) and the default Reference-array cache (X.e_2); see README "Not built".
            26 -> {
                primary = ha.d_2.a()
                secondary = LinkedHashMap<Any, Any>()
            }
            else -> {
                primary = X.e_2(arrayOfNulls<Reference<*>>(16))
                secondary = ReferenceQueue<Any>()
            }
            */
        }
    }

    /* Not built: kind 13, smithy/AWS SDK for Kotlin XML lexer internals (S5.e_2); see README "Not built".
    constructor(lexer: S5.e_2) {
        this.kind = 13
        this.primary = lexer
        this.secondary = S5.a_2.e
    }
    */

    /* Not built: kind 21, ConstraintLayout solver row internals (h1.d_2); see README "Not built".
    constructor(row: h1.d_2) {
        this.kind = 21
        this.secondary = row
    }
    */

    /* Not built: kind 15, Compose lazy view internals (P4.a_2, B0.a_2); see README "Not built".
    constructor(view: View) {
        this.kind = 15
        this.primary = view
        this.secondary = P4.a_2.y(A9.i_2.NONE, B0.a_2(16, this))
    }
    */

    /* Not built: kind 28, Material datepicker provider internals (datepicker.h_2, Z0.g_2); see README "Not built".
    constructor(picker: com.google.android.material.datepicker.h_2) {
        this.kind = 28
        this.primary = Z0.g_2(23)
        this.secondary = Z0.g_2(23)
    }
    */

    /* Not built: kind 17, emoji2 EditText helper internals (EmojiEditableFactory, Y1.*); see README "Not built".
    constructor(editText: EditText) {
        this.kind = 17
        this.primary = editText
        val watcher = Y1.i_2(editText)
        this.secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked initialisation of the shared factory. The inner check under the lock
        // stops two editors created at once from each building one.
        if (Y1.a_2.b == null) {
            synchronized(Y1.a_2.a) {
                if (Y1.a_2.b == null) {
                    val spannableFactory = Y1.a_2()
                    // A failed class lookup is swallowed, so the factory is still published when
                    // that nested class cannot be loaded.
                    try {
                        Y1.a_2.c = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            Y1.a_2::class.java.classLoader
                        )
                    } catch (ignored: Throwable) {
                    }
                    Y1.a_2.b = spannableFactory
                }
            }
        }
        // Every editor gets the shared factory, including when another instance created it.
        editText.setEditableFactory(Y1.a_2.b)
    }
    */

    /* Not built: kind 4, Crashlytics data-collection gate internals (E8.n_2, n7.n_2); see README "Not built".
    constructor(controller: E8.n_2, task: n7.n_2) {
        this.kind = 4
        this.secondary = controller
        this.primary = task
    }
    */

    /* Not built: kind 1, library handle owner internals (B.y_2); see README "Not built".
    constructor(owner: B.y_2) {
        this.kind = 1
        this.primary = owner
    }
    */

    /* Not built: isEnabled (Compose/engine list, C0.*), apply() (G0.C_2), getCached (kotlinx-coroutines Mutex internals), c()/cancel() of left-out library interfaces; see README "Not built".
    fun isEnabled(engineId: Long): Boolean {
        // The first item whose id matches wins. No match gives false.
        val items = (this.secondary as d_2).t as List<*>
        var engine: C0.p_2? = null
        for (item in items) {
            if (C0.w_2.c((item as C0.p_2).a, engineId)) {
                engine = item
                break
            }
        }
        return engine?.h ?: false
    }

    override fun apply(): Y_2 = (this.primary as C_2).f(this.secondary)

    /**
     * Under the lock, a hit is removed and re-inserted, which moves it to the end of the insertion
     * order that putCached evicts by. A miss returns null and inserts nothing.
     */
    suspend fun getCached(key: Any?): Any? {
        val mutex = this.primary as ha.c_2
        mutex.g()
        try {
            val cache = this.secondary as LinkedHashMap<Any?, Any?>
            if (cache.containsKey(key)) {
                val obj = cache.remove(key)!!
                cache[key] = obj
            }
            return cache[key]
        } finally {
            // Released in finally, so a throwing lookup cannot leave the lock held.
            mutex.l(null)
        }
    }

    override fun c(value: T_2): Boolean = true

    override fun cancel() { }
    */

    fun getLongPreference(key: String): Long? {
        val workDatabase = this.primary as WorkDatabase_Impl
        // The query has one parameter, and binding indexes start at 1.
        val roomSqlQuery = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1)
        roomSqlQuery.bindString(1, key)
        workDatabase.assertNotMainThread()
        val cursor: Cursor = query(workDatabase, roomSqlQuery, false)
        try {
            // Null covers both "no row for this key" and "row whose long_value is NULL".
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            // The cursor is closed and the query released even when reading throws.
            cursor.close()
            roomSqlQuery.release()
        }
    }

    /* Not built: insertInTransaction, WorkManager PreferenceDao_Impl internals (k3.b_2 insert adapter); see README "Not built".
    fun insertInTransaction(preference: androidx.work.impl.model.Preference) {
        val workDatabase = this.primary as WorkDatabase_Impl
        workDatabase.assertNotMainThread()
        workDatabase.beginTransaction()
        try {
            (this.secondary as k3.b_2).l(preference)
            workDatabase.setTransactionSuccessful()
        } finally {
            // endTransaction runs whether or not l() throws; the transaction is marked successful only when l() returned normally.
            workDatabase.endTransaction()
        }
    }
    */

    /* Not built: ConstraintSet XML parse (ConstraintLayout internals m1.*), smithy XML lexer nextXmlEvent (S5/R5/U7), Dagger/DataStore providers get() (kinds 23, 27, default), putCached (Mutex internals); see README "Not built".
    /**
     * Only the first attribute named id is used, and the method returns after handling it. Without
     * an id attribute nothing is stored.
     */
    fun parseConstraintSet(context: Context, xmlResourceParser: XmlResourceParser) {
        val constraintSet = m1.p_2()
        val attributeCount = xmlResourceParser.attributeCount
        for (index in 0 until attributeCount) {
            val attrName = xmlResourceParser.getAttributeName(index)
            val attrValue = xmlResourceParser.getAttributeValue(index)
            if (attrName != null && attrValue != null && "id" == attrName) {
                // getIdentifier returns 0, not -1, for an unknown name, so the numeric fallback
                // below runs only for values without a slash.
                var idVal = if (attrValue.contains("/")) {
                    context.resources.getIdentifier(
                        attrValue.substring(attrValue.indexOf('/') + 1),
                        "id",
                        context.packageName
                    )
                } else {
                    -1
                }
                if (idVal == -1 && attrValue.length > 1) {
                    // Drops the first character and parses the rest as a decimal int, so "x42"
                    // gives 42. A non-numeric rest throws NumberFormatException, which is not
                    // caught here. A one-character value leaves -1.
                    idVal = Integer.parseInt(attrValue.substring(1))
                }
                try {
                    var eventCode = xmlResourceParser.eventType
                    var constraint: m1.k? = null
                    // Event 1 is END_DOCUMENT. The loop also ends at the closing constraintset
                    // tag.
                    loop@ while (eventCode != 1) {
                        when (eventCode) {
                            0 -> xmlResourceParser.name
                            // Event 2 is START_TAG. Child tags attach to the currently open
                            // constraint and throw when none is open.
                            2 -> when (xmlResourceParser.name) {
                                "Layout" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint ${xmlResourceParser.lineNumber}")
                                    }
                                    constraint.d.a(context, Xml.asAttributeSet(xmlResourceParser))
                                }
                                "Motion" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint ${xmlResourceParser.lineNumber}")
                                    }
                                    constraint.c.a(context, Xml.asAttributeSet(xmlResourceParser))
                                }
                                "ConstraintOverride" -> constraint = m1.p_2.d(context, Xml.asAttributeSet(xmlResourceParser), true)
                                "PropertySet" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint ${xmlResourceParser.lineNumber}")
                                    }
                                    constraint.b.a(context, Xml.asAttributeSet(xmlResourceParser))
                                }
                                "Transform" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint ${xmlResourceParser.lineNumber}")
                                    }
                                    constraint.e.a(context, Xml.asAttributeSet(xmlResourceParser))
                                }
                                "Guideline" -> {
                                    // A Guideline opens a constraint like Constraint does, then
                                    // sets a flag on its layout part.
                                    constraint = m1.p_2.d(context, Xml.asAttributeSet(xmlResourceParser), false)
                                    constraint!!.d.a = true
                                }
                                "CustomMethod", "CustomAttribute" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint ${xmlResourceParser.lineNumber}")
                                    }
                                    m1.c_2.a(context, xmlResourceParser, constraint.f)
                                }
                                "Barrier" -> {
                                    // A Barrier opens a constraint and sets h0 to 1 on its layout
                                    // part.
                                    constraint = m1.p_2.d(context, Xml.asAttributeSet(xmlResourceParser), false)
                                    constraint!!.d.h0 = 1
                                }
                                "Constraint" -> constraint = m1.p_2.d(context, Xml.asAttributeSet(xmlResourceParser), false)
                                else -> {}
                            }
                            // Event 3 is END_TAG. Lowercasing with Locale.ROOT keeps the default
                            // locale's case rules from changing the match.
                            3 -> when (xmlResourceParser.name.lowercase(Locale.ROOT)) {
                                "guideline", "constraint", "constraintoverride" -> {
                                    // The finished constraint is stored under its own id, then
                                    // cleared so a following child tag outside it throws.
                                    constraintSet.c.put(constraint!!.a, constraint)
                                    constraint = null
                                }
                                "constraintset" -> break@loop
                            }
                        }
                        eventCode = xmlResourceParser.next()
                    }
                } catch (e: XmlPullParserException) {
                } catch (e: IOException) {
                }
                (this.secondary as SparseArray<Any?>).put(idVal, constraintSet)
                return
            }
        }
    }

    fun nextXmlEvent(): R5.m_2? {
        val charRef = this.primary as S5.e_2
        val state = this.secondary as U7.b_2
        // After the document ends, every call returns null.
        if (state == S5.a_2.d) return null
        // For a self-closing tag, the end event is emitted at once with no input read. State then
        // pops to the parent, or to the end state at the root.
        if (state is S5.b_2) {
            val depth = state.d
            val name = state.b
            val parent = state.c
            this.secondary = parent ?: S5.a_2.d
            return R5.i_2(depth, name)
        }
        if (state is S5.c_2) {
            // Text is read unless the next input is a '<' that does not start CDATA.
            if (!charRef.d("<") || charRef.d("<![CDATA[")) {
                val sb = StringBuilder()
                var isFirst = true
                while (true) {
                    val ch = charRef.e("reading text node")
                    // Whitespace is kept but leaves isFirst set, so a run of only whitespace
                    // before a tag still counts as empty.
                    if (ch != '\t' && ch != '\n' && ch != '\r' && ch != ' ') {
                        if (ch == '&') {
                            sb.append(readEntityReference())
                        } else {
                            if (ch == '<') {
                                // A comment inside text is skipped, and the text keeps
                                // accumulating across it.
                                if (charRef.b("!--")) {
                                    skipComment()
                                    continue
                                }
                                if (charRef.b("![CDATA[")) {
                                    val cdata = charRef.f("]]>", "trying to read CDATA content")
                                    // Consumes the three-character CDATA terminator that f stopped
                                    // at.
                                    charRef.a(3, "trying to read end of CATA")
                                    sb.append(cdata)
                                } else {
                                    charRef.g("looking for the beginning of a tag")
                                    val text = sb.toString()
                                    val oldState = this.secondary as S5.c_2
                                    val trimIndent = oldState.d
                                    val isClosing = charRef.d("</")
                                    val newState = S5.c_2.u0(oldState)
                                    this.secondary = newState
                                    // Whitespace-only text before a tag is skipped
                                    if (isFirst && (trimIndent || !isClosing)) {
                                        return nextXmlEvent()!!
                                    }
                                    return R5.l_2(newState.e, text)
                                }
                            } else {
                                sb.append(ch)
                            }
                        }
                        isFirst = false
                    } else {
                        sb.append(ch)
                    }
                }
            } else return readStartTag()
        }
        if (state == S5.a_2.e) {
            skipWhitespace()
            // Each "<?...?>" instruction is skipped: its name runs up to whitespace, then
            // attributes are read until "?>".
            while (charRef.b("<?")) {
                var pos = charRef.b
                val len = charRef.a
                while (pos < len) {
                    val chr = charRef.c[pos]
                    if (chr == '\t' || chr == '\n' || chr == '\r' || chr == ' ') break
                    charRef.b++
                    pos++
                }
                skipWhitespace()
                while (!charRef.b("?>")) {
                    readAttribute()
                    skipWhitespace()
                }
                skipWhitespace()
            }
            // After the prolog, the state moves to the root element and the next event is read
            // from there.
            this.secondary = S5.a_2.c
            return nextXmlEvent()
        }
        if (state != S5.a_2.c) {
            throw NoWhenBranchMatchedException()
        }
        skipWhitespace()
        return readStartTag()
    }

    override fun get(): Any {
        when (this.kind) {
            23 -> {
                val appContext = (this.primary as E1.d_2).s as Context
                val blockingDispatcher = (this.secondary as z9.a_2).get() as E9.h_2
                val serializer = h0.l_2(2)
                val corruptionHandler = B5.v_2(18, serializer)
                val scope = Z9.z_2.c(blockingDispatcher)
                val produceFile = j9.o_2(appContext, 0)
                return j9.p_2.b(m9.h_2.a, corruptionHandler, scope, produceFile)
            }
            27 -> {
                val context = (this.primary as E1.e_2).s as Context
                val settings = (this.secondary as Z0.g_2).get() as s_2
                return p6.e_2(context, settings)
            }
            else -> {
                val first = x.b_2()
                val second = w3.a_2()
                val provided = (this.primary as z9.a_2).get()
                val provider = this.secondary as z9.a_2
                val config = provided as v6.j_2
                return v6.h_2(first, second, v6.a_2.f, config, provider)
            }
        }
    }

    // Stores a value, evicting the oldest entry once 100 entries are held
    suspend fun putCached(key: U4.e_2, value: U4.f_2) {
        val mutex = this.primary as ha.c_2
        mutex.g()
        try {
            val cache = this.secondary as LinkedHashMap<Any?, Any?>
            // Eviction happens only when a new key would make 101 entries. Overwriting an existing
            // key never evicts, so with 100 entries a new key removes one and the size stays 100.
            if (!cache.containsKey(key) && cache.size == 100) {
                cache.remove(B9.n_2.f0(cache.keys))
            }
            cache[key] = value
            // Re-inserting moves the key to the end, so it is the last candidate for eviction.
            if (cache.containsKey(key)) {
                val obj = cache.remove(key)!!
                cache[key] = obj
            }
        } finally {
            mutex.l(null)
        }
    }
    */

    /* Not built: i(), Crashlytics data-collection gate continuation (E8/K8/n7 internals); see README "Not built".
    override fun i(result: Any?): n7.n_2 {
        val enabled = result as Boolean
        val controller = this.secondary as E8.n_2
        // When disabled, matching files and all three report directories are deleted, q is
        // completed with null, and a completed task is returned.
        if (!enabled) {
            val fileStore = controller.g
            val filter = E8.n_2.r
            for (file in K8.c_2.q((fileStore.v as File).listFiles(filter)) as List<File>) {
                file.delete()
            }
            val reports = (controller.m.u as K8.a_2).b
            K8.a_2.a(K8.c_2.q((reports.x as File).listFiles()))
            K8.a_2.a(K8.c_2.q((reports.y as File).listFiles()))
            K8.a_2.a(K8.c_2.q((reports.z as File).listFiles()))
            controller.q.c(null)
            return b0_2.j(null)
        }
        val booleanValue = enabled
        val dataCollection = controller.b
        if (!booleanValue) {
            throw IllegalStateException("An invalid data collection token was used.")
        }
        dataCollection.g.c(null)
        // When enabled, the data collection gate is opened and primary's task is chained with a
        // follow-up that refers back to this instance.
        return (this.primary as n7.n_2).k(controller.e.a, h9.c_2(7, this))
    }
    */

    override fun onComplete(task: Task<SafetyNetApi.VerifyAppsUserResponse>) {
        when (this.kind) {
            /* Not built: kind 7 branch, Play services Tasks listener registry internals (t_2 owner map); see README "Not built".
            7 -> {
                val listeners = (this.secondary as t_2).u as MutableMap<Any?, Any?>
                // Kind 7 unregisters its source from the owner's map when the task ends.
                listeners.remove(this.primary as n7.g_2)
            }
            */
            else -> {
                val context = this.primary as Context
                // An unsuccessful task is ignored.
                if (!task.isSuccessful) {
                    return
                }
                if (task.result.isVerifyAppsEnabled) {
                    // The literal 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, "Play protect already enabled.", Toast.LENGTH_SHORT).show()
                } else {
                    val call = SafetyNet.getClient(context).enableVerifyApps()
                    val listener = ServiceHolder(29, this.secondary) as OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>
                    call.addOnCompleteListener(listener)
                }
            }
        }
    }

    /* Not built: k() of a left-out library interface; see README "Not built".
    override fun k(): Boolean = true
    */

    /* Not built: kind 13, smithy/AWS SDK for Kotlin XML lexer internals (readAttribute ... lexerError: S5/R5/W9/DeserializationException); see README "Not built".
    /**
     * Whitespace is allowed around '='. The value ends only at the same quote character that
     * opened it, so the other quote may appear inside. Entities are expanded, and a raw '<' is
     * rejected.
     */
    fun readAttribute(): A9.k {
        val attr = readQualifiedName()
        skipWhitespace()
        val charRef = this.primary as S5.e_2
        val equalsChar = charRef.e("trying to read attribute equals")
        if (equalsChar != '=') {
            throw lexerError(charRef, "Unexpected '$equalsChar' while trying to read attribute equals")
        }
        skipWhitespace()
        val quote = charRef.e("trying to read attribute value")
        if (quote != '\'' && quote != '\"') {
            throw lexerError(charRef, "Unexpected '$quote' while trying to read attribute value")
        }
        val sb = StringBuilder()
        while (true) {
            val ch = charRef.e("trying to read a string")
            if (ch == '&') {
                sb.append(readEntityReference())
                continue
            }
            if (ch == '<') {
                throw lexerError(charRef, "Unexpected '<' while trying to read a string")
            }
            if (ch == quote) {
                break
            }
            sb.append(ch)
        }
        return A9.k(attr, sb.toString())
    }

    fun readQualifiedName(): R5.k {
        val charRef = this.primary as S5.e_2
        val endIdx = charRef.a
        val source = charRef.c
        val c = source[charRef.b]
        val isValid = (c in 'a'..'z') || (c in 'A'..'Z') || (c == ':') || (c == '_') ||
                (c in '\u00c0'..'\u00d6') || (c in '\u00d8'..'\u00f6') || (c in '\u00f8'..'\u02ff') ||
                (c in '\u0370'..'\u037d') || (c in '\u037f'..'\u1fff') || (c in '\u200c'..'\u200d') ||
                (c in '\u2070'..'\u218f') || (c in '\u2c00'..'\u2fef') || (c in '\u3001'..'\ud7ff')
        if (!isValid) {
            throw lexerError(charRef, "Found '$c' but expected a valid XML start name character")
        }
        var pos = charRef.b + 1
        while (pos < endIdx) {
            val cc = source[pos]
            val inLower = (cc in 'a'..'z') || (cc in 'A'..'Z') || (cc in '0'..'9') || (cc == ':') || (cc == '-') || (cc == '.') || (cc == '_') || (cc == '\u00b7')
            val inHigh = (cc in '\u00c0'..'\u00d6') || (cc in '\u00d8'..'\u00f6') || (cc in '\u00f8'..'\u037d') ||
                    (cc in '\u037f'..'\u1fff') || (cc in '\u200c'..'\u200d') || (cc in '\u203f'..'\u2040') ||
                    (cc in '\u2070'..'\u218f') || (cc in '\u2c00'..'\u2fef') || (cc in '\u3001'..'\ud7ff')
            if (inLower || inHigh) {
                pos++
            } else {
                break
            }
        }
        val newString = charRef.h(pos)
        // The cursor moves past the name only after the scan finishes.
        charRef.b = pos
        val parts = W9.m_2.w0(newString, charArrayOf(':'), 0, 6)
        if (parts.isEmpty()) {
            throw lexerError(charRef, "Cannot understand qualified name '$newString'")
        }
        // A name with an empty part, such as ":a" or "a:", is rejected. "a:b" gives local b with
        // prefix a, and three or more parts are rejected.
        for (part in parts) {
            if (part.length == 0) {
                throw lexerError(charRef, "Cannot understand qualified name '$newString'")
            }
        }
        return when (parts.size) {
            1 -> R5.k(parts[0], null)
            2 -> R5.k(parts[1], parts[0])
            else -> throw lexerError(charRef, "Cannot understand qualified name '$newString'")
        }
    }

    fun readEntityReference(): CharArray {
        val charRef = this.primary as S5.e_2
        // Reads up to ';' and then consumes it. The decimal pattern is tried first, then hex, then
        // the named table. An unknown name throws.
        val entity = charRef.f(";", "trying to read a char/entity reference")
        charRef.a(1, "trying to read the end of a char/entity reference")
        val decimalMatch = S5.g_2.a.a(entity)
        if (decimalMatch != null) {
            val list = decimalMatch.i() as D_2
            val numStr = list.get(1) as String
            return U7.b_2.G(numStr.toInt())
        }

        val hexMatch = S5.g_2.b.a(entity)
        if (hexMatch != null) {
            val list = hexMatch.i() as D_2
            val hexStr = list.get(1) as String
            // The hex group is parsed in base 16, so "41" gives 65.
            return U7.b_2.G(hexStr.toInt(16))
        }

        val mapEntity = S5.g_2.c.get(entity)
        if (mapEntity != null) {
            return mapEntity as CharArray
        }
        throw lexerError(charRef, "Unknown reference '$entity'")
    }

    fun readStartTag(): R5.m_2 {
        val charRef = this.primary as S5.e_2
        val c = charRef.e("looking for the start of a tag")
        if (c != '<') {
            throw lexerError(charRef, "Unexpected character '$c' while looking for the start of a tag")
        }
        if (charRef.b("!--")) {
            skipComment()
            return nextXmlEvent()!!
        }
        if (charRef.b("/")) {
            val top = this.secondary as S5.c_2
            val lastName = top.b
            val explicit = readQualifiedName()
            // A closing tag must match the open element's qualified name exactly, prefix included.
            if (explicit != lastName) {
                throw lexerError(charRef, "Unexpected '/$explicit' tag while looking for '/$lastName' tag")
            }
            skipWhitespace()
            val c2 = charRef.e("looking for the end of a tag")
            if (c2 != '>') {
                throw lexerError(charRef, "Unexpected character '$c2' while looking for the end of a tag")
            }
            this.secondary = top.c ?: S5.a_2.d
            return R5.i_2(top.e, explicit)
        }
        val state = this.secondary as U7.b_2
        // The parent is copied with u0, so the new element's state does not share the stored one.
        val parentState = (state as? S5.c_2)?.let { S5.c_2.u0(it) }
        val qualified = readQualifiedName()
        skipWhitespace()
        // Insertion order keeps attributes in source order. A repeated name keeps its first
        // position but takes the last value.
        val attrSet = LinkedHashMap<Any?, Any?>()
        var selfClosing: Boolean
        while (true) {
            val ch = charRef.e("looking for the end of a tag")
            // After '/', a '>' must follow directly. This is checked below.
            if (ch == '/') {
                selfClosing = true
                break
            }
            if (ch == '>') {
                selfClosing = false
                break
            }
            charRef.g("looking for the beginning of an attribute")
            val attribute = readAttribute()
            attrSet[attribute.s] = attribute.t
            skipWhitespace()
        }
        val attrList = mutableListOf<A9.k>()
        for ((key, value) in attrSet) {
            attrList.add(A9.k(key, value))
        }
        // Namespace declarations are split from ordinary attributes
        val nsPairs = mutableListOf<A9.k>()
        val normalPairs = mutableListOf<A9.k>()
        for (kp in attrList) {
            val nameInfo = kp.s as R5.k
            val localName = nameInfo.a
            val prefix = nameInfo.b
            // "xmlns" alone declares the default namespace. "xmlns:p" declares prefix p.
            val isNs = (localName == "xmlns" && prefix == null) || (prefix == "xmlns")
            if (isNs) {
                nsPairs.add(kp)
            } else {
                normalPairs.add(kp)
            }
        }
        val plainAttrs = B_2.Y(normalPairs)
        val nsList = mutableListOf<R5.j_2>()
        for (kp in nsPairs) {
            val rawValue = kp.s as R5.k
            val namespaceName = kp.t as String
            // The default namespace gets a null prefix. For "xmlns:p" the local name p is the
            // prefix.
            val prefVal = if (rawValue.a == "xmlns") null else rawValue.a
            nsList.add(R5.j_2(namespaceName, prefVal))
        }
        val newState: U7.b_2
        if (selfClosing) {
            val closingChar = charRef.e("looking for the end of a tag")
            if (closingChar != '>') {
                throw lexerError(charRef, "Unexpected characters while looking for the end of a tag")
            }
            // A self-closing state makes the next call to nextXmlEvent emit the matching end
            // event.
            newState = S5.b_2(qualified, parentState)
        } else {
            newState = S5.c_2(qualified, parentState, false)
        }
        this.secondary = newState
        return R5.h_2(newState.M(), qualified, plainAttrs, nsList)
    }

    fun skipComment() {
        val charRef = this.primary as S5.e_2
        val source = charRef.c
        // Searches from the current offset. A missing "-->" throws, and otherwise the cursor moves
        // just past it.
        val idx = W9.m_2.k0(source, "-->", charRef.b, false, 4)
        if (idx < 0) {
            throw lexerError(charRef, "Unexpected end-of-doc while looking for the end of a comment")
        }
        val newPos = idx + 3
        charRef.h(newPos)
        charRef.b = newPos
    }

    fun skipWhitespace() {
        val charRef = this.primary as S5.e_2
        var pos = charRef.b
        val len = charRef.a
        val source = charRef.c
        while (pos < len) {
            val ch = source[pos]
            // Only space, CR, LF and tab are skipped. The cursor stops at the first other
            // character or at the end.
            if (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t') {
                charRef.b = ++pos
            } else {
                return
            }
        }
    }

    // Builds the lexer error message with a short excerpt around the current offset
    private fun lexerError(charRef: S5.e_2, message: String): DeserializationException {
        // The excerpt spans up to 3 characters on each side of the offset, clamped to the text. At
        // offset 10 in 100 characters it shows 7-13, with the caret in column 3.
        val max = Math.max(0, charRef.b - 3)
        val min = Math.min(charRef.a - 1, charRef.b + 3)
        val excerpt = charRef.c.substring(max, min + 1)
        val shown = S5.f_2.a.b(excerpt, "\u00b7")
        val pointer = W9.t_2.T(charRef.b - max, " ") + "^"
        return DeserializationException(
            "$message\nAt offset ${charRef.b} (showing range $max-$min):\n$shown\n$pointer"
        )
    }
    */

    override fun toString(): String {
        when (kind) {
            /* Not built: kind 21 branch, ConstraintLayout solver row internals (h1.f_2); see README "Not built".
            21 -> {
                var s = "[ "
                if ((primary as h1.f_2?) != null) {
                    // Prints the nine values of z when primary is set.
                    for (index in 0 until 9) {
                        s = "${s}${(primary as h1.f_2).z[index]} "
                    }
                }
                return "$s] ${primary as h1.f_2?}"
            }
            */
        }
        return super.toString()
    }

    /* Not built: releaseHandle, library handle owner internals (B.y_2); see README "Not built".
    fun releaseHandle() {
        // Clearing secondary first makes a second call a no-op, so q0 runs only once.
        if (secondary != null) {
            secondary = null
            (primary as B.y_2).q0(true)
        }
    }
    */

    fun dispatchResult(state: Operation.State) {
        val future = secondary as SettableFuture<Any?>
        (primary as MutableLiveData<Any?>).postValue(state)
        if (state is Operation.State.SUCCESS) {
            future.set(state)
            return
        }
        if (state is Operation.State.FAILURE) {
            future.setException(state.throwable)
        }
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val listener = this.primary as ViewUtils.OnApplyWindowInsetsListener
        val original = this.secondary as ViewUtils.RelativePadding
        // The listener gets a fresh copy on each call, so changes it makes never reach the stored
        // original.
        val copy = ViewUtils.RelativePadding(0, 0, 0, 0)
        copy.start = original.start
        copy.top = original.top
        copy.end = original.end
        copy.bottom = original.bottom
        return listener.onApplyWindowInsets(view, windowInsets, copy)
    }
}
