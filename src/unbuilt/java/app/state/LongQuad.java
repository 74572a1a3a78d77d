/*
 * Immutable value of four longs whose equality compares each field through ColorHolder.valuesEqual
 * and whose hash folds the fields together in order.
 */
package app.state;

import graphics.ColorHolder;
import app.traced.logging.ErrorLogger;

public final class LongQuad {
    public final long first;

    public final long second;

    public final long third;

    public final long fourth;

    public LongQuad(long first, long second, long third, long fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !(other instanceof LongQuad)) {
            return false;
        }
        LongQuad that = (LongQuad) other;
        if (!ColorHolder.valuesEqual(this.first, that.first)) {
            return false;
        }
        if (!ColorHolder.valuesEqual(this.second, that.second)) {
            return false;
        }
        if (!ColorHolder.valuesEqual(this.third, that.third)) {
            return false;
        }
        return ColorHolder.valuesEqual(this.fourth, that.fourth);
    }

    @Override
    public int hashCode() {
        // read only so that ColorHolder is initialised
        int multiplier = ColorHolder.hashSeed;
        // Starts from 31 times the first field's hash, folds the second and third through
        // ErrorLogger.hashStep with 31, then adds the fourth field's hash with no final multiply.
        int result = Long.hashCode(this.first) * 31;
        result = ErrorLogger.hashStep(this.second, result, 31);
        result = ErrorLogger.hashStep(this.third, result, 31);
        return Long.hashCode(this.fourth) + result;
    }

}
