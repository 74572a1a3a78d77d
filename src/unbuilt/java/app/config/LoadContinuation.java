package app.config;

import configs.ConfigResult;
import coroutines.ContinuationImpl;
import intrinsics.CoroutineSingletons;
import support.Result;

/**
 * Continuation state for {@link ConfigLoader#loadConfig}.
 */
public final class LoadContinuation extends ContinuationImpl {

    /** Loaded config. */
    public ConfigResult config;

    /** Stored value. */
    public Object stored;

    /** Saved loader. */
    public ConfigLoader owner;

    /** Attempt stage. */
    public int stage;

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
    public LoadContinuation(ConfigLoader loader, ContinuationImpl completion) {
        super(completion);
        this.loader = loader;
    }

    /** {@inheritDoc} */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object attempt = ConfigLoader.loadConfig(this.loader, null, null, 0, this);
        // A suspension marker passes straight through to the caller. Any other value is wrapped in
        // Result, so a finished load reaches the completion boxed.
        if (attempt == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return attempt;
        }
        return new Result(attempt);
    }
}
