/*
 * Keeps one settings object from a fixed source, with a shared DEFAULT instance built when the
 * class loads.
 */
package app.http2;

public final class EngineSettings  {

    public static final EngineSettings DEFAULT;

    public final I5.l_2 settings;

    public EngineSettings(ContextElementKey key) {
        p5.a_2 source = k5.b_2.a;
        // The settings come from the fixed source k5.b_2.a, whatever key is passed in.
        this.settings = (I5.l_2) p5.e_2.a(source, d6.o_2.b);
    }

    static {
        EngineSettings engineSettings = new EngineSettings(new ContextElementKey());
        DEFAULT = engineSettings;
    }
}
