/*
 * Holds one E_2, built once at class load around an o_2 serializer.
 */
package app.data.content;

import V.E_2;

import json.serializers.o_2;

public abstract class ExecutorHolder
{
    public static final E_2 executor;

    static
    {
        o_2 serializer = new o_2(4);
        executor = new E_2(serializer);
    }
}
