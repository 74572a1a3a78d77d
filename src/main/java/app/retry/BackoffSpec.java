/*
 * Copies timeout, maxDelay, multiplier and jitter from a BackoffParams once, in the constructor.
 * RetryScheduler reads these four to compute each retry wait, converting maxDelay to milliseconds.
 */
package app.retry;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

/**
 * Immutable copy of the values of a {@link BackoffParams}.
 */
public final class BackoffSpec {
   public final long timeout;
   public final long maxDelay;
   public final double multiplier;
   public final double jitter;

   static {
      DurationKt.toDuration(10, DurationUnit.MILLISECONDS);
      DurationKt.toDuration(20, DurationUnit.SECONDS);
   }

   public BackoffSpec(BackoffParams builder) {
      this.timeout = builder.timeout;
      this.multiplier = builder.multiplier;
      this.jitter = builder.jitter;
      this.maxDelay = builder.maxDelay;
   }
}
