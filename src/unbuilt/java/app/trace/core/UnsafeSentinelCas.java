/*
 * Swaps a SpanSlot field from expected to IntWrapper.EMPTY at a raw offset, retrying only while
 * the field still reads expected.
 */
package app.trace.core;

public abstract class UnsafeSentinelCas {
    public static boolean casSentinelField(sun.misc.Unsafe unsafe, SpanSlot spanSlot, long offset, Object expected) {
        while (!unsafe.compareAndSwapObject(spanSlot, offset, expected, IntWrapper.EMPTY)) {
            if (unsafe.getObject(spanSlot, offset) != expected) {
                return false;
            }
        }
        return true;
    }
}
