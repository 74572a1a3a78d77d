/*
 * Static helpers that read a PointerInputChange: transitions of the pressed state, position change
 * between samples, and id comparison and formatting.
 */
package app.dispatch;

import geometry.Offset;

public abstract class PointerInputUtils {
    public static final boolean isDownEvent(PointerInputChange pointerInputChange) {
        // True only on the sample where pressed goes from false to true, and isUpEvent is the
        // mirror case.
        return !pointerInputChange.previousPressed && pointerInputChange.pressed;
    }

    public static final boolean isUpEvent(PointerInputChange pointerInputChange) {
        return pointerInputChange.previousPressed && !pointerInputChange.pressed;
    }

    public static final long getDeltaPosition(PointerInputChange pointerInputChange, boolean ignoreConsumed) {
        long delta = Offset.minus(pointerInputChange.position, pointerInputChange.previousPosition);
        // With ignoreConsumed false, a consumed change reports zero movement, and with true the
        // raw delta is returned.
        if (!ignoreConsumed && pointerInputChange.isConsumed()) {
            return 0L;
        }
        return delta;
    }

    public static final boolean idsEqual(long first, long second) {
        return first == second;
    }

    public static String formatPointerId(long id) {
        return "PointerId(value=" + id + ")";
    }

    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];
}
