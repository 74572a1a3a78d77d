/*
 * Immutable engine settings copied once from a builder. The constructor reads builder fields a
 * through i in order into the nine final fields, so a new setting needs a builder field and an
 * assignment here.
 */
package app.http2;

public abstract class EngineConfig {

    public final long connectTimeoutMillis;
    public final long socketReadTimeoutMillis;
    public final long writeTimeoutMillis;
    public final long requestTimeoutMillis;
    public final int maxConnections;
    public final EngineFactory retryPolicy;
    public final I5.g_2 logger;
    public final EngineSettings tlsConfig;
    public final U5.g_2 dnsResolver;

    public EngineConfig(y5.p_2 builder) {
        connectTimeoutMillis = builder.a;
        socketReadTimeoutMillis = builder.b;
        writeTimeoutMillis = builder.c;
        requestTimeoutMillis = builder.d;
        maxConnections = builder.e;
        retryPolicy = builder.f;
        logger = builder.g;
        tlsConfig = builder.h;
        dnsResolver = builder.i;
    }

}
