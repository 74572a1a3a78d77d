/*
 * Singleton whose getAttributes always returns one shared value, fixed once by the static
 * initializer.
 */
package aws.resolver;

public final class EmptyAttributes implements E5.a_2
{
	public static final EmptyAttributes INSTANCE = new EmptyAttributes();

	public static final n5.g_2 ATTRIBUTES;

	@Override
	public final n5.b_2 getAttributes()
	{
		return ATTRIBUTES;
	}

	static
	{
		ATTRIBUTES = n5.g_2.s;
	}
}
