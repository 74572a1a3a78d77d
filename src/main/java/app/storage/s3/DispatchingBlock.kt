package app.storage.s3

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
/* Not built: imports used only by the library branches (kinds 2-26 and the Mutex constructor); see README "Not built".
import B5.O
import I.u_2
import L5.j_2
import W4.Q_2
import Z9.L_2
import Z9.i0_2
import Z9.z_2
*/
import app.traced.database.entities.Event
/* Not built: imports used only by the library branches (kinds 2-26 and the Mutex constructor); see README "Not built".
import aws.sdk.kotlin.runtime.ConfigurationException
import ca.c0_2
import d5.h_2
import d5.n_2
*/
import app.parsing.EnumConverters
/* Not built: imports used only by the library branches (kinds 2-26 and the Mutex constructor); see README "Not built".
import app.dispatch2.w_2
import app.dispatch2.x_2
import j9.H_2
import java.util.Locale
import n5.m_2
import na.v_2
import t2.d0_2
import w.B_2
import y2.C_2
import animation.m0_2
import app.parsing.t_2
*/

/**
 * A single function type whose behaviour is chosen by kind. Each kind casts target and the
 * argument to its own types, so a mismatched pair throws ClassCastException.
 */
class DispatchingBlock : (Any?) -> Any? {

    val kind: Int

    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /* Not built: kotlinx.coroutines Mutex internals, the constructor of kind 7; see README "Not built".
    constructor(pathOverride: ha.c_2, options: ha.b_2) : this(7, pathOverride)
    */

    /**
     * Kind 27 has no branch of its own and reaches else, which loads the event with this id.
     */
    constructor(header: EnumConverters, value: Long?) : this(27, value)

