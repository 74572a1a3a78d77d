/*
 * Privileged action that locates the Unsafe instance by reflection. It makes each declared field
 * of Unsafe accessible, reads it without a receiver and returns the first value that is an Unsafe;
 * NoSuchFieldError is thrown if none is.
 */
package app.trace.core;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

public final class UnsafeFinder implements PrivilegedExceptionAction<sun.misc.Unsafe> {
    public static final UnsafeFinder INSTANCE = new UnsafeFinder();

    @SuppressWarnings("SunApi")
    @Override
    public sun.misc.Unsafe run() throws IllegalAccessException {
        sun.misc.Unsafe current = UnsafeStrategy.unsafe;
        for (Field field : sun.misc.Unsafe.class.getDeclaredFields()) {
            field.setAccessible(true);
            Object x = field.get(null);
            if (sun.misc.Unsafe.class.isInstance(x)) {
                return sun.misc.Unsafe.class.cast(x);
            }
        }
        throw new NoSuchFieldError("the Unsafe");
    }
}
