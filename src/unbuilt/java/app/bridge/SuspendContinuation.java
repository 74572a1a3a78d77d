package app.bridge;

import coroutines.ContinuationImpl;

/**
 * Continuation state for suspending await.
 */
public final class SuspendContinuation extends ContinuationImpl {

    /** Result value. */
    public Object result;

    /** State label. */
    public int label;

    /** Owning provider. */
    public final SuspendingProvider provider;

    /**
     * @param provider owning provider
     * @param completion continuation
     */
    public SuspendContinuation(SuspendingProvider provider, ContinuationImpl completion) {
        super(completion);
        this.provider = provider;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of this frame, and the lower bits keep the
        // state label awaitResult continues from.
        this.label |= Integer.MIN_VALUE;
        return this.provider.awaitResult(this);
    }
}
