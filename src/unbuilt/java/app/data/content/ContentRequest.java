/*
 * Subclass of o2.g_2 that passes its action and content to the parent unchanged.
 */
package app.data.content;

public final class ContentRequest extends o2.g_2
{
    public ContentRequest(O9.c_2 action, d0.d_2 content)
    {
        super(action, content);
    }
}
