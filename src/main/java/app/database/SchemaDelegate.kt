/*
 * Defines the contract a database schema supplies: an identity, a minimum compatible version, four
 * flag values, and hooks for creating, migrating, opening and updating tables. Subclasses
 * implement every hook except onConfigure, which does nothing by default. The companion deletes a
 * database file by path, skipping in-memory and blank paths and ignoring any failure.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.io.IOException
import androidx.sqlite.db.SupportSQLiteDatabase as DatabaseHandle

abstract class SchemaDelegate(@JvmField val version: Int) {

    abstract fun getIdentity(): Any?

    abstract fun getMinCompatibleVersion(): Int

    abstract fun getCreateFlags(): Int
    abstract fun getDropFlags(): Int
    abstract fun getValidationFlags(): Int
    abstract fun getMigrationFlags(): Int

    @Throws(IOException::class)
    abstract fun onCreateTables(db: DatabaseHandle)

    @Throws(IOException::class)
    abstract fun onMigrate(db: DatabaseHandle, oldVersion: Int, newVersion: Int)

    @Throws(IOException::class)
    abstract fun onOpenDatabase(db: DatabaseHandle)

    @Throws(IOException::class)
    abstract fun onUpdateSchema(db: DatabaseHandle, oldVersion: Int, newVersion: Int)

    open fun onConfigure(db: DatabaseHandle) {
        // default no-op
    }

    companion object {
        @JvmStatic
        fun deleteDatabaseFile(path: String) {
            // The name ":memory:" selects an in-memory SQLite database, which has no file to
            // remove; the match ignores case.
            if (path.equals(":memory:", ignoreCase = true)) return
            // Paths made only of control characters and spaces name no file
            if (path.trim { it <= ' ' }.isEmpty()) return

            try {
                // Android's deleteDatabase removes the database file together with its journal and
                // related side files.
                SQLiteDatabase.deleteDatabase(File(path))
            } catch (e: Exception) {
                // deletion is best effort
            }
        }
    }
}
