/*
 * Immutable sample of one pointer: an uptime in milliseconds, a position held as one long, and
 * whether it was pressed.
 */
package app.dispatch;

public final class PointerPositionSnapshot {
    public final long uptimeMillis;
    public final long position;
    public final boolean pressed;

    public PointerPositionSnapshot(long uptimeMillis, long position, boolean pressed) {
        this.uptimeMillis = uptimeMillis;
        this.position = position;
        this.pressed = pressed;
    }
}
