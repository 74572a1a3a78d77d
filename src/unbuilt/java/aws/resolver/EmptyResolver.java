/*
 * Resolver that ignores its request and completion and at once returns EmptyAttributes.INSTANCE.
 */
package aws.resolver;

public final class EmptyResolver implements E5.c_2
{
	public static final EmptyResolver INSTANCE = new EmptyResolver();

	@Override
	public final Object resolve(n5.b_2 request, E9.c_2 completion)
	{
		return EmptyAttributes.INSTANCE;
	}
}
