/*
 * Contract for a named source that creates a resolver from a config and supplies a Handler2.
 */
package aws.resolver;

public interface ResolverSource
{
	E5.c_2 createResolver(E5.g_2 config);

	Handler2 getHandler();

	String getName();
}
