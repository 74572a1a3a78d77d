/*
 * Maps sync status to stored flag values: NOT_SYNCED is 0 and SYNCED is 1.
 */
package app.storage;

public enum SyncState {
    NOT_SYNCED(0),
    SYNCED(1);
    
    private final int flagValue;

    private SyncState(int flagValue) {
        this.flagValue = flagValue;
    }

    public int getFlagValue() {
        return this.flagValue;
    }
}
