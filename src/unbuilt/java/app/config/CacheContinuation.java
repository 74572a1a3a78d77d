package app.config;

import coroutines.ContinuationImpl;
import app.traced.notify.RequestContext;
import sources.ConfigSource;

/**
 * Continuation state for {@link ConfigLoader#fetchConfig}.
 */
public final class CacheContinuation extends ContinuationImpl {

    /** Request context. */
    public RequestContext request;

    /** Config source. */
    public ConfigSource source;

    /** Saved value. */
    public Object value;

    /** Resumed result. */
    public Object result;

    /** State label. */
    public int label;

    /** Owning loader. */
    public final ConfigLoader loader;

    /**
     * @param loader owning loader
     * @param completion continuation
     */
    public CacheContinuation(ConfigLoader loader, ContinuationImpl completion) {
        super(completion);
        this.loader = loader;
    }

    /** {@inheritDoc} */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of this frame, so fetchConfig continues
        // from the saved request, source and value.
        this.label |= Integer.MIN_VALUE;
        return this.loader.fetchConfig(null, null, this);
    }
}
