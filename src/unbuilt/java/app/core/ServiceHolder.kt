package app.core

import B5.B_2
import B5.D_2
import B5.u_2
import D6.b_2
import H6.l_2
import I0.A0_2
import I0.F_2
import J1.p_2
import T4.S0_2
import V.x_2
import W6.m_2
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Region
import android.os.Bundle
import android.os.Parcel
import android.os.Process
import android.os.RemoteException
import android.text.TextUtils
import android.view.MenuItem
import app.trace.core.b0_2
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import d6.n_2
import j5.o_2
import java.io.File
import java.util.Arrays
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONException
import app.parsing.w_2

/**
 * Plays many roles at once; kind picks the role and fixes the type target must hold, since each
 * method casts target to its own role's type.
 */
open class ServiceHolder : u_2, n7.f_2, E5.g_2, e0.d_2, o.j_2, B5.c_2, V7.c_2, l_2, W5.e_2, n7.c_2 {

    // Selects which role this instance plays; it decides how target is used.
    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Leaves target null; flag is never read.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Sets kind 0 with the store as target; a saved default account id leads to loading that
     * account's stored sign-in options.
     */
    constructor(context: Context) {
        this.kind = 0
        val store = b_2.a(context)
        target = store
        store.b()
        val accountId = store.e("defaultGoogleSignInAccount")
        // isEmpty covers null too, so a missing id skips the options lookup.
        if (!TextUtils.isEmpty(accountId)) {
            val options = store.e(b_2.f("googleSignInOptions", accountId))
            if (options != null) {
                // The stored options are parsed only to validate them.
                try {
                    GoogleSignInOptions.l(options)
                } catch (e: JSONException) {
                }
            }
        }
    }

    constructor(config: E4.b_2) {
        kind = 8
        target = config
    }

    constructor(config: K4.b_2) {
        kind = 15
        target = config
    }

    constructor(config: X3.f_2) {
        kind = 28
        target = config
    }

    constructor(config: Q4.e_2) {
        kind = 21
        target = config
    }

    /**
     * Only kinds 5, 11, 12, 17 and 19 build their own target; every other kind gets d6.o_2.b.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            5 -> target = E1.h_2(this)
            11 -> target = A0_2(I0.j_2.a)
            12 -> {
                val store = e0.c_2()
                target = store
                // If u is already set, the double install is reported, but a() still runs and u
                // stays true.
                if (!store.t) {
                    if (store.u) {
                        f0.a_2.a("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    store.a()
                    store.u = true
                }
            }
            17 -> target = Region()
            19 -> target = AtomicInteger(0)
            else -> target = d6.o_2.b
        }
    }

    constructor(source: K8.c_2) {
        kind = 16
        // source.v must be a File; target is the settings file inside that directory.
        target = File(source.v as File, "com.crashlytics.settings.json")
    }

    /**
     * name is accepted but not stored.
     */
    constructor(controller: E8.l_2, name: String) {
        kind = 6
        target = controller
    }

    override fun a() {
        (target as Ma.b_2).g()
    }

    @Throws(RemoteException::class)
    override fun accept(o1: Any?, o2: Any?) {
        val client = target as W6.c_2
        val service: J6.c_2 = o1 as W6.e_2
        val source = o2 as n7.g_2
        val callback = W6.d_2(source)
        val proxy: W6.a_2 = service.i() as m_2
        val tag = client.l
        val parcel: Parcel = proxy.b()
        W6.h_2.a
        // The binder and tag are read back in the order written, so they must stay in this order.
        parcel.writeStrongBinder(callback)
        parcel.writeString(tag)
        proxy.j(parcel, 2)
    }

    fun add(node: F_2) {
        // A node whose F() is false is reported through F0.a_2.b before the add.
        if (!node.F()) {
            F0.a_2.b("DepthSortedSet.add called on an unattached node")
        }
        (target as A0_2).add(node)
    }

    override fun c(ex: Throwable) {
        (target as Ma.b_2).c(ex)
    }

