/*
 * Compare-and-swaps a Waiter field of a SpanCell at a raw offset. It retries only while the field
 * still holds expected, so false means another value was seen.
 */
package app.trace.core;

public abstract class UnsafeCasHelper {
    public static boolean casField(
            sun.misc.Unsafe unsafe,
            SpanCell spanCell,
            long offset,
            Waiter expected,
            Waiter value) {
        while (!unsafe.compareAndSwapObject(spanCell, offset, expected, value)) {
            if (unsafe.getObject(spanCell, offset) != expected) {
                return false;
            }
        }
        return true;
    }
}
