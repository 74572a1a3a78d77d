/*
 * Records one pointer's current and previous sample, each with time, a position held in a long and
 * a pressed state, together with pressure. It also carries a mutable consumed flag. toString
 * renders the id and both positions through helper formatters.
 */
package pointer;

import app.dispatch.PointerInputUtils;

public final class IndirectPointerInputChange {
    public final long id;
    public final long uptimeMillis;
    public final long position;
    public final boolean pressed;
    public final float pressure;
    public final long previousUptimeMillis;
    public final long previousPosition;
    public final boolean previousPressed;
    /**
     * The only field that is not final. It starts false.
     */
    public boolean consumed;

    public IndirectPointerInputChange(final long id, final long uptimeMillis, final long position, final boolean pressed, final float pressure, final long previousUptimeMillis, final long previousPosition, final boolean previousPressed) {
        this.id = id;
        this.uptimeMillis = uptimeMillis;
        this.position = position;
        this.pressed = pressed;
        this.pressure = pressure;
        this.previousUptimeMillis = previousUptimeMillis;
        this.previousPosition = previousPosition;
        this.previousPressed = previousPressed;
    }

    @Override
    public final String toString() {
        // The output labels the consumed field as isConsumed.
        return "IndirectPointerInputChange(id=" + ((Object) PointerInputUtils.formatPointerId(this.id)) + ", uptimeMillis=" + this.uptimeMillis + ", position=" + ((Object) geometry.OffsetFormat.format(this.position)) + ", pressed=" + this.pressed + ", pressure=" + this.pressure + ", previousUptimeMillis=" + this.previousUptimeMillis + ", previousPosition=" + ((Object) geometry.OffsetFormat.format(this.previousPosition)) + ", previousPressed=" + this.previousPressed + ", isConsumed=" + this.consumed + ')';
    }
}
