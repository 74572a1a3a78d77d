package app.bridge;

import coroutines.ContinuationImpl;
import functions.Function1;

/**
 * Continuation state for query handling.
 */
public final class NameContinuation extends ContinuationImpl {

    /** Query name. */
    public String name;

    /** Query action. */
    public Function1 query;

    /** Database instance. */
    public Database db;

    /** Resumed result. */
    public Object suspendResult;

    /** State label. */
    public int label;

    /** Owning entry. */
    public final DownloadEntry owner;

    /**
     * @param owner owning entry
     * @param completion continuation
     */
    public NameContinuation(DownloadEntry owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.suspendResult = result;
        // The sign bit marks this call as a resumption of this frame; the lower bits keep the
        // state label query continues from, reading suspendResult.
        this.label |= Integer.MIN_VALUE;
        return this.owner.query(null, null, this);
    }
}
