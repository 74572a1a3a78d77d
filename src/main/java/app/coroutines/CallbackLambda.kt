package app.coroutines

/* Not built: imports of Compose foundation/runtime internals (C.*, V.*) and kotlinx-coroutines internals (H8.u0_2), used only by tags 3, 4 and 12 below; see README "Not built".
import C.A0_2
import C.G0_2
import C.y0_2
import H8.u0_2
import V.C0_2
import V.z0_2
*/
import android.view.View
import androidx.sqlite.SQLiteConnection
import app.parsing.EntityInserter
import app.parsing.MultiFunctionHolder
import app.parsing.MultiHandler
import app.parsing.TaggedHolder
import app.parsing.TaskContext
import app.parsing.TypedHolder
import app.traced.database.entities.BlockedURL
import app.traced.database.entities.WebScannedURL
import java.util.ArrayList
import java.util.concurrent.CancellationException
/* Not built: imports of Compose internals (animation.l0_2/m0_2), used only by tags 20-22 below; see README "Not built".
import animation.l0_2
import animation.m0_2
*/

/**
 * Dispatches on tag. Cases with no return of their own fall through to Unit at the end.
 */
class CallbackLambda(val tag: Int, val captured: Any?, val captured2: Any?) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        when(tag) {
            /* Not built: tags 0-22, library lambdas (Compose foundation/runtime/ui internals, lifecycle-compose effect state, firebase-sessions DataStore, S3 signing config, kotlinx-coroutines-android Handler cleanup, Recomposer shutdown tag 12); no app caller, their types are internal or obfuscated library classes; see README "Not built".
            0 -> {
                val target = captured as D.i_2
                val entry = captured2 as D.j_2
                val e = it as Throwable?
                target.b(entry)
            }

            1 -> {
                val target = captured as D.i_2
                val entry = captured2 as D.h_2
                val e = it as Throwable?
                target.b(entry)
            }

            2 -> {
                val client = captured as h9.c_2
                val subscriber = captured2 as C.f_2
                val e = it as Throwable?

                (client.t as X.e_2).l(subscriber)
            }

            3 -> {
                val d = captured as y0_2
                val s = captured2 as A0_2
                val event = it as C.w_2
                // A set b flips the sign. s.d picks the axis code: 1 for Horizontal, 2 otherwise.
                val pose = if (event.b) -1f else 1f
                val offset = if (s.d == C.c0_2.Horizontal) {
                    p0.b_2.a(1, event.a)
                } else {
                    p0.b_2.a(2, event.a)
                }
                d.a(1, p0.b_2.f(pose, offset))
            }

            4 -> {
                val state = captured as G0_2
                val onDelta = captured2 as (Float) -> Any?
                val long = it as Long

                val delta = state.e
                // e is reset before onDelta runs, so amounts added during the callback are kept
                // for the next call. The Long argument is unused.
                state.e = 0f
                onDelta.invoke(delta)
            }

            5 -> {
                val drawLambda = captured as F.L_2
                val div = captured2 as G0.O
                val gap = it as G0.N_2
                if (drawLambda.K) {
                    G0.N_2.n(gap, div, gap.O(drawLambda.G), gap.O(drawLambda.H))
                } else {
                    G0.N_2.j(gap, div, gap.O(drawLambda.G), gap.O(drawLambda.H))
                }
            }

            6 -> {
                val holder = captured as F.d0_2
                val view = captured2 as View
                val effectScope = it as V.K_2?
                val wrapped = holder.u
                // t counts the callers. Listener setup runs only for the first caller, but t rises
                // on every call.
                if(holder.t == 0) {
                    D1.X_2.a
                    D1.O.k(view, wrapped)
                    // requestApplyInsets is called only when the view is already attached.
                    if(view.isAttachedToWindow) view.requestApplyInsets()
                    view.addOnAttachStateChangeListener(wrapped)
                    D1.X_2.p(view, wrapped)
                }
                holder.t++
                return F.c0_2(0, holder, view)
            }

            7 -> {
                val view = captured as I.d_2
                val contentCapture = captured2 as I.e_2
                val event = it as Q0.c_2?
                val handle = view.G
                if (handle != null) {
                    handle.b()
                }
                // G and b are cleared after use, so a second call finds nothing to act on.
                view.G = null
                val pending = contentCapture.b
                if (pending != null) {
                    pending.K(Unit)
                }
                contentCapture.b = null
                return Unit
            }

            8 -> {
                val registry = captured as I.Q_2
                val key = captured2
                val effectScope = it as V.K_2?
                registry.u.i(key)
                return F.c0_2(1, registry, key)
            }

            9 -> {
                val parent = captured as g0.f_2
                val owner = captured2 as g0.d_2
                val restored = it as Map<*, *>
                val registry = I.Q_2(parent, restored, owner)
                return registry
            }

            10 -> {
                val textField = captured as S.d_2
                val observer = captured2 as F.b0_2
                val b = it as F.b0_2

                val view2 = F.u_2(observer, b)

                textField.a.setValue(view2)
            }

            11 -> {
                val subriptions = captured as V.A_2
                val view = captured2 as w.H_2?
                val r = it
                subriptions.B(r)
                view?.a(r)
            }

            12 -> {
                val job = captured as C0_2
                val cause = captured2 as Throwable?
                val t = it as Throwable?

                synchronized(job.c) {
                    var closeCause: Throwable? = null
                    // With no cause, e becomes null whatever t is.
                    if (cause != null) {
                        if (t != null) {
                            // A CancellationException t is never passed to u0_2.c. Any other t is,
                            // and cause is still what gets stored.
                            if (t !is CancellationException) {
                                closeCause = t
                            }
                            if (closeCause != null) {
                                u0_2.c(cause, closeCause)
                            }
                        }
                        closeCause = cause
                    }

                    job.e = closeCause
                    job.u.j(z0_2.ShutDown)
                }
            }

            13 -> {
                val selector = captured as V3.P_2
                val compressionMethod = captured2 as U5.g_2
                val e = it as d4.e_2

                e.v = selector.t
                e.c(selector.v)
                e.A = compressionMethod
            }

            14 -> {
                val settings = captured as W8.j_2
                val value = captured2 as String
                val preferences = it as U1.b_2

                // The value is stored under W8.j_2.d before settings.d sees the preferences.
                preferences.d(W8.j_2.d, value)
                settings.d(preferences, value)
                return null
            }

            15 -> {
                val client = captured as Q4.f_2
                val callDelegate = captured2 as V.d_2
                val c = it as d5.g_2
                // b and a are filled only when null, but g and h are always forced to false before
                // the delegate runs.
                if(c.b == null) c.b = "s3"
                if(c.a == null) c.a = (client as Q4.b_2).s.v
                c.g = false
                c.h = false
                callDelegate.invoke(c)
            }

            16 -> {
                val v2 = captured as aa.c_2
                val view1 = captured2 as E8.k
                val e = it as Throwable?
                v2.u.removeCallbacks(view1)
            }

            17 -> {
                val lifecycleOwner = captured as androidx.lifecycle.z_2?
                val observerState = captured2 as c2.a_2
                val effectScope = it as V.K_2?
                val observer = G2.a_2(1, observerState)
                if (lifecycleOwner != null) {
                    val lifecycle = lifecycleOwner.lifecycle
                    if (lifecycle != null) {
                        lifecycle.a(observer)
                    }
                }
                // With no owner there is nothing to observe, so the state is set to the ON_RESUME
                // event's target state right away.
                if (lifecycleOwner == null) {
                    val event = androidx.lifecycle.s_2.ON_RESUME
                    observerState.t = event.targetState
                    observerState.a()
                }
                return c2.c_2(lifecycleOwner, observer, observerState, 0)
            }

            18 -> {
                val state = captured as y5.l_2
                val streamHandler = captured2 as ra.M_2

                val e = it as Throwable?
                if(e != null) state.a()

                streamHandler.y?.close()
            }

            19 -> {
                val view = captured as animation.D_2
                val map = captured2 as animation.B_2
                val effectScope = it as V.K_2?

                view.a.b(map)
                view.b.setValue(true)
                return F.c0_2(5, view, map)
            }

            20 -> {
                val it2 = captured as Z9.w_2
                val map = captured2 as m0_2
                val effectScope = it as V.K_2?
                Z9.z_2.w(it2, null, Z9.y_2.UNDISPATCHED, P.h_2(map, null), 1)
                return l0_2()
            }

            21 -> {
                val map = captured as m0_2
                val objectMap = captured2 as m0_2
                val effectScope = it as V.K_2?
                map.j.add(objectMap)
                return F.c0_2(6, map, objectMap)
            }

            22 -> {
                val codedInputStream = captured as m0_2
                val inputDevice = captured2 as z.h0_2
                val effectScope = it as V.K_2?
                return F.c0_2(7, codedInputStream, inputDevice)
            }
            */

            23 -> {
                val backgroundService = captured as TaggedHolder
                val background = captured2 as BlockedURL
                backgroundService.insertionAdapter.insert(it as SQLiteConnection, background)
                return null
            }

            24 -> {
                val itemService = captured as TaskContext
                val item = captured2 as ArrayList<*>
                itemService.insertAdapter!!.insert(it as SQLiteConnection, item)
                return null
            }

            25 -> {
                val itemService = captured as TypedHolder
                val item = captured2 as ArrayList<*>
                (itemService.secondary as EntityInserter).insert(it as SQLiteConnection, item)
                return null
            }

            26 -> {
                val itemService = captured as MultiFunctionHolder
                val item = captured2 as ArrayList<*>
                (itemService.secondary as EntityInserter).insert(it as SQLiteConnection, item)
                return null
            }

            else -> {
                val backgroundService = captured as MultiHandler
                val url = captured2 as WebScannedURL
                (backgroundService.secondary as EntityInserter).insert(it as SQLiteConnection, url)
                return null
            }
        }
        return Unit
    }
}
