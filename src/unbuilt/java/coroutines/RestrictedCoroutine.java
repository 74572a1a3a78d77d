/*
 * Base continuation for coroutines that may run only in the empty context. The constructor rejects
 * an owner that carries any other context, and getContext always reports the empty one.
 */
package coroutines;

import continuation.Continuation;
import continuation.EmptyContext;
import continuation.Flow;

public abstract class RestrictedCoroutine extends BaseContinuation
{

public RestrictedCoroutine (Continuation owner)
{
        super(owner);
        // A null owner is accepted. A non-null owner must return exactly EmptyContext.INSTANCE,
        // compared by identity.
        if (owner != null && owner.getContext() != EmptyContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }

}

@Override
public final Flow getContext ()
{
        return EmptyContext.INSTANCE;
}


}
