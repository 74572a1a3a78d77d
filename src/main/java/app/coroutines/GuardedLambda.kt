package app.coroutines

/* Not built: import of a Compose runtime internal (V.w0_2), used only by guard 1 below; see README "Not built".
import V.w0_2
*/
import androidx.sqlite.SQLiteConnection

/**
 * Dispatches on guard. tag carries data: the offset cap for guard 0, the expected pass for guard
 * 1, and the value for position 1 in the else branch.
 */
class GuardedLambda(val tag: Int, val guard: Int, val captured: Any?, val captured2: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when(guard) {
            /* Not built: guards 0 and 1, library lambdas: guard 0 = Compose foundation scroll layout placement (internal node B.c0_2, PlacementScope internal flag), guard 1 = Compose runtime RecomposeScope/Composition observer cleanup (internal classes, private scatter-map fields); no app caller; see README "Not built".
            0 -> {
                val code = captured as B.c0_2
                val block = captured2 as G0.O
                val parent = p1 as G0.N_2

                // A negative d() is clamped to 0.
                val paddingLeftPx = code.G.a.d().let { if(it < 0) 0 else it }
                // The minus applies after the cap, so offset lies in [-tag, 0]. With padding 40
                // and tag 24, offset is -24.
                val offset = -paddingLeftPx.coerceAtMost(tag)

                // s is true only during this one placement call and is reset right after.
                parent.s = true
                G0.N_2.o(
                    parent,
                    block,
                    if (code.H) 0 else offset,
                    if (code.H) offset else 0
                )
                parent.s = false
                return Unit
            }

            1 -> {
                val code = captured as w0_2
                val snapshot = captured2 as w.B_2
                val parent = p1 as V.w_2?

                val currentPass = code.e

                // Does nothing unless the pass still equals tag, snapshot is still code.f, and
                // parent is a V.A_2.
                if (currentPass == tag && snapshot == code.f && parent is V.A_2) {
                    val data = snapshot.a
                    var i = 0
                    // Each Long in data packs eight one-byte slot markers. Groups are indexed from
                    // 0 to last.
                    val last = data.size - 2
                    if (0 <= last) {
                        while (true) {
                            var group = data[i]


                            if (group and ((group.inv() shl 7) and -9187201950435737472L) !=
                                -9187201950435737472L
                            ) {

                                // For i below last, (i - last).inv() is non-negative, giving 8. At
                                // i == last, (0).inv() is -1, whose top bit gives 7. A result
                                // other than 8 therefore ends the scan.
                                val numberOfEntries = 8 - (i - last).inv().ushr(31)

                                for (j in 0 until numberOfEntries) {


                                    // A marker byte below 128 marks a live entry.
                                    if (group and 255L < 128L) {
                                        // The entry index is the group number times 8 plus the
                                        // position in the group: group 2, slot 3 gives 19.
                                        val index = (i shl 3) + j

                                        val observer = snapshot.b[index]


                                        // Only entries whose stored pass differs from tag are
                                        // handled. Entries already stamped with tag are skipped.
                                        val ifChanged = snapshot.c[index] != tag


                                        if(ifChanged) {
                                            v8.b_2.q(parent.y, observer, code)
                                            if (observer is V.H_2) {
                                                // Goes to parent.B only when parent.y no longer
                                                // contains the observer after the q call.
                                                if(!parent.y.c(observer)) v8.b_2.r(parent.B, observer)


                                                code.g?.k(observer)
                                            }
                                        }


                                        if (ifChanged) {

                                            snapshot.f(index)
                                        }
                                    }

                                    // Moves to the next marker byte.
                                    group = group shr 8
                                }


                                if (numberOfEntries != 8) {
                                    break
                                }
                            }
                            if (i == last) {
                                break
                            } else {
                                ++i
                            }
                        }
                    }
                }
                return Unit
            }
            */

            else -> {
                val sql = captured as String
                val i = tag
                val args = captured2 as List<Long?>?
                val db = p1 as SQLiteConnection
                val statement = db.prepare(sql)
                try {
                    // Position 1 always gets tag. List element k goes to position k + 2, so args
                    // [5, null] go to positions 2 and 3.
                    statement.bindLong(1, i.toLong())
                    if (args == null) {
                        // A null list binds NULL at position 2 only.
                        statement.bindNull(2)
                    } else {
                        args.forEachIndexed { index, value ->
                            val argIndex = index + 2
                            if (value == null) {
                                statement.bindNull(argIndex)
                            } else {
                                statement.bindLong(argIndex, value)
                            }
                        }
                    }
                    statement.step()
                } finally {
                    // The statement is closed even if step or a positional call throws.
                    statement.close()
                }
                return null
            }
        }
    }
}
