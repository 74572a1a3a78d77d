/*
 * Describes one pointer between two samples: current and previous uptime, position and pressed
 * state, plus pressure, type, optional historical samples and scroll deltas. Consumption is shared
 * along a parent chain. When parent is set, consume() and isConsumed() both defer to the change at
 * the top of the chain, so consuming any change in the chain marks the whole chain.
 * PointerInputUtils reads these fields to classify down, up and movement, and
 * PointerInputProcessor checks consumption after dispatch.
 */
package app.dispatch;

import collections.EmptyCollections;
import geometry.Offset;

import java.util.ArrayList;

public final class PointerInputChange {
    public final long id;
    public final long uptimeMillis;
    public final long position;
    public final boolean pressed;
    public final float pressure;
    public final long previousUptimeMillis;
    public final long previousPosition;
    public final boolean previousPressed;
    public final int type;
    /**
     * Both flags start from the same constructor argument and consume() sets them together, so
     * they agree unless changed directly.
     */
    public boolean consumedDown;
    public boolean consumedUp;
    /**
     * This is null when the first constructor is used, and toString then prints the empty
     * collection instead.
     */
    public ArrayList historical;
    public final long scrollDelta;
    public long historicalScrollDelta;
    /**
     * When this is non-null, isConsumed() ignores this change's own flags.
     */
    public PointerInputChange parent;

    public PointerInputChange(long id, long uptimeMillis, long position, boolean pressed, float pressure, long previousUptimeMillis, long previousPosition, boolean previousPressed, boolean consumedDown, int type, long scrollDelta) {
        this.id = id;
        this.uptimeMillis = uptimeMillis;
        this.position = position;
        this.pressed = pressed;
        this.pressure = pressure;
        this.previousUptimeMillis = previousUptimeMillis;
        this.previousPosition = previousPosition;
        this.previousPressed = previousPressed;
        this.type = type;
        this.scrollDelta = scrollDelta;
        this.historicalScrollDelta = 0L;
        this.consumedDown = consumedDown;
        // consumedUp takes the same argument as consumedDown, since there is no separate parameter
        // for it.
        this.consumedUp = consumedDown;
    }

    public PointerInputChange(long id, long uptimeMillis, long position, boolean pressed, float pressure, long previousUptimeMillis, long previousPosition, boolean previousPressed, int type, ArrayList historical, long scrollDelta, long historicalScrollDelta) {
        // This form always starts unconsumed, then adds the historical list and its scroll delta.
        this(id, uptimeMillis, position, pressed, pressure, previousUptimeMillis, previousPosition, previousPressed, false, type, scrollDelta);
        this.historical = historical;
        this.historicalScrollDelta = historicalScrollDelta;
    }

    /**
     * Only the root of the parent chain is marked, and a change that has a parent never sets its
     * own flags.
     */
    public final void consume() {
        PointerInputChange parent = this.parent;
        if (parent == null) {
            this.consumedDown = true;
            this.consumedUp = true;
        } else if (parent != null) {
            parent.consume();
        }
    }

    public final boolean isConsumed() {
        PointerInputChange parent = this.parent;
        if (parent != null) {
            return parent.isConsumed();
        }
        // A root counts as consumed if either of its flags is set.
        return this.consumedDown || this.consumedUp;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PointerInputChange(id=");
        sb.append((Object) PointerInputUtils.formatPointerId(this.id));
        sb.append(", uptimeMillis=");
        sb.append(this.uptimeMillis);
        sb.append(", position=");
        sb.append((Object) Offset.format(this.position));
        sb.append(", pressed=");
        sb.append(this.pressed);
        sb.append(", pressure=");
        sb.append(this.pressure);
        sb.append(", previousUptimeMillis=");
        sb.append(this.previousUptimeMillis);
        sb.append(", previousPosition=");
        sb.append((Object) Offset.format(this.previousPosition));
        sb.append(", previousPressed=");
        sb.append(this.previousPressed);
        sb.append(", isConsumed=");
        sb.append(isConsumed());
        sb.append(", type=");
        sb.append((Object) PointerType.format(this.type));
        sb.append(", historical=");
        Object obj = this.historical;
        if (obj == null) {
            obj = EmptyCollections.EMPTY;
        }
        sb.append(obj);
        sb.append(",scrollDelta=");
        sb.append((Object) Offset.format(this.scrollDelta));
        sb.append(')');
        return sb.toString();
    }
}
