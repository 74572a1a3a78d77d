/*
 * Dispatches on tag to small conversions and builders. Each branch casts its argument to the type
 * it expects, then either returns a new value or changes the argument and returns Unit. Tags 11 to
 * 13 chain: each wraps the argument's a value into the next stage, and tag 13 builds a MultiLambda
 * for tag 14.
 */
package app.coroutines

import V.b1_2
import V.r0_2
import android.content.Context
import android.content.pm.PackageManager
import androidx.datastore.core.CorruptionException

class MultiLambda(val tag: Int) : (Any?) -> Any? {

    // The tag argument is ignored; this form always handles case 8.
    constructor(tag: Int, state: H.o_2?) : this(8)

    /**
     * The captured value is dropped and only tag is kept, so MultiLambda(14, value) in case 13
     * holds no reference to value.
     */
    constructor(tag: Int, captured: Any?) : this(tag)

    override fun invoke(p1: Any?): Any? {
        val res = Unit

        when (tag) {
            // Looks up three values through V.t_2.v. A result is built only when the B.X_2.a
            // lookup is non-null; context and density may still be null when passed on.
            0 -> {
                val scope = p1 as r0_2
                B.o_2.a
                val contextLocal: b1_2 = J0.Q_2.b
                val context = V.t_2.v(scope, contextLocal) as Context?
                val density = V.t_2.v(scope, J0.k0_2.h) as d1.c_2?
                val configuration = V.t_2.v(scope, B.X_2.a) as B.W_2?
                return if (configuration != null) {
                    B.n_2(context, density, configuration.a, configuration.b)
                } else {
                    null
                }
            }
            1 -> {
                val receiver = p1 as P0.x_2
                receiver.e(P0.t_2.c, P0.g_2.b)
                return res
            }
            2 -> {
                val it = p1 as Int
                return B.f0_2(it)
            }
            // Returns C.e_2.b when the package manager reports the leanback feature, otherwise
            // C.b_2.c. The context is cast as non-null, so a null lookup throws.
            3 -> {
                val scope = p1 as r0_2
                val contextLocal: b1_2 = J0.Q_2.b
                val tv = (V.t_2.v(scope, contextLocal) as Context).packageManager
                    .hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                return if (tv) C.e_2.b else C.b_2.c
            }
            4 -> {
                val it = p1 as Long
                return res
            }
            // Returns false only when a equals 2, so a null argument gives true.
            5 -> {
                val it = p1 as C0.t_2?
                val active = it?.a == 2
                return !active
            }
            6 -> {
                val placementScope = p1 as G0.N_2?
                return res
            }
            // Expects at least two Number elements, each truncated to Int: [3.9, 2] gives H.t_2(3,
            // 2). A shorter list throws IndexOutOfBoundsException.
            7 -> {
                val list = p1 as List<*>
                return H.t_2((list[0] as Number).toInt(), (list[1] as Number).toInt())
            }
            8 -> {
                val scope = p1 as I.V_2?
                return res
            }
            // Masking gives the unsigned value, so byte -1 becomes "255".
            9 -> {
                val value = (p1 as Byte).toInt()
                return (value and 255).toString()
            }
            // Key and value are each looked up in names; a null lookup prints as "null" on that
            // side.
            10 -> {
                val names = J5.h_2.t
                val entry = p1 as Map.Entry<*, *>
                val key = entry.key as b6.b_2?
                val value = entry.value as b6.b_2?
                return (names.get(key) as String?) + "=" + (names.get(value) as String?)
            }
            11 -> {
                val it = p1 as M5.e_2
                val value = it.a
                val next = B.w_2(12, value)
                return next
            }
            12 -> {
                val it = p1 as M5.j_2
                val value = it.a
                val next = B.w_2(13, value)
                return next
            }
            13 -> {
                val it = p1 as M5.r_2
                val value = it.a
                val next = MultiLambda(14, value)
                return next
            }
            14 -> {
                val it = p1 as M5.k
                return res
            }

            15 -> {
                val it = p1 as CorruptionException
                O8.b_2::class.simpleName
                android.os.Process.myPid()
                return U1.b_2(true)
            }

            16 -> {
                val settings = p1 as P0.x_2
                P0.v_2.c(settings)
                return res
            }

            // a is set to 6000, the time of the last keyframe. Each angle 90, 180, 270 and 360 is
            // held between two keyframes 1200 apart, with 300 between holds: 90 from 300 to 1500,
            // 180 from 1800 to 3000, up to 360 ending at 6000. Only the first keyframe gets b set.
            17 -> {
                val keyframesList = p1 as animation.F_2

                keyframesList.a = 6000

                val startTime = 300
                val endTime = 1500

                val startAngle = 90f

                keyframesList.a(startAngle, startTime).b = U.o_2.a
                keyframesList.a(startAngle, endTime)


                val startAngle2 = 180f
                val startTime2 = 1800
                val endTime2 = 3000

                keyframesList.a(startAngle2, startTime2)
                keyframesList.a(startAngle2, endTime2)

                val startAngle3 = 270f
                val startTime3 = 3300
                val endTime3 = 4500

                keyframesList.a(startAngle3, startTime3)
                keyframesList.a(startAngle3, endTime3)

                val startAngle4 = 360f
                val startTime4 = 4800
                val endTime4 = 6000

                keyframesList.a(startAngle4, startTime4)
                keyframesList.a(startAngle4, endTime4)

                return res
            }

            18 -> {
                (p1 as P0.x_2).e(P0.t_2.l, true)
                return res
            }

            19 -> {
                val it = p1 as W4.E_2
                return null == "ENABLED"
            }

            // Text with a dot parses as Double, any other text as Long: "1.5" gives 1.5, "42"
            // gives 42L. Malformed text throws NumberFormatException.
            20 -> {
                val element = p1 as String
                return if ('.' in element)  element.toDouble() else element.toLong()
            }

            // Int is tried first, then Double truncated toward zero: "-7.9" gives -7. Out-of-range
            // "3000000000" goes through Double and clamps to Int.MAX_VALUE.
            21 -> {
                val element = p1 as String
                return element.toIntOrNull() ?: element.toDouble().toInt()
            }

            // Same fallback for Long: "2.5" gives 2L.
            22 -> {
                val element = p1 as String
                return element.toLongOrNull() ?: element.toDouble().toLong()
            }

            // Cases 23 to 27 push Q5.t_2 markers onto the list. The first-value and first-key
            // markers are appended with add, while the next markers go through c6.o_2.w.
            23 -> {
                val it = p1 as MutableList<Any?>
                it.add(Q5.t_2.ArrayFirstValueOrEnd)
                return res
            }

            24 -> {
                val it = p1 as MutableList<Any?>
                it.add(Q5.t_2.ObjectFirstKeyOrEnd)
                return res
            }

            25 -> {
                val it = p1 as MutableList<Any?>
                c6.o_2.w(it, Q5.t_2.ArrayNextValueOrEnd)
                return res
            }

            // Wraps the text in backticks: abc becomes `abc`.
            26 -> {
                val idx = p1 as String
                return "`$idx`"
            }

            27 -> {
                val it = p1 as MutableList<Any?>
                c6.o_2.w(it, Q5.t_2.ObjectNextKeyOrEnd)
                return res
            }

            // Tag 28 and any unlisted tag both pass the list to B9.s_2.Y.
            28 -> {
                val it = p1 as MutableList<Any?>
                B9.s_2.Y(it)
                return res
            }

            else -> {
                val it = p1 as MutableList<Any?>
                B9.s_2.Y(it)
                return res
            }
        }
    }

}
