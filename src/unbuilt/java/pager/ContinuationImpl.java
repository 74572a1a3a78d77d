/*
 * Continuation frame for RangePair.measure. When resumed, it stores the result, flags its label
 * and calls measure again with itself as the continuation.
 */
package pager;

import interaction.Subscription;
import coroutines.CoroutineScope;

public final class ContinuationImpl extends coroutines.ContinuationImpl {
    public Object result;
    public int label;
    public final RangePair owner;
    public Subscription sub;
    public CoroutineScope scope;

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = o;
        // Sets the top bit (0x80000000) and keeps the lower bits of label, so any value already
        // stored there survives.
        this.label |= NEG_INF;
        // Whatever measure returns is handed back as the result of this resumption.
        return this.owner.measure(null, null, this);
    }


    public ContinuationImpl(RangePair owner, coroutines.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    private static final int NEG_INF = 0x8000_0000;
}
