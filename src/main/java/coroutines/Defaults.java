/*
 * Shared values: a fixed ResourceHolder with null fields, a writable cached slot that starts out
 * null, and a helper that boxes a boolean.
 */
package coroutines;

import app.parsing.ResourceHolder;

public abstract class Defaults
{
public static final ResourceHolder emptyQuery = new ResourceHolder(null, null, null, 1);
public static ResourceHolder cachedQuery;

public static final Boolean boxBoolean (boolean holder)
{
        return Boolean.valueOf(holder);
}

}
