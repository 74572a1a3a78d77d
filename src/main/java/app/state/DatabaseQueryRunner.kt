/*
 * Runs one parameterized SQLite statement on a connection passed in at call time, with the table
 * and statement chosen by the integer kind fixed at construction. Each branch goes through the
 * same steps: cast the input, prepare the SQL, bind the single argument (or SQL NULL) to parameter
 * 1, resolve column indexes by name, step, copy the columns into a new entity, and close the
 * statement in a finally block. Single-row lookups return the first matching row or null, the
 * PolicyDocument listing returns every matching row, and the delete returns null. No state changes
 * after construction, so one instance can be invoked repeatedly with different connections.
 */
package app.state

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.parsing.MultiHandler
import app.traced.database.entities.PolicyDocument
import app.traced.database.entities.WebAllowingURL
import app.traced.database.entities.WebBlockingDomain
import app.traced.database.entities.WebBlockingURL
import app.traced.database.entities.WebScannedURL
import app.traced.model.web.WebDetectionType

/**
 * Function object whose behaviour is fixed by queryKind: 2 to 9 run one statement keyed by
 * argument. The input must be the type the branch casts
 * to, otherwise a ClassCastException is thrown.
 */
class DatabaseQueryRunner(private val argument: String?, private val queryKind: Int) : (Any?) -> Any? {

    /**
     * Delegates with kind 9, which no explicit branch matches, so instances built this way look up
     * scanned_urls rows by url.
     */
    constructor(handler: MultiHandler, argument: String?) : this(argument, 9)

