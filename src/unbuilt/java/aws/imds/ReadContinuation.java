/*
 * Holds state for resuming ImdsClient.read, called again with this object. The pending field,
 * typed as ImdsClient, is public and not written in this class.
 */
package aws.imds;

public final class ReadContinuation extends G9.c_2
{
	public Object result;
	public int label;
	public final ImdsClient owner;
	public ImdsClient pending;

	public ReadContinuation(ImdsClient owner, E9.c_2 completion)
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
		return this.owner.read(this);
	}
}
