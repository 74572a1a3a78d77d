/*
 * Holds state for resuming ImdsClient.fetch. invokeSuspend keeps the delivered result, flags the
 * label and calls fetch again with this object.
 */
package aws.imds;

public final class FetchContinuation extends G9.c_2
{
	public Object result;
	public int label;
	public final ImdsClient owner;

	public FetchContinuation(ImdsClient owner, G9.c_2 completion)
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
		return this.owner.fetch(this);
	}
}
