/*
 * Single-method contract for handling a HandleRequest with a completion argument.
 */
package aws.resolver;

public interface Handler2
{
	Object handle(HandleRequest request, G9.c_2 completion);
}
