package app.bridge;

import coroutines.ContinuationImpl;

/**
 * Continuation state for {@link DownloadEntry#beginExclusive}.
 */
public final class ExclusiveContinuation extends ContinuationImpl {

    /** Exclusive flag. */
    public boolean flag;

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
    public ExclusiveContinuation(DownloadEntry owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of this frame; the lower bits keep the
        // state label beginExclusive continues from.
        this.label |= Integer.MIN_VALUE;
        return this.owner.beginExclusive(false, this);
    }
}
