/*
 * Holds state for resuming EndpointProvider.loadAttributes. That method is called again with null
 * as its first argument and this object. pending is public and never written here.
 */
package aws.imds;

public final class LoadAttributesContinuation extends G9.c_2
{
	public Object result;
	public int label;
	public final EndpointProvider owner;
	public B5.B_2 pending;

	public LoadAttributesContinuation(EndpointProvider owner, G9.c_2 completion)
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
		return this.owner.loadAttributes(null, this);
	}
}
