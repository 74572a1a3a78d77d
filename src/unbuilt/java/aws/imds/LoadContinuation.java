/*
 * Holds state for resuming ImdsClient.load. invokeSuspend saves the incoming result and calls load
 * again, passing this object as its only argument.
 */
package aws.imds;

public final class LoadContinuation extends G9.c_2
{
	public Object result;
	public int label;
	public final ImdsClient owner;

	public LoadContinuation(ImdsClient owner, G9.c_2 completion)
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
		return this.owner.load(this);
	}
}
