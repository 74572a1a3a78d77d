/*
 * Creates backends by name on first request and caches them, so later requests for the same name
 * return the same instance.
 */
package app.transport.backend;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

import app.parsing.s_2;
import app.parsing.u_2;

public final class BackendRegistry
{
    public final HashMap backends;
    public final u_2 factories;
    public final s_2 config;

    public BackendRegistry(Context context, s_2 config)
    {
        u_2 factories = new u_2(context, 27);
        this.backends = new HashMap();
        this.factories = factories;
        this.config = config;
    }

    /**
     * Synchronized so two threads asking for a new name can't both create it; an unknown name
     * returns null and is not cached, so each later call retries the factory lookup.
     */
    public final synchronized Backend getBackend(String backendName)
    {
        if (backends.containsKey(backendName))
            return (Backend)backends.get(backendName);

        CctBackendFactory factory = factories.j(backendName);
        if (factory == null)
            return null;

        s_2 config = this.config;
        Context context = (Context)config.t;
        x6.a_2 firstClock = (x6.a_2)config.u;
        x6.a_2 secondClock = (x6.a_2)config.v;
        // Each backend gets its own TokenCallback, built from config's t, u and v fields plus the
        // backend name.
        Backend backend = factory.create(new TokenCallback(context, firstClock, secondClock, backendName));
        backends.put(backendName, backend);
        return backend;
    }
}
