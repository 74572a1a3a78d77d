package app.database;

import app.traced.sync.SyncManager;

/**
 * Creates an {@link OpenHelper} from a configuration.
 */
public interface OpenHelperFactory {
    /**
     * Builds one helper from the given configuration.
     */
    OpenHelper create(SyncManager configuration);
}
