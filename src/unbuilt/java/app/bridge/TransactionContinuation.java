package app.bridge;

import coroutines.ContinuationImpl;
import room.TransactionMode;

/**
 * Continuation state for {@link DownloadEntry#beginTransaction}.
 */
public final class TransactionContinuation extends ContinuationImpl {

    /** Transaction mode. */
    public TransactionMode mode;

    /** Database in use. */
    public Database db;

    /** Resumed result. */
    public Object result;

    /** State label. */
    public int label;

    /** Owning entry. */
    public final DownloadEntry owner;

    /**
     * @param owner owning entry
     * @param completion continuation
     */
    public TransactionContinuation(DownloadEntry owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stored before re-entering so the resumed step can read the value passed in.
        this.result = result;
        // The sign bit marks this call as a resumption of this frame; the lower bits keep the
        // state label that beginTransaction continues from.
        this.label |= Integer.MIN_VALUE;
        return this.owner.beginTransaction(null, this);
    }
}
