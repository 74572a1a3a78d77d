/*
 * Immutable value for one pointer sample as received, with screen and local positions, pressure,
 * type, hover flag, historical list, scroll delta and the original event position. equals compares
 * all eleven fields, and hashCode folds the same fields in the same order, so equal instances hash
 * alike. historical must be non-null for either method to work.
 */
package app.dispatch;

import geometry.Offset;
import util.CommonUtils;

import java.util.ArrayList;

public final class PointerInputEventData {
    public final long id;
    public final long uptime;
    public final long positionOnScreen;
    public final long position;
    public final boolean down;
    public final float pressure;
    public final int type;
    public final boolean activeHover;
    public final ArrayList historical;
    public final long scrollDelta;
    public final long originalEventPosition;

    public PointerInputEventData(long id, long uptime, long positionOnScreen, long position, boolean down, float pressure, int type, boolean activeHover, ArrayList historical, long scrollDelta, long originalEventPosition) {
        this.id = id;
        this.uptime = uptime;
        this.positionOnScreen = positionOnScreen;
        this.position = position;
        this.down = down;
        this.pressure = pressure;
        this.type = type;
        this.activeHover = activeHover;
        this.historical = historical;
        this.scrollDelta = scrollDelta;
        this.originalEventPosition = originalEventPosition;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PointerInputEventData)) {
            return false;
        }
        PointerInputEventData that = (PointerInputEventData) other;
        // Pressure is compared with Float.compare, so NaN equals NaN while 0.0 and -0.0 differ.
        // Packed positions are compared through Offset.isEqual.
        return PointerInputUtils.idsEqual(this.id, that.id) && this.uptime == that.uptime && Offset.isEqual(this.positionOnScreen, that.positionOnScreen) && Offset.isEqual(this.position, that.position) && this.down == that.down && Float.compare(this.pressure, that.pressure) == 0 && this.type == that.type && this.activeHover == that.activeHover && this.historical.equals(that.historical) && Offset.isEqual(this.scrollDelta, that.scrollDelta) && Offset.isEqual(this.originalEventPosition, that.originalEventPosition);
    }

    @Override
    public final int hashCode() {
        // Starts from the id's hash times 31, then each step folds the next field into the running
        // value with multiplier 31.
        int idHash = Long.hashCode(this.id) * 31;
        int uptimeHash = CommonUtils.mixLong(this.uptime, idHash, 31);
        int screenHash = CommonUtils.mixLong(this.positionOnScreen, uptimeHash, 31);
        int downHash = CommonUtils.mixBoolean(CommonUtils.mixLong(this.position, screenHash, 31), this.down, 31);
        int pressureHash = CommonUtils.mixFloat(this.pressure, downHash, 31);
        int hoverHash = CommonUtils.mixBoolean(CommonUtils.mixInt(this.type, pressureHash, 31), this.activeHover, 31);
        // The list hash is added to the running value before multiplying by 31, the same pattern
        // as the helper steps.
        int historicalHash = (this.historical.hashCode() + hoverHash) * 31;
        int scrollHash = CommonUtils.mixLong(this.scrollDelta, historicalHash, 31);
        // The last field is added without a further multiplication.
        return Long.hashCode(this.originalEventPosition) + scrollHash;
    }

    @Override
    public final String toString() {
        return "PointerInputEventData(id=" + PointerInputUtils.formatPointerId(this.id) + ", uptime=" + this.uptime + ", positionOnScreen=" + Offset.format(this.positionOnScreen) + ", position=" + Offset.format(this.position) + ", down=" + this.down + ", pressure=" + this.pressure + ", type=" + PointerType.format(this.type) + ", activeHover=" + this.activeHover + ", historical=" + this.historical + ", scrollDelta=" + Offset.format(this.scrollDelta) + ", originalEventPosition=" + Offset.format(this.originalEventPosition) + ")";
    }
}
