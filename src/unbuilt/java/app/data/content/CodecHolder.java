/*
 * Holds one d0.d_2 instance, built once at class load from fixed arguments.
 */
package app.data.content;

public abstract class CodecHolder
{
    public static final d0.d_2 codec;

    static
    {
        Q.h_2 params = new Q.h_2(1);
        codec = new d0.d_2(-51699941, false, params);
    }
}
