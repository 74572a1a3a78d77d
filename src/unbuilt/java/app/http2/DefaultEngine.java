/*
 * A single shared engine, created when the class loads.
 */
package app.http2;

public final class DefaultEngine  extends EngineBase {

    public static final DefaultEngine INSTANCE;

    static {
        DefaultEngine cElement = new DefaultEngine();
        INSTANCE = cElement;
    }
}
