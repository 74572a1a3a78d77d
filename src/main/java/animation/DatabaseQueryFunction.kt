/*
 * Runs one of a fixed set of actions on a single untyped argument, chosen by the integer case
 * given at construction. Cases 0 to 9 repack Compose geometry values to and from animation
 * vectors, moving float bit patterns or rounded integers between the two 32-bit halves of a packed
 * long. Cases 10 to 28 take an open SQLiteConnection, prepare one fixed SQL statement, step it and
 * close it in a finally block whether stepping succeeds or throws. Query cases return an Int
 * count, a nullable Int or a list of mapped rows, and write cases return null except case 24.
 */
package animation

import app.traced.database.entities.PolicyDocument
import app.traced.database.entities.WebAllowingURL
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector4D
import androidx.sqlite.SQLiteConnection
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows

/**
 * One-argument function whose behaviour is picked by [caseId]: cases 0-9 convert values
 * to and from [AnimationVector2D] or copy them, the remaining cases run database statements.
 */
class DatabaseQueryFunction(val caseId: Int) : (Any) -> Any? {
    /**
     * Any caseId outside 0..28, negative included, has no body here (it read a library item's
     * identifier; nothing builds such a case). Each case casts input to its own type, so a
     * mismatched input throws ClassCastException.
     */
    override fun invoke(input: Any): Any? = when(caseId) {
        // Float pairs are packed as their raw bits into one long, the first value in the high half.
        0 -> {
            val vector = input as AnimationVector2D
            // For a vector (1.0, 2.0) the high 32 bits hold the bit pattern of 1.0 and the low 32
            // bits that of 2.0; masking the second value stops the sign extension of a negative
            // bit pattern from overwriting the high half.
            val packed = (vector.v1.toRawBits().toLong() shl 32) or (vector.v2.toRawBits().toLong() and 0xffffffffL)
            Size(packed)
        }
        1 -> {
            val offset = input as Offset
            // Reverses the packing of case 2: the high half becomes v1 and the low half v2, each
            // reinterpreted as float bits rather than converted numerically.
            AnimationVector2D(
                Float.fromBits((offset.packedValue shr 32).toInt()),
                Float.fromBits((offset.packedValue and 0xffffffffL).toInt())
            )
        }
        2 -> {
            val vector = input as AnimationVector2D
            val packed = (vector.v1.toRawBits().toLong() shl 32) or (vector.v2.toRawBits().toLong() and 0xffffffffL)
            Offset(packed)
        }
        3 -> {
            val packed = (input as IntOffset).packedValue
            // Unlike the float cases, the halves are signed ints converted numerically; for
            // IntOffset(3, -2) the low half 0xFFFFFFFE turns back into -2 through toInt, giving
            // the vector (3.0, -2.0).
            AnimationVector2D((packed shr 32).toInt().toFloat(), (packed and 0xffffffffL).toInt().toFloat())
        }
        4 -> {
            val vector = input as AnimationVector2D
            // Math.round of a Float yields an Int rounded half up, so 2.5 becomes 3 and -1.5
            // becomes -1; the low value is masked so that a negative y does not fill the high half
            // with ones.
            IntOffset((Math.round(vector.v1).toLong() shl 32) or (Math.round(vector.v2).toLong() and 0xffffffffL))
        }
        5 -> {
            val packed = (input as IntSize).packedValue
            // Same unpacking as case 3, applied to an IntSize: the high half becomes v1 and the
            // low half v2.
            AnimationVector2D((packed shr 32).toInt().toFloat(), (packed and 0xffffffffL).toInt().toFloat())
        }
        // Both rounded values are clamped so that they are never negative.
        6 -> {
            val vector = input as AnimationVector2D
            // A vector (-0.4, -3.6) rounds to (0, -4) and clamps to IntSize(0, 0), while (10.6,
            // 4.2) gives IntSize(11, 4).
            val firstRounded = Math.round(vector.v1)
            val first = if (firstRounded < 0) 0 else firstRounded
            val secondRounded = Math.round(vector.v2)
            val second = if (secondRounded >= 0) secondRounded else 0
            IntSize(first, second)
        }
        // Rect edges fill the four vector slots in left, top, right, bottom order, and case 8
        // reads them back in the same order, so the two cases undo each other.
        7 -> (input as Rect).let { AnimationVector4D(it.left, it.top, it.right, it.bottom) }
        8 -> (input as AnimationVector4D).let { Rect(it.v1, it.v2, it.v3, it.v4) }
        9 -> (input as AnimationVector1D).value
        10 -> (input as SQLiteConnection).run {
            // Clears the acknowledgement flag on every event row; the Boolean result of step is
            // discarded and the case yields null.
            val statement = prepare("UPDATE event SET user_acknowledged = 0")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            null
        }
        11 -> (input as SQLiteConnection).run {
            val statement = prepare("SELECT COUNT(*) FROM event WHERE event_type = 'WIFI' AND result_code != 1180")
            try {
                // Yields null both when no row is stepped and when the count column is null,
                // whereas count cases 15, 16, 20, 23 and 26 fall back to 0 when no row is stepped.
                if (statement.step() && !statement.isNull(0))
                    statement.getLong(0).toInt()
                else
                    null
            } finally {
                statement.close()
            }
        }
        12 -> (input as SQLiteConnection).run {
            // date('now','-3 day') produces YYYY-MM-DD text for three days before the current UTC
            // date, and date_time is compared against it by SQLite's ordinary comparison rules;
            // case 14 deletes rows with the same filter.
            val statement = prepare("SELECT id FROM event WHERE date_time <= date('now','-3 day')")
            val list = mutableListOf<Int?>()
            try {
                while (statement.step()) {
                    // Ids are narrowed from Long to Int, and a null id is kept as a null entry, so
                    // the list holds exactly one entry per matching row.
                    list.add(if (statement.isNull(0)) null else statement.getLong(0).toInt())
                }
            } finally {
                statement.close()
            }
            list
        }
        13 -> (input as SQLiteConnection).run {
            // Removes every event row, since there is no WHERE clause.
            val statement = prepare("DELETE FROM event")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            null
        }
        14 -> (input as SQLiteConnection).run {
            val statement = prepare("DELETE FROM event WHERE date_time <= date('now','-3 day')")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            null
        }
        15 -> (input as SQLiteConnection).run {
            // In SQL, agreed != 1 is not true when agreed is NULL, so active documents whose
            // agreed column is NULL are not counted here.
            val statement = prepare("SELECT COUNT(*) FROM PolicyDocument WHERE active == 1 AND agreed != 1")
            try {
                if (statement.step()) statement.getLong(0).toInt() else 0
            } finally {
                statement.close()
            }
        }
        16 -> (input as SQLiteConnection).run {
            val statement = prepare("SELECT COUNT(*) FROM PolicyDocument WHERE active == 1")
            try {
                if (statement.step()) statement.getLong(0).toInt() else 0
            } finally {
                statement.close()
            }
        }
        17 -> (input as SQLiteConnection).run {
            val statement = prepare("SELECT * FROM PolicyDocument WHERE active == 1")
            val list = mutableListOf<PolicyDocument>()
            try {
                // Column positions are resolved once before the loop; getColumnIndexOrThrow throws
                // if a name is absent, and because the lookup sits inside try the statement is
                // still closed.
                val columnIndex = getColumnIndexOrThrow(statement, "uuid")
                val columnIndex_1 = getColumnIndexOrThrow(statement, "name")
                val columnIndex_2 = getColumnIndexOrThrow(statement, "active")
                val columnIndex_3 = getColumnIndexOrThrow(statement, "version")
                val columnIndex_4 = getColumnIndexOrThrow(statement, "read")
                val columnIndex_5 = getColumnIndexOrThrow(statement, "agreed")
                val columnIndex_6 = getColumnIndexOrThrow(statement, "read_datetime")
                val columnIndex_7 = getColumnIndexOrThrow(statement, "agreed_datetime")
                val columnIndex_8 = getColumnIndexOrThrow(statement, "link")
                val columnIndex_9 = getColumnIndexOrThrow(statement, "date_created")
                while (statement.step()) {
                    val policyDocument = PolicyDocument()
                    policyDocument.uuid = if (statement.isNull(columnIndex)) null else statement.getText(columnIndex)
                    policyDocument.name = if (statement.isNull(columnIndex_1)) null else statement.getText(columnIndex_1)
                    // The active, read and agreed flags are read without a null check, and any
                    // nonzero stored integer maps to true.
                    policyDocument.isActive = statement.getLong(columnIndex_2).toInt() != 0
                    policyDocument.version = if (statement.isNull(columnIndex_3)) null else statement.getText(columnIndex_3)
                    policyDocument.isRead = statement.getLong(columnIndex_4).toInt() != 0
                    policyDocument.isAgreed = statement.getLong(columnIndex_5).toInt() != 0
                    policyDocument.read_datetime = if (statement.isNull(columnIndex_6)) null else statement.getText(columnIndex_6)
                    policyDocument.agreed_datetime = if (statement.isNull(columnIndex_7)) null else statement.getText(columnIndex_7)
                    policyDocument.link = if (statement.isNull(columnIndex_8)) null else statement.getText(columnIndex_8)
                    policyDocument.date_created = if (statement.isNull(columnIndex_9)) null else statement.getText(columnIndex_9)
                    list.add(policyDocument)
                }
            } finally {
                statement.close()
            }
            list
        }
        18 -> (input as SQLiteConnection).run {
            // Empties the Sync table in full and returns null.
            val statement = prepare("DELETE FROM Sync")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            null
        }
        19 -> (input as SQLiteConnection).run {
            val statement = prepare("SELECT * FROM allowing_urls WHERE added_by_user_date_time IS NOT NULL")
            val list = mutableListOf<WebAllowingURL>()
            try {
                val columnIndex = getColumnIndexOrThrow(statement, "id")
                val columnIndex_1 = getColumnIndexOrThrow(statement, "url")
                val columnIndex_2 = getColumnIndexOrThrow(statement, "added_date_time")
                val columnIndex_3 = getColumnIndexOrThrow(statement, "added_by_user_date_time")
                val columnIndex_4 = getColumnIndexOrThrow(statement, "customer_url")
                while (statement.step()) {
                    // The url is the only value passed to the constructor; the other columns are
                    // assigned afterwards, with id narrowed from Long to Int.
                    val webAllowingURL = WebAllowingURL(if (statement.isNull(columnIndex_1)) null else statement.getText(columnIndex_1))
                    webAllowingURL.id = if (statement.isNull(columnIndex)) null else statement.getLong(columnIndex).toInt()
                    webAllowingURL.addedDateTime = if (statement.isNull(columnIndex_2)) null else statement.getText(columnIndex_2)
                    webAllowingURL.addedByUserDateTime = if (statement.isNull(columnIndex_3)) null else statement.getText(columnIndex_3)
                    val integer = if (statement.isNull(columnIndex_4)) null else statement.getLong(columnIndex_4).toInt()
                    // customer_url stays three-valued: NULL gives null, 0 gives false and any
                    // other integer gives true.
                    webAllowingURL.customerUrl = if (integer == null) null else integer != 0
                    list.add(webAllowingURL)
                }
            } finally {
                statement.close()
            }
            list
        }
        20 -> (input as SQLiteConnection).run {
            // Counts every allowing_urls row whatever its customer_url or timestamps.
            val statement = prepare("SELECT count(*) FROM allowing_urls")
            try {
                if (statement.step()) statement.getLong(0).toInt() else 0
            } finally {
                statement.close()
            }
        }
        21 -> (input as SQLiteConnection).run {
            // Cases 21 and 22 split the allowing_urls cleanup: this one drops rows with no
            // customer_url, and the next drops customer_url = 1 rows except those with a
            // user-added timestamp, which are the rows case 19 lists.
            val statement = prepare("DELETE FROM allowing_urls where customer_url IS NULL")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            null
        }
        22 -> (input as SQLiteConnection).run {
            val statement = prepare("DELETE FROM allowing_urls where customer_url = 1 and added_by_user_date_time IS NULL")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            null
        }
        23 -> (input as SQLiteConnection).run {
            val statement = prepare("SELECT count(*) FROM blocking_domains")
            try {
                if (statement.step()) statement.getLong(0).toInt() else 0
            } finally {
                statement.close()
            }
        }
        24 -> (input as SQLiteConnection).run {
            val statement = prepare("DELETE FROM blocking_domains where customer_url IS NULL")
            try {
                statement.step()
                // Unlike the other deletes, this case returns the changed-row count for the connection,
                // taken before the statement is closed.
                getTotalChangedRows(this)
            } finally {
                statement.close()
            }
        }
        25 -> (input as SQLiteConnection).run {
            // Unlike case 22, every customer_url = 1 row is removed, with no check on a user-added
            // timestamp.
            val statement = prepare("DELETE FROM blocking_domains where customer_url = 1")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            null
        }
        26 -> (input as SQLiteConnection).run {
            val statement = prepare("SELECT count(*) FROM blocking_urls")
            try {
                if (statement.step()) statement.getLong(0).toInt() else 0
            } finally {
                statement.close()
            }
        }
        27 -> (input as SQLiteConnection).run {
            // Same pair of deletes as cases 24 and 25, applied to blocking_urls, but both of these
            // return null.
            val statement = prepare("DELETE FROM blocking_urls where customer_url IS NULL")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            null
        }
        28 -> (input as SQLiteConnection).run {
            val statement = prepare("DELETE FROM blocking_urls where customer_url = 1")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            null
        }
        else -> throw IllegalArgumentException("no case $caseId")
    }
}
