/*
 * Holds one static key, built once with the argument 9.
 */
package app.http2;

public final class ContextElementKey implements E9.g_2 {

    public static final r0.d_2 key;

    static {
        r0.d_2 value = new r0.d_2(9);
        key = value;
    }

}
