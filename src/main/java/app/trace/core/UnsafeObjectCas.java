/*
 * Compare-and-swaps an object field at a raw offset. It retries only while the field still reads
 * expected, so false means another value was seen there.
 */
package app.trace.core;

public abstract class UnsafeObjectCas {
    public static boolean casObjectField(sun.misc.Unsafe unsafe, com.google.common.util.concurrent.AbstractFuture<?> spanCell, long offset, Object expected, Object value) {
        while (!unsafe.compareAndSwapObject(spanCell, offset, expected, value)) {
            if (unsafe.getObject(spanCell, offset) != expected) {
                return false;
            }
        }
        return true;
    }
}
