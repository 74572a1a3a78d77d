/*
 * Creates an engine from the options it is given.
 */
package app.http2;

public interface EngineFactory {
    EngineBase createEngine(J5.o_2 options);
}
