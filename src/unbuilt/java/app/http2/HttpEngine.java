/*
 * An engine that can be closed, exposes its configuration, and executes a request with attributes
 * and a continuation.
 */
package app.http2;

import java.io.Closeable;

public interface HttpEngine extends Closeable, Z9.w_2 {
    public abstract Object execute(K5.a_2 attributes, C5.h_2 request, E9.c_2 continuation);

    public abstract EngineConfig getConfig();
}
