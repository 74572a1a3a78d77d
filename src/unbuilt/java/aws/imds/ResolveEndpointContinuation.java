/*
 * Holds state for resuming the static EndpointProvider.resolveEndpoint, passing the owning
 * provider, two nulls and this object. Its extra public fields attributes, imdsHosts, savedState
 * and savedLong are not written in this class.
 */
package aws.imds;

public final class ResolveEndpointContinuation extends G9.c_2
{
	public Object result;
	public int label;
	public final EndpointProvider owner;
	public C5.b_2 attributes;
	public Object imdsHosts;
	public Object savedState;
	public long savedLong;

	public ResolveEndpointContinuation(EndpointProvider owner, G9.c_2 completion)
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
		return EndpointProvider.resolveEndpoint(this.owner, null, null, this);
	}
}
