package app.bridge;

import coroutines.ContinuationImpl;
import functions.Function1;

/**
 * Continuation state for query execution.
 */
public final class QueryContinuation extends ContinuationImpl {

    /** Query name. */
    public String name;

    /** Query action. */
    public Function1 query;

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
    public QueryContinuation(ConnectionProvider provider, ContinuationImpl completion) {
        super(completion);
        this.provider = provider;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of this frame, and the lower bits keep the
        // state label query continues from.
        this.label |= Integer.MIN_VALUE;
        return this.provider.query(null, null, this);
    }
}
