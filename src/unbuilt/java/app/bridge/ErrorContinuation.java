package app.bridge;

import coroutines.ContinuationImpl;

/**
 * Continuation state for error handling.
 */
public final class ErrorContinuation extends ContinuationImpl {

    /** Error field. */
    public Throwable error;

    /** State value. */
    public int state;

    /** Saved value. */
    public Object suspendResult;

    /** State label. */
    public int label;

    /** Resumed result. */
    public Object result;

    /** Owning entry. */
    public final DownloadEntry owner;

    /**
     * @param owner owning entry
     * @param completion continuation
     */
    public ErrorContinuation(DownloadEntry owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of this frame; the lower bits keep the
        // state label handleError continues from.
        this.label |= Integer.MIN_VALUE;
        return this.owner.handleError(null, null, this);
    }
}
