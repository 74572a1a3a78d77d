/*
 * Holds state for resuming EndpointResolver.resolve. That method is called again with a null first
 * argument and this object. The pending field is public and never set here.
 */
package aws.imds;

public final class ResolveContinuation extends G9.c_2
{
	public Object result;
	public int label;
	public final EndpointResolver owner;
	public D5.a_2 pending;

	public ResolveContinuation(EndpointResolver owner, G9.c_2 completion)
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
		return this.owner.resolve(null, this);
	}
}
