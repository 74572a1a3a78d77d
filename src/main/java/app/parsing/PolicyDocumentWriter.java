package app.parsing;

import androidx.room.RoomDatabase;

/**
 * The PolicyDocument table's DAO: the database and the adapters that PolicyDocumentWriteTask
 * writes through.
 */
public final class PolicyDocumentWriter {
    public RoomDatabase database;
    public EntityInserter insertionAdapter;
    public EntityUpdateAdapter updateAdapter;
}
