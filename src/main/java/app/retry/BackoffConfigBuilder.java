/*
 * Starts from timeout 0.5 seconds, multiplier 1.0, jitter 0.5, reduction 0.4 and target 0.8.
 */
package app.retry;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

/**
 * Mutable default values for {@link BackoffConfig}.
 */
public final class BackoffConfigBuilder {
   public long timeout;

   public double multiplier;

   public double jitter;

   public double reduction;

   public double target;

   public BackoffConfigBuilder() {
      // timeout holds a Kotlin Duration packed into a long, not a plain count of milliseconds.
      this.timeout = DurationKt.toDuration(0.5, DurationUnit.SECONDS);
      this.multiplier = 1.0;
      this.jitter = 0.5;
      this.reduction = 0.4;
      this.target = 0.8;
   }
}
