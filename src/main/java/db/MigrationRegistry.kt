package db

import app.visitor.AbstractVisitor
import java.util.TreeMap

class MigrationRegistry(kind: Int) {

    // kind 1 keeps insertion order, any other kind keeps access order
    @JvmField
    val migrations: LinkedHashMap<Int, TreeMap<Int, AbstractVisitor>> =
        when (kind) {
            1 -> LinkedHashMap()
            else -> LinkedHashMap(0, 0.75f, true)
        }

    /**
     * Ranges are grouped by start index, then sorted by end index in a TreeMap. In access-order
     * mode, the lookup below moves that start to the end of iteration.
     */
    fun addMigration(migration: AbstractVisitor) {
        val start = migration.startIndex
        val end = migration.endIndex

        val innerMap =
            migrations.getOrPut(start) {
                TreeMap()
            }

        // an existing entry for the same range is replaced
        if (innerMap.containsKey(end)) {
            innerMap[end].toString()
            migration.toString()
        }

        innerMap[end] = migration
    }
}
