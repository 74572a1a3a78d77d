/*
 * Singleton handler that ignores its request and completion and always returns the same constant.
 */
package aws.resolver;

public final class NoOpHandler implements Handler2
{

	public static final NoOpHandler INSTANCE = new NoOpHandler();

	@Override
	public final Object handle(HandleRequest sent, G9.c_2 completion)
	{
		return A9.A_2.a;
	}
}
