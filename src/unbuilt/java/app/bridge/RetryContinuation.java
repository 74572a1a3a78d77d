package app.bridge;

import coroutines.ContinuationImpl;

/**
 * Continuation state for retry.
 */
public final class RetryContinuation extends ContinuationImpl {

    /** Attempt count. */
    public int attempt;

    /** Resumed result. */
    public Object result;

    /** State label. */
    public int label;

    /** Owning provider. */
    public final ConnectionProvider provider;

    /**
     * @param provider owning provider
     * @param completion continuation
     */
    public RetryContinuation(ConnectionProvider provider, ContinuationImpl completion) {
        super(completion);
        this.provider = provider;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of this frame, and the lower bits keep the
        // state label retry continues from.
        this.label |= Integer.MIN_VALUE;
        return this.provider.retry(null, null, this);
    }
}
