/*
 * Holds state for resuming a call on its owner. invokeSuspend keeps the result, flags the label
 * and calls the owner's k with null and this object. The fields resolved, pending, attributes and
 * stage are public and not written here.
 */
package aws.resolver;

public final class HandleContinuation extends G9.c_2
{
	public Object result;
	public int label;
	public final Z0.g_2 owner;
	public d5.h_2 resolved;
	public Z0.g_2 pending;
	public n5.b_2 attributes;
	public C5.b_2 stage;

	public HandleContinuation(Z0.g_2 owner, G9.c_2 completion)
	{
		super(completion);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend(Object result)
	{
		this.result = result;
		// sign bit marks a resumed call
		this.label |= -2147483648;
		return this.owner.k(null, this);
	}
}