    override fun d(): Any? {
        return when (kind) {
            // Kind 22 returns a new U7.c_2 each call; target must be a ServiceHolder whose own
            // target is a p_2.
            22 -> {
                val context = ((target as ServiceHolder).target as p_2).s
                "UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] " + "AppUpdateListenerRegistry"
                IntentFilter("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                val registry = U7.c_2()
                HashSet<Any>()
                context.applicationContext
                registry
            }
            else -> (target as p_2).s
        }
    }

    override fun e(action: O9.a_2) {
        (target as Ma.b_2).f(X5.f_2(action))
    }

    override fun f(menu: o.l_2, item: MenuItem): Boolean {
        val listener = (target as BottomNavigationView).w
        // True only when a listener exists and its b(item) returns false.
        return listener != null && !listener.b(item)
    }

    override fun g(value: Any, key: String) {
        (target as Ma.b_2).d(value, key)
    }

    override fun h(o1: Any?, context: H5.d_2): Any? {
        val request = o1 as B_2
        val environment = target as n_2
        // An existing trace header is kept; one is added only when both the function name and
        // trace id are set.
        if (!(request.b as C5.b_2).c.h("X-Amzn-Trace-Id")) {
            val reader = environment as d6.u_2
            val traceId = reader.a("_X_AMZN_TRACE_ID")
            if (reader.a("AWS_LAMBDA_FUNCTION_NAME") != null && traceId != null) {
                (request.b as C5.b_2).c.q(A4.b_2.a.a(traceId), "X-Amzn-Trace-Id")
            }
        }
        return request
    }

    override fun i(o1: Any?): n7.n_2 {
        val settings = o1 as M8.c_2?
        val controller = (target as E8.l_2).e
        // Null settings return b0_2.j(null) without starting the controller's two tasks.
        if (settings == null) {
            return b0_2.j(null)
        }
        return b0_2.t(Arrays.asList<n7.n_2>(E8.n_2.a(controller), controller.m.r(null, controller.e.a)))
    }

    override fun j(task: n7.n_2) {
        val tracer = target as w_2
        // When j() is false nothing is written; otherwise the flag stores the negation of the
        // result's a().
        if (task.j()) {
            if ((task.h() as j7.d_2).a()) {
                (tracer.u as SharedPreferences.Editor).putBoolean("app.traced.device.GPPSDisabled", false).apply()
                return
            }
            (tracer.u as SharedPreferences.Editor).putBoolean("app.traced.device.GPPSDisabled", true).apply()
        }
    }

    fun addExtraDataToNodeInfo(virtualViewId: Int, info: E1.g_2, extraDataKey: String, arguments: Bundle) {}

    override fun l(schemeId: String): E5.c_2 {
        // Only these two scheme ids are accepted; any other id throws IllegalStateException.
        if (schemeId == "aws.auth#sigv4") {
            return (target as E4.b_2).x
        }
        if (schemeId != "smithy.api#noAuth") {
            throw IllegalStateException("auth scheme " + b5.b_2.a(schemeId) + " not configured for client")
        }
        return t5.d_2.s
    }

    fun createNodeInfo(virtualViewId: Int): E1.g_2? {
        return null
    }

    override fun n(menu: o.l_2) {}

    fun verifyTarget() {
        target as x_2
    }

    fun findFocus(focus: Int): E1.g_2? {
        return null
    }

    override fun q(b_: B_2, a_: B5.a_2): Any? {
        // Kinds 15 and 28 look the operation up in registry.t and fall back to registry.u; kind 21
        // resolves through config.Q.
        return when (kind) {
            15 -> {
                val operation = a.a_2.o(b_.a, o_2.a) as String
                val registry = (target as K4.b_2).H
                val cached = (registry.t as Map<*, *>)[operation]
                (cached ?: registry.u) as List<*>
            }
            21 -> {
                val builder = z3.u_2(15, false)
                builder.u = a.a_2.o(b_.a, o_2.a) as String
                val request = D_2(b_.a, org.slf4j.helpers.j_2.p(b_.b as C5.b_2), t5.c_2.a)
                val config = target as Q4.e_2
                builder.t = S0_2.a(config, request)
                val params = R4.c_2(builder)
                val resolver = config.Q
                resolver.a(params, a_)
            }
            else -> {
                val operation = a.a_2.o(b_.a, o_2.a) as String
                val registry = (target as X3.f_2).H
                val cached = (registry.t as Map<*, *>)[operation]
                (cached ?: registry.u) as List<*>
            }
        }
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    fun remove(node: F_2): Boolean {
        if (!node.F()) {
            F0.a_2.b("DepthSortedSet.remove called on an unattached node")
        }
        return (target as A0_2).remove(node)
    }

    override fun toString(): String {
        return when (kind) {
            11 -> (target as A0_2).toString()
            else -> super.toString()
        }
    }

    /**
     * The store's own lock keeps this clear from interleaving with other code that takes store.a.
     */
    @Synchronized
    fun clear() {
        val store = target as b_2
        val lock: ReentrantLock = store.a
        lock.lock()
        try {
            store.b.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    companion object {
        @JvmField
        var instance: ServiceHolder? = null

        /**
         * The class lock makes concurrent first calls create a single instance, built from the
         * application context rather than the caller's.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ServiceHolder {
            val applicationContext = context.applicationContext
            return synchronized(ServiceHolder::class.java) {
                var helper = instance
                if (helper == null) {
                    helper = ServiceHolder(applicationContext)
                    instance = helper
                }
                helper
            }
        }
    }
}