    /**
     * The cast and prepare run before each try, so a wrong input type fails with no statement to
     * close. Once a statement is prepared, the finally block closes it whether the branch returns
     * or throws. The try's value is the branch result, which is copied out of the statement before
     * close runs.
     */
    override fun invoke(input: Any?): Any? {
        // The kind decides both the SQL and the result type, so callers must cast the Any? result
        // to match the kind: String?, List<PolicyDocument>, null, or one entity or null.
        when (queryKind) {
            2 -> {
                val connection = input as SQLiteConnection
                // Returns the read_datetime text of the first row whose uuid equals argument. It
                // returns null both when no row matches and when the column holds NULL, so callers
                // cannot tell those two cases apart.
                val statement = connection.prepare("SELECT read_datetime FROM PolicyDocument WHERE uuid == ?")
                return try {
                    // A null argument is bound as SQL NULL. A comparison with NULL is never true
                    // in SQL, so no row matches and this branch yields null; the other branches
                    // behave the same way.
                    if (argument == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, argument)
                    }
                    // Only the first row is read. step() returns false when the result set is
                    // empty.
                    if (statement.step()) {
                        if (statement.isNull(0)) {
                            null
                        } else {
                            statement.getText(0)
                        }
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            3 -> {
                val connection = input as SQLiteConnection
                // Collects every matching row, so an unknown or null uuid yields an empty list
                // rather than null.
                val statement = connection.prepare("SELECT * FROM PolicyDocument WHERE uuid == ?")
                return try {
                    val resultList = ArrayList<PolicyDocument>()
                    if (argument == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, argument)
                    }
                    // Indexes are resolved by name once, before stepping, so the column order in
                    // the table does not matter. A missing column throws before any row is read.
                    val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
                    val nameIndex = getColumnIndexOrThrow(statement, "name")
                    val activeIndex = getColumnIndexOrThrow(statement, "active")
                    val versionIndex = getColumnIndexOrThrow(statement, "version")
                    val readIndex = getColumnIndexOrThrow(statement, "read")
                    val agreedIndex = getColumnIndexOrThrow(statement, "agreed")
                    val readDatetimeIndex = getColumnIndexOrThrow(statement, "read_datetime")
                    val agreedDatetimeIndex = getColumnIndexOrThrow(statement, "agreed_datetime")
                    val linkIndex = getColumnIndexOrThrow(statement, "link")
                    val dateCreatedIndex = getColumnIndexOrThrow(statement, "date_created")
                    while (statement.step()) {
                        // A fresh PolicyDocument is built for each row and filled field by field;
                        // text columns map NULL to null.
                        val item = PolicyDocument()
                        item.uuid = if (statement.isNull(uuidIndex)) null else statement.getText(uuidIndex)
                        item.name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                        // Boolean flags are stored as integers and read without a NULL check. Any
                        // non-zero value, such as 1 or -1, becomes true, and 0 becomes false.
                        item.isActive = (statement.getLong(activeIndex).toInt() != 0)
                        item.version = if (statement.isNull(versionIndex)) null else statement.getText(versionIndex)
                        item.isRead = (statement.getLong(readIndex).toInt() != 0)
                        item.isAgreed = (statement.getLong(agreedIndex).toInt() != 0)
                        item.read_datetime = if (statement.isNull(readDatetimeIndex)) null else statement.getText(readDatetimeIndex)
                        item.agreed_datetime = if (statement.isNull(agreedDatetimeIndex)) null else statement.getText(agreedDatetimeIndex)
                        item.link = if (statement.isNull(linkIndex)) null else statement.getText(linkIndex)
                        item.date_created = if (statement.isNull(dateCreatedIndex)) null else statement.getText(dateCreatedIndex)
                        resultList.add(item)
                    }
                    resultList
                } finally {
                    statement.close()
                }
            }
            4 -> {
                val connection = input as SQLiteConnection
                // Executes the delete with a single step. The number of removed rows is not
                // reported, and zero matches is not an error.
                val statement = connection.prepare("DELETE FROM PolicyDocument WHERE uuid == ?")
                try {
                    if (argument == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, argument)
                    }
                    statement.step()
                    return null
                } finally {
                    statement.close()
                }
            }
            5 -> {
                val connection = input as SQLiteConnection
                // Looks up the first allowing_urls row with exactly this url; any further matches
                // are ignored.
                val statement = connection.prepare("SELECT * FROM allowing_urls WHERE url == ?")
                return try {
                    if (argument == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, argument)
                    }
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val urlIndex = getColumnIndexOrThrow(statement, "url")
                    val addedIndex = getColumnIndexOrThrow(statement, "added_date_time")
                    val addedByUserIndex = getColumnIndexOrThrow(statement, "added_by_user_date_time")
                    val customerUrlIndex = getColumnIndexOrThrow(statement, "customer_url")
                    if (statement.step()) {
                        // The url is passed through the constructor, and the other fields are
                        // assigned afterward.
                        val entity = WebAllowingURL(if (statement.isNull(urlIndex)) null else statement.getText(urlIndex))
                        // id stays null for a NULL column. Otherwise the 64-bit value is narrowed
                        // with toInt, which keeps only the low 32 bits, so 4294967297 would become
                        // 1.
                        entity.id = if (statement.isNull(idIndex)) null else statement.getLong(idIndex).toInt()
                        if (statement.isNull(addedIndex)) {
                            entity.addedDateTime = null
                        } else {
                            entity.addedDateTime = statement.getText(addedIndex)
                        }
                        if (statement.isNull(addedByUserIndex)) {
                            entity.addedByUserDateTime = null
                        } else {
                            entity.addedByUserDateTime = statement.getText(addedByUserIndex)
                        }
                        // customer_url is a three-state flag: NULL stays null, 0 becomes false,
                        // and any other value, for example 2, becomes true.
                        val customerUrlValue = if (statement.isNull(customerUrlIndex)) null else statement.getLong(customerUrlIndex).toInt()
                        entity.customerUrl = customerUrlValue?.let { it != 0 }
                        entity
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            6 -> {
                val connection = input as SQLiteConnection
                // Performs the same lookup and mapping as kind 5. SQLite treats = and == as the
                // same operator, so both kinds return the same row for the same argument.
                val statement = connection.prepare("SELECT * FROM allowing_urls WHERE url = ?")
                return try {
                    if (argument == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, argument)
                    }
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val urlIndex = getColumnIndexOrThrow(statement, "url")
                    val addedIndex = getColumnIndexOrThrow(statement, "added_date_time")
                    val addedByUserIndex = getColumnIndexOrThrow(statement, "added_by_user_date_time")
                    val customerUrlIndex = getColumnIndexOrThrow(statement, "customer_url")
                    if (statement.step()) {
                        val entity = WebAllowingURL(if (statement.isNull(urlIndex)) null else statement.getText(urlIndex))
                        entity.id = if (statement.isNull(idIndex)) null else statement.getLong(idIndex).toInt()
                        if (statement.isNull(addedIndex)) {
                            entity.addedDateTime = null
                        } else {
                            entity.addedDateTime = statement.getText(addedIndex)
                        }
                        if (statement.isNull(addedByUserIndex)) {
                            entity.addedByUserDateTime = null
                        } else {
                            entity.addedByUserDateTime = statement.getText(addedByUserIndex)
                        }
                        val customerUrlValue = if (statement.isNull(customerUrlIndex)) null else statement.getLong(customerUrlIndex).toInt()
                        entity.customerUrl = customerUrlValue?.let { it != 0 }
                        entity
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            7 -> {
                val connection = input as SQLiteConnection
                // blocking_domains rows are mapped like the allowing rows but have no
                // added_by_user_date_time column, so only four indexes are resolved.
                val statement = connection.prepare("SELECT * FROM blocking_domains WHERE url == ?")
                return try {
                    if (argument == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, argument)
                    }
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val urlIndex = getColumnIndexOrThrow(statement, "url")
                    val addedIndex = getColumnIndexOrThrow(statement, "added_date_time")
                    val customerUrlIndex = getColumnIndexOrThrow(statement, "customer_url")
                    if (statement.step()) {
                        val entity = WebBlockingDomain(if (statement.isNull(urlIndex)) null else statement.getText(urlIndex))
                        entity.id = if (statement.isNull(idIndex)) null else statement.getLong(idIndex).toInt()
                        if (statement.isNull(addedIndex)) {
                            entity.addedDateTime = null
                        } else {
                            entity.addedDateTime = statement.getText(addedIndex)
                        }
                        val customerUrlValue = if (statement.isNull(customerUrlIndex)) null else statement.getLong(customerUrlIndex).toInt()
                        entity.customerUrl = customerUrlValue?.let { it != 0 }
                        entity
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            8 -> {
                val connection = input as SQLiteConnection
                // Has the same shape as kind 7, run against blocking_urls and producing a
                // WebBlockingURL.
                val statement = connection.prepare("SELECT * FROM blocking_urls WHERE url == ?")
                return try {
                    if (argument == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, argument)
                    }
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val urlIndex = getColumnIndexOrThrow(statement, "url")
                    val addedIndex = getColumnIndexOrThrow(statement, "added_date_time")
                    val customerUrlIndex = getColumnIndexOrThrow(statement, "customer_url")
                    if (statement.step()) {
                        val entity = WebBlockingURL(if (statement.isNull(urlIndex)) null else statement.getText(urlIndex))
                        entity.id = if (statement.isNull(idIndex)) null else statement.getLong(idIndex).toInt()
                        if (statement.isNull(addedIndex)) {
                            entity.addedDateTime = null
                        } else {
                            entity.addedDateTime = statement.getText(addedIndex)
                        }
                        val customerUrlValue = if (statement.isNull(customerUrlIndex)) null else statement.getLong(customerUrlIndex).toInt()
                        entity.customerUrl = customerUrlValue?.let { it != 0 }
                        entity
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            else -> {
                val connection = input as SQLiteConnection
                // Reached for kind 9 and for any kind not matched above, such as 0, 1 or 10.
                val statement = connection.prepare("SELECT * FROM scanned_urls WHERE url == ?")
                return try {
                    if (argument == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, argument)
                    }
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val urlIndex = getColumnIndexOrThrow(statement, "url")
                    val addedIndex = getColumnIndexOrThrow(statement, "added_date_time")
                    // result stores the enum constant name as text, which is converted back to the
                    // enum below.
                    val resultIndex = getColumnIndexOrThrow(statement, "result")
                    if (statement.step()) {
                        val entity = WebScannedURL(if (statement.isNull(urlIndex)) null else statement.getText(urlIndex))
                        entity.id = if (statement.isNull(idIndex)) null else statement.getLong(idIndex).toInt()
                        entity.addedDateTime = if (statement.isNull(addedIndex)) null else statement.getText(addedIndex)
                        if (statement.isNull(resultIndex)) {
                            entity.result = null
                        } else {
                            val enumValue = statement.getText(resultIndex)
                            // The match is exact and case-sensitive: "CLEAN" maps to
                            // WebDetectionType.CLEAN, while "clean" or any unlisted name throws.
                            // After the throw, the finally block still closes the statement and no
                            // entity is returned.
                            val enumResult = when (enumValue) {
                                "NOT_DETECTED" -> WebDetectionType.NOT_DETECTED
                                "CLEAN" -> WebDetectionType.CLEAN
                                "UNKNOWN" -> WebDetectionType.UNKNOWN
                                "SUSPICIOUS" -> WebDetectionType.SUSPICIOUS
                                "MALICIOUS" -> WebDetectionType.MALICIOUS
                                "ANALYSING" -> WebDetectionType.ANALYSING
                                else -> {
                                    throw IllegalArgumentException("Can't convert value to enum, unknown value: $enumValue")
                                }
                            }
                            entity.result = enumResult
                        }
                        entity
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
        }
    }
}