    override fun invoke(it: Any?): Any? {

        val _innerClass: Any? = this.target

        when (this.kind) {

            0 -> {
                return Unit
            }

            1 -> {
                return Unit
            }

            /* Not built: AWS SDK for Kotlin, smithy, kotlinx.coroutines, kotlinx-serialization and Compose internals, kinds 2-26; see README "Not built".
            // Only non-null fields are added as query entries; max-keys is converted to text
            // first.
            2 -> {
                val _params: Q_2 = _innerClass as Q_2
                val _decoded: m_2 = it as m_2
                _params.b?.let {
                    _decoded.k(it, "continuation-token")
                }
                _params.c?.let {
                    _decoded.k(it, "delimiter")
                }
                _params.d?.let {
                    _decoded.k(it.toString(), "max-keys")
                }
                _params.e?.let {
                    _decoded.k(it, "prefix")
                }
                return Unit
            }

            3 -> {
                val _params: b4.a_2 = _innerClass as b4.a_2
                val _decoded: m_2 = it as m_2
                _params.b?.let {
                    _decoded.k(it, "account_id")
                }
                _params.c?.let {
                    _decoded.k(it, "role_name")
                }
                return Unit
            }

            // Accepts an entry only when its lowercased key is not in n_2.a and _params.d also
            // returns true. Locale.ROOT keeps the lowercasing the same on every device locale.
            4 -> {
                val _params: h_2 = _innerClass as h_2
                val _data: Map.Entry<*, *> = it as Map.Entry<*, *>
                val _paramName: String = _data.key as String
                val safeList = n_2.a
                val paramNameLower = _paramName.lowercase(Locale.ROOT)
                return !safeList.contains(paramNameLower) && (_params.d.invoke(_paramName) as Boolean)
            }

            // When u is null, every value is accepted.
            5 -> {
                val _params: g0.e_2 = _innerClass as g0.e_2
                val _saver = _params.u
                return if (_saver != null) _saver.c(it) else true
            }

            6 -> {
                val _params: x_2 = _innerClass as x_2
                // Holding the lock on g, the state is created and registered through f.m only
                // once. Later calls reuse _target.c.
                synchronized(_params.g) {
                    val _target: w_2 = _params.i!!
                    val _scope = _target.b!!
                    val _startTime = _target.d
                    val _state = _target.c ?: B_2().apply {
                        _target.c = this
                        _target.f.m(_scope, this)
                    }

                    _target.b(it, _startTime, _scope, _state)
                }
                return Unit
            }

            7 -> {
                val _params: ha.c_2 = _innerClass as ha.c_2
                _params.l(null)
                return Unit
            }

            8 -> {
                val _self: j9.I_2 = _innerClass as j9.I_2
                return H_2(_self.a.a(null), null, null)
            }

            // Builds "name: value" for one index, e.g. f[0] + ": " + g[0].a(). An index outside
            // either list throws.
            9 -> {
                val _params: la.f_2 = _innerClass as la.f_2
                val _index = it as Int
                return _params.f[_index] + ": " + _params.g[_index].a()
            }

            10 -> {
                val _params: v_2 = _innerClass as v_2
                val _data: la.a_2 = it as la.a_2
                val _annotations = _params.c as List<Annotation?>
                _data.b = _annotations
                return Unit
            }

            11 -> {
                val _params: na.Q_2 = _innerClass as na.Q_2
                val _index = it as Int
                return _params.e[_index] + ": " + _params.i(_index).a()
            }

            // The converter is looked up by the argument's runtime class. A null argument fails at
            // !!, and a class with no converter throws "Unknown screen".
            12 -> {
                val _params: t_2<*> = _innerClass as t_2<*>
                val _data: Any = it!!
                val _converter: o2.d_2? = (_params.t as LinkedHashMap<*, *>)[_data::class] as? o2.d_2
                (_params.u as LinkedHashMap<*, *>)[_data]
                if (_converter != null) {
                    return o2.f_2(
                        it,
                        _converter.b.invoke(_data),
                        _converter.c,
                        _converter.d,
                    )
                }
                throw IllegalStateException("Unknown screen " + _data.toString())
            }

            13 -> {
                (_innerClass as g0.d_2).f(it)
                return Unit
            }

            14 -> {
                val _params: o2.f_2 = _innerClass as o2.f_2
                return (it as o2.f_2).b == _params.b
            }

            15 -> {
                (_innerClass as h0.v_2<Any?>).remove(it)
                return Unit
            }

            16 -> {
                val _params: s2.f_2 = _innerClass as s2.f_2
                val _data: r2.l_2 = it as r2.l_2
                _params.a.value = _data
                return Unit
            }

            17 -> {
                val _params: O = _innerClass as O
                (_params.u as c0_2<*>).e(null)
                return Unit
            }

            18 -> {
                val _params: d0_2 = _innerClass as d0_2
                _params.t.j(null, false)
                return Unit
            }

            19 -> {
                // A null value leaves the builder unchanged. A value below 1, such as 0, is
                // rejected with ConfigurationException.
                val _maxAttempts = _innerClass as Int?
                val _builder = it as j_2

                val _target = _maxAttempts
                if (_target != null) {
                    if (_target < 1) {
                        throw ConfigurationException("max attempts was $_target, but should be at least 1")
                    }
                    _builder.b = _target
                }
                return Unit
            }

            20 -> {
                // A null throwable is ignored.
                val _self: i0_2 = _innerClass as Z9.d0_2
                (it as Throwable?)?.let { cause ->
                    _self.n(z_2.a(cause.message, cause))
                }
                return Unit
            }

            21 -> {
                val _self: L_2 = _innerClass as L_2
                _self.a()
                return Unit
            }

            22 -> {
                val _handle: w5.f_2 = _innerClass as w5.f_2
                _handle.shutdown()
                return Unit
            }

            23 -> {
                val _target: k1.e_2 = _innerClass as k1.e_2
                _target.h = (it as J2.a_2)
                return Unit
            }

            24 -> {
                val _key: C_2 = _innerClass as C_2
                return _key.f(it as y2.c_2)
            }

            25 -> {
                val _buffers = _innerClass as (Any?, Any?) -> Any?
                val _composition: z.g_2 = it as z.g_2
                val _stringCache = z.c_2.j
                _buffers.invoke(_composition.e.value, _stringCache.b.invoke(_composition.f))
                return Unit
            }

            26 -> {
                val _marker: m0_2 = _innerClass as m0_2
                return u_2(4, _marker)
            }
            */

            else -> {
                val _path: Long? = _innerClass as Long?
                val query = "SELECT * FROM event WHERE id = ?"
                val stmt = (it as SQLiteConnection).prepare(query)

                try {
                    // In SQL, id = NULL is never true, so a null id finds no row and the result is
                    // null.
                    if (_path == null) {
                        stmt.bindNull(1)
                    } else {
                        stmt.bindLong(1, _path)
                    }

                    // Column positions are resolved by name once, before the row is read.
                    val columnIdIndex = getColumnIndexOrThrow(stmt, "id")
                    val columnDateTimeIndex = getColumnIndexOrThrow(stmt, "date_time")
                    val columnTypeIndex = getColumnIndexOrThrow(stmt, "event_type")
                    val columnRiskIndex = getColumnIndexOrThrow(stmt, "risk_rating")
                    val columnResultIndex = getColumnIndexOrThrow(stmt, "result_code")
                    val columnSyncIndex = getColumnIndexOrThrow(stmt, "sync_flag")
                    val columnAckIndex = getColumnIndexOrThrow(stmt, "user_acknowledged")
                    val columnIndicatorIndex = getColumnIndexOrThrow(stmt, "indicator")
                    val columnScreenIndex = getColumnIndexOrThrow(stmt, "screen_interactive")
                    val columnKeyGuardIndex = getColumnIndexOrThrow(stmt, "key_guard_shown")

                    // Only the first matching row is read; no match returns null.
                    return if (stmt.step()) {
                        Event().apply {
                            id = if (stmt.isNull(columnIdIndex)) null else stmt.getLong(columnIdIndex)

                            dateTime = if (stmt.isNull(columnDateTimeIndex)) null else stmt.getText(columnDateTimeIndex)

                            val typeRaw = if (stmt.isNull(columnTypeIndex)) null else stmt.getText(columnTypeIndex)
                            eventType = typeRaw?.let { EnumConverters.stringToEventType(it) }

                            val riskRaw = if (stmt.isNull(columnRiskIndex)) null else stmt.getText(columnRiskIndex)
                            riskRating = riskRaw?.let { EnumConverters.stringToRisk(it) }

                            // result_code is read as a long and narrowed to Int.
                            resultCode = if (stmt.isNull(columnResultIndex)) null else stmt.getLong(columnResultIndex).toInt()

                            setSyncFlag(if (stmt.isNull(columnSyncIndex)) null else stmt.getLong(columnSyncIndex).toInt())

                            // This column and the two flags below are read without a null check.
                            // Any non-zero value means true.
                            userAcknowledged = stmt.getLong(columnAckIndex).toInt() != 0

                            indicator = if (stmt.isNull(columnIndicatorIndex)) null else stmt.getText(columnIndicatorIndex)

                            screenInteractive = stmt.getLong(columnScreenIndex).toInt() != 0

                            setKeyGuardShow(stmt.getLong(columnKeyGuardIndex).toInt() != 0)
                        }
                    } else {
                        null
                    }
                } finally {
                    // Runs on both returns and on exceptions, so the statement is closed on every
                    // path.
                    stmt.close()
                }
            }

        }

    }
}
