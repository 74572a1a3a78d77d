/*
 * Forwards connection and query calls to one wrapped object chosen by kind: 0 means the delegate
 * is a ConnectionProvider, and any other value means a DownloadEntry. Both methods use the same
 * dispatch, so kind and delegate type must agree, or the cast throws ClassCastException.
 */
package app.bridge;

import coroutines.ContinuationImpl;
import functions.Function1;
import room.AppInfoLoader;
import sqlite.SqlConnection;

/**
 * Delegates to a {@link ConnectionProvider} (kind 0) or a {@link DownloadEntry}.
 */
public final class DelegatingProvider implements DatabaseProvider, AppInfoLoader {

    /** Delegate kind. */
    public final int kind;

    /** Underlying provider. */
    public final Object delegate;

    /**
     * @param kind delegate kind
     * @param delegate underlying provider
     */
    public DelegatingProvider(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final SqlConnection getDatabase() {
        switch (this.kind) {
            case 0:
                return ((ConnectionProvider) this.delegate).connection;
            default:
                return ((DownloadEntry) this.delegate).connection;
        }
    }

    @Override
    public final Object query(String name, Function1 block, ContinuationImpl completion) {
        // The delegate's query result, including any suspension marker, is passed back unchanged.
        switch (this.kind) {
            case 0:
                return ((ConnectionProvider) this.delegate).query(name, block, completion);
            default:
                return ((DownloadEntry) this.delegate).query(name, block, completion);
        }
    }
}
