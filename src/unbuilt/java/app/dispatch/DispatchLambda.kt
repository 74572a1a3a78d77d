/*
 * Routes one single-argument callback to one of many unrelated bodies, chosen by the integer kind
 * fixed at construction. Each body casts the argument and the captured value to the types it
 * expects, so kind and captured value must match or the cast throws ClassCastException. The bodies
 * share no state inside this class; whatever they change lives in the captured object or the
 * argument. Kinds 0 to 27 are listed explicitly and any other kind falls through to the snapshot
 * body at the end.
 */
package app.dispatch

import C0.x_2
import D1.O
import D1.X_2
import G0.i0_2
import G0.k0_2
import I0.D0_2
import I0.G_2
import I0.K_2
import I0.j0_2
import J0.n0_2
import J0.q0_2
import J0.r0_2
import Q1.H_2
import Q1.T_2
import V.a1_2
import V.c0_2
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import java.io.File
import java.util.concurrent.CancellationException
import q0.J_2
import ra.M_2
import w.C_2
import w.D_2
import kotlin.jvm.internal.Lambda

/**
 * Single-argument lambda shared by several call sites: [kind] selects the body
 * and [captured] holds the value that body closes over.
 */
class DispatchLambda(
    @JvmField val kind: Int,
    @JvmField val captured: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * The result depends on the kind: Unit for bodies run only for their effects, Boolean for
     * kinds 2, 11 and 17, a traversal action for 18 and 19, a label for 25 to 27, and the
     * delegated call's result elsewhere.
     */
    override fun invoke(arg: Any?): Any? {
        // Label returned by kinds 25 to 27 when the argument is the captured object itself,
        // instead of calling toString on it.
        val selfLabel = "(this)"
        return when (kind) {
            0 -> {
                val t = arg as Throwable?
                val self = captured as x_2
                // The safe call skips cancelling when u is already null, and clearing u afterwards
                // means a repeated call cancels nothing.
                self.u?.cancel(t)
                self.u = null
                Unit
            }

            1 -> {
                val owner = arg as I0.a_2
                val lines = captured as G_2
                // An owner reporting Int.MAX_VALUE records nothing and the body just returns Unit.
                if (owner.s() != Int.MAX_VALUE) {
                    if (owner.a().b) {
                        owner.B()
                    }
                    // Each map entry is recorded against the owner's own coordinator, with its
                    // numeric value narrowed to Int.
                    for (entry in owner.a().i.entries) {
                        G_2.a(lines, entry.key as G0.a_2, (entry.value as Number).toInt(), owner.e())
                    }
                    // Walk up from the owner's coordinator to the root coordinator.
                    var coordinator: j0_2 = owner.e().I!!
                    while (coordinator != (lines.a as I0.a_2).e()) {
                        for (line in lines.b(coordinator).keys) {
                            G_2.a(lines, line, lines.c(coordinator, line), coordinator)
                        }
                        coordinator = coordinator.I!!
                    }
                }
                Unit
            }

            // Hands the argument to b and always reports true.
            2 -> {
                (captured as X.e_2).b(arg as j0.k)
                true
            }

            3 -> (arg as o0.t_2).t0((captured as o0.b_2).a)

            4 -> {
                val event = arg as K_2
                val node = captured as J0.n_2
                val view = node.H
                // All work below runs only while y.d() is positive; otherwise the event is left
                // untouched.
                if (view.getInsetsListener().y.d() > 0) {
                    @Suppress("UNUSED_VARIABLE")
                    val rulers = G0.j0_2.a
                    event.s = true

                    val layoutNode = event.v
                    val coordinates = layoutNode.f0()
                    // Position and size are filled in only while t still equals this constant;
                    // once t is replaced, later passes skip this step.
                    if (d1.i_2.a(event.t, 9223372034707292159L)) {
                        event.t = U7.b_2.e0(coordinates.t(0L))
                        event.u = coordinates.q()
                    }

                    layoutNode.h0().X.b()

                    val size = coordinates.q()
                    val insets = view.getInsetsListener().x
                    // The packed size holds the first value in the high 32 bits and the second in the low 32 bits.
                    val left = (size shr 32).toInt()
                    val top = (size and 0xFFFFFFFFL).toInt()

                    // For each side, the outer pair (c with h, d with i) is always written, and
                    // the inner pair (f with j, g with k) only when values.b holds true; every
                    // write receives both halves of the packed size.
                    for (w in G0.j0_2.b) {
                        val values = insets.g(w)!! as k0_2
                        val side = w as i0_2

                        G0.j0_2.a(event, side.c, values.h, left, top)
                        if (values.b.value as Boolean) {
                            G0.j0_2.a(event, values.f, values.j, left, top)
                            G0.j0_2.a(event, values.g, values.k, left, top)
                        }
                        G0.j0_2.a(event, side.d, values.i, left, top)
                    }

                    val cutout = view.getInsetsListener().z
                    // Entries of the cutout keys and of A are paired by index, so both must hold
                    // at least b entries.
                    if (cutout.i()) {
                        val targetValues = view.getInsetsListener().A
                        val keys = cutout.a_3
                        val size2 = cutout.b
                        for (i in 0 until size2) {
                            val key: a1_2 = keys[i] as c0_2
                            val targetValue = targetValues.get(i) as G0.l_2
                            val safeRect = key.value as Rect
                            // The four rectangle edges go to four separate targets in left, top,
                            // right, bottom order.
                            event.a(targetValue.b(), safeRect.left)
                            event.a(targetValue.d(), safeRect.top)
                            event.a(targetValue.c(), safeRect.right)
                            event.a(targetValue.a(), safeRect.bottom)
                        }
                    }
                }
                Unit
            }

            5 -> {
                val node = arg as P0.p_2
                (captured as w.k).a(node.g)
            }

            // Delegates with the node and the captured Resources and returns that call's result.
            6 -> J0.K_2.b(arg as P0.p_2, captured as Resources)

            // The argument is ignored; a new I.u_2 is built from 3 and the captured value.
            7 -> I.u_2(3, captured as n0_2)

            8 -> {
                // compareAndSet lets e(Unit) run at most once across every invocation that shares
                // q0_2.b; later calls return Unit with no effect.
                if (q0_2.b.compareAndSet(false, true)) {
                    (captured as ba.c_2).e(Unit)
                }
                Unit
            }

            9 -> {
                val node = arg as s0.d_2
                val self = captured as r0_2
                val layoutInfo = node.J().i()
                // v is invoked only when set, with the node's i() value and its t.
                self.v?.invoke(layoutInfo, node.J().t as t0.b_2)
                Unit
            }

            10 -> {
                P0.v_2.a(arg as P0.x_2, (captured as P0.h_2).a)
                Unit
            }

            // Appends the supplier's current Float and always reports true.
            11 -> {
                (arg as MutableList<Any?>).add(
                    (captured as I.N_2).invoke() as Float,
                )
                true
            }

            12 -> {
                val throwable = arg as Throwable?
                val self = captured as Q1.A_2
                val connection = self.j
                // A non-null throwable is wrapped and passed to h.w first; the connection is then
                // closed whenever a() is true, with or without an error.
                if (throwable != null) {
                    self.h.w(Q1.K_2(throwable))
                }
                if (connection.a()) {
                    (connection.value as H_2).close()
                }
                Unit
            }

            13 -> {
                val f = arg as File
                // Returns a new T_2 built from s and the file.
                T_2((captured as ea.d_2).s, f)
            }

            14 -> {
                val entry = arg as Map.Entry<*, *>
                val deps = captured as Collection<*>
                val view = entry.value as View?
                @Suppress("UNUSED_VARIABLE")
                val viewMap = X_2.a
                // The entry's view may be null and is passed to O.e as is.
                B9.n_2.c0(deps, O.e(view))
            }

            15 -> {
                val t = arg as Throwable?
                val self = captured as androidx.work.n_2
                // A null throwable means normal completion, and require throws
                // IllegalArgumentException unless s is already done.
                if (t == null) {
                    require(self.s.isDone)
                } else if (t is CancellationException) {
                    // Cancellation is forwarded with interruption allowed.
                    self.s.cancel(true)
                } else {
                    // Other failures are unwrapped one level: a wrapper whose cause is an
                    // IOException passes the IOException, and a throwable without a cause passes
                    // itself.
                    self.s.k(t.cause ?: t)
                }
                Unit
            }

            // Cancels without interrupting and ignores the argument.
            16 -> {
                (captured as f8.d_2).cancel(false)
                Unit
            }

            17 -> {
                val key = arg as String
                val self = captured as k2.v_2
                val arguments = self.d
                val values = ((self.h as A9.g_2<*>).value as Map<*, *>).values
                val list = ArrayList<Any?>()
                for (item in values) {
                    B9.s_2.W((item as k2.s_2).b, list)
                }
                // True only when the key is absent from the combined list of d, every b gathered
                // from the map's values, and k's list; a key found in any of the three gives
                // false.
                !B9.n_2.r0(
                    B9.n_2.r0(arguments, list),
                    (self.k as A9.g_2<*>).value as List<*>,
                ).contains(key)
            }

            18 -> {
                val g = arg as m0.g_2
                // Nodes whose F_3 is false are skipped together with their whole subtree.
                if (!g.F_3) {
                    D0_2.SkipSubtreeAndContinueTraversal
                } else {
                    if (g.H != null) {
                        // H should be null when a session starts; a non-null value is reported
                        // before H is cleared.
                        F0.a_2.b("DragAndDropTarget self reference must be null at the start of a drag and drop session")
                    }
                    g.H = null
                    val self = captured as kotlin.jvm.internal.s_2
                    self.s = self.s
                    D0_2.ContinueTraversal
                }
            }

            19 -> {
                val g = arg as m0.g_2
                // Here the check reads F_3 through s and skips the subtree when it is false.
                if (!g.s.F_3) {
                    D0_2.SkipSubtreeAndContinueTraversal
                } else {
                    // A non-null H first gets a new kind-19 lambda applied to it, and only when
                    // that returns ContinueTraversal is the same lambda passed on to I0.j_2.w; H
                    // and G are cleared in every case.
                    g.H?.let { dropTarget ->
                        val outer = captured as Z0.g_2
                        val onExit = DispatchLambda(19, outer)
                        if (onExit.invoke(dropTarget) == D0_2.ContinueTraversal) {
                            I0.j_2.w(dropTarget, onExit)
                        }
                    }
                    g.H = null
                    g.G = null
                    D0_2.ContinueTraversal
                }
            }

            20 -> {
                val k = arg as k2.j_2
                val self = captured as m2.f_2
                D1.r_2(2, self, k)
            }

            // c, e, b and j are plain setter calls; the other properties are compared first, so an
            // unchanged value leaves both the field and s untouched, while a new clip ORs 0x4000
            // into s before being stored.
            21 -> {
                val scope = arg as q0.H_2
                val layer = captured as q0.K_2
                scope.c(layer.G)
                scope.e(layer.H)
                scope.b(layer.I)
                // Each changed property also sets its bit in the scope's change mask.
                val f = layer.J
                if (scope.w != f) {
                    scope.s = scope.s or 0x20
                    scope.w = f
                }
                val f1 = layer.K
                if (scope.z != f1) {
                    scope.s = scope.s or 0x800
                    scope.z = f1
                }
                scope.j(layer.L)
                val shape: J_2 = layer.M
                if (scope.B != shape) {
                    scope.s = scope.s or 0x2000
                    scope.B = shape
                }
                val clip = layer.N
                if (scope.C != clip) {
                    scope.s = scope.s or 0x4000
                    scope.C = clip
                }
                val l1 = layer.O
                // x and y are compared through q0.s_2.c instead of !=.
                if (!q0.s_2.c(scope.x, l1)) {
                    scope.s = scope.s or 0x40
                    scope.x = l1
                }
                val l2 = layer.P
                if (!q0.s_2.c(scope.y, l2)) {
                    scope.s = scope.s or 0x80
                    scope.y = l2
                }
                val i2 = layer.Q
                if (scope.G != i2) {
                    scope.s = scope.s or 0x80000
                    scope.G = i2
                }
                Unit
            }

            22 -> {
                (captured as wa.o_2).c()
                Unit
            }

            23 -> {
                // The argument is ignored.
                ta.f_2.b(captured as M_2)
                Unit
            }

            24 -> {
                val node = arg as s0.d_2
                val root = captured as t0.b_2
                val layoutNode = root.l
                // The extra bracketing runs only when n and w_3 are both true and l is present;
                // otherwise the node is drawn through root.c directly.
                if (root.n && root.w_3 && layoutNode != null) {
                    val drawContext = node.J()
                    val savedGeometries = drawContext.l()
                    // e() before and o() in the finally block bracket the draw, and the saved l()
                    // value is restored through t, so the draw context returns to its prior state
                    // even when root.c throws.
                    drawContext.i().e()
                    try {
                        ((drawContext.s as Z0.g_2).t as z3.n_2).i().a(layoutNode)
                        root.c(node)
                    } finally {
                        drawContext.i().o()
                        drawContext.t(savedGeometries)
                    }
                } else {
                    root.c(node)
                }
                Unit
            }

            // Identity comparison, so an argument that merely equals the captured object still
            // prints through toString.
            25 -> if (arg !== (captured as C_2)) arg.toString() else selfLabel

            26 -> if (arg !== (captured as D_2)) arg.toString() else selfLabel

            27 -> if (arg !== (captured as w.H_2)) arg.toString() else selfLabel

            else -> {
                // Fallback for every unlisted kind: g runs with the key before the optional i
                // listener, which is skipped when null.
                val key = arg as w0.n_2
                val snapshot = captured as w0.b_2
                snapshot.g(key)
                snapshot.i?.invoke(key)
                Unit
            }
        }
    }

    // Builds the kind-18 lambda; only the reference is captured.
    constructor(
        g: Z0.g_2,
        target: m0.g_2,
        ref: kotlin.jvm.internal.s_2,
    ) : this(18, ref)
}
