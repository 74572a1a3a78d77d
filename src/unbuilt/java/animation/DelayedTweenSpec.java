/*
 * Interpolates from an initial value to a target value over a fixed duration that starts after a
 * fixed delay. Progress is shaped by an easing curve, and velocity is estimated from two nearby
 * samples.
 */
package animation;

public final class DelayedTweenSpec implements AnimationSpec2 {
    public final long delayNanos;
    public final long durationNanos;
    public final int durationMillis;
    public final Easing easing;

    public DelayedTweenSpec(int durationMillis, int delayMillis, Easing easing) {
        this.durationMillis = durationMillis;
        this.easing = easing;
        // The long literal makes each multiply 64-bit, so large millisecond values do not overflow
        // int.
        this.durationNanos = durationMillis * 1000000L;
        this.delayNanos = delayMillis * 1000000L;
    }

    @Override
    public final float valueAt(long playTimeNanos, float initialValue, float targetValue, float initialVelocity) {
        // Play time is shifted by the delay, then clamped to the range 0 to duration. For example,
        // with a 100 ms delay and 200 ms duration, a play time of 200 ms gives 100 ms elapsed and
        // a fraction of 0.5 before easing.
        long elapsedNanos = playTimeNanos - this.delayNanos;
        if (elapsedNanos < 0) {
            elapsedNanos = 0;
        }
        long clampedNanos = this.durationNanos;
        if (elapsedNanos <= clampedNanos) {
            clampedNanos = elapsedNanos;
        }
        // A zero duration jumps straight to the end instead of dividing by zero.
        float fraction = this.durationMillis == 0 ? 1.0f : ((float) clampedNanos) / this.durationNanos;
        float eased = this.easing.transform(fraction);
        // Linear blend by the eased fraction: 0 gives initialValue and 1 gives targetValue.
        return (targetValue * eased) + ((1 - eased) * initialValue);
    }

    @Override
    public final long getDurationNanos(float initialValue, float targetValue, float initialVelocity) {
        return this.delayNanos + this.durationNanos;
    }

    @Override
    public final float velocityAt(long playTimeNanos, float initialValue, float targetValue, float initialVelocity) {
        long elapsedNanos = playTimeNanos - this.delayNanos;
        if (elapsedNanos < 0) {
            elapsedNanos = 0;
        }
        long clampedNanos = this.durationNanos;
        if (elapsedNanos <= clampedNanos) {
            clampedNanos = elapsedNanos;
        }
        // Before any progress, including throughout the delay, the velocity reported is the
        // initial velocity passed in.
        if (clampedNanos == 0) {
            return initialVelocity;
        }
        // change over the last millisecond, scaled to units per second
        return (valueAt(clampedNanos + this.delayNanos, initialValue, targetValue, initialVelocity) - valueAt(clampedNanos + this.delayNanos - 1000000, initialValue, targetValue, initialVelocity)) * 1000.0f;
    }
}
