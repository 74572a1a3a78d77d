package database;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

/**
 * One step of the database's schema history, as StatusLevels lists them (up to version 12). The
 * tree keeps only each step's versions and its case number, not the SQL that the step ran, so
 * every step rebuilds the tables to the current schema: the same end state, and the same loss of
 * stored rows, as the builder's destructive fallback gives a step that has no migration.
 */
public final class AppMigration extends Migration {
    public final int caseId;

    /**
     * StatusLevels gives the start version only for its first two steps; a start of 0 means the
     * step follows on from the version before its end version.
     */
    public AppMigration(int startVersion, int endVersion, int caseId) {
        super(startVersion != 0 ? startVersion : endVersion - 1, endVersion);
        this.caseId = caseId;
    }

    @Override
    public void migrate(SQLiteConnection connection) {
        AppDatabaseSchema schema = new AppDatabaseSchema(null);
        schema.dropAllTables(connection);
        schema.createAllTables(connection);
    }
}
