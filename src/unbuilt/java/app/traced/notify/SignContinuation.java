/*
 * Stores credentials, context, result and a saved signer for a suspended AuthStep call. On resume
 * it re-enters the AuthStep passed to the constructor.
 */
package app.traced.notify;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * SignContinuation
 *
 * Purpose:
 * Continuation-passing stub for Kotlin suspend functions.
 */
public final class SignContinuation extends ContinuationImpl {
    public F5.e_2 credentials;
    public RequestContext context;
    public Object result;
    public int state;
    public final AuthStep owner;
    public AuthStep signer;

    public SignContinuation(AuthStep source, ContinuationImpl response) {
        super(response);
        // owner, not signer, is the resume target; signer is only a mutable saved slot.
        owner = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit keeps the low bits, so 2 becomes 0x80000002.
        state |= Integer.MIN_VALUE;
        return owner.resume(null, null, this);
    }
}
