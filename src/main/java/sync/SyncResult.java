package sync;

import app.traced.database.entities.Sync;

/**
 * Whether one app must be sent in the apps sync (sync), and the Sync row to store for it once the
 * console has it (syncDb). WorkDatabaseHelper.evaluateAppRisk fills it; SyncManager reads it.
 */
public final class SyncResult {
    public boolean sync;
    public Sync syncDb;

    public SyncResult(int kind) {
    }
}
