/*
 * Copies the builder's five values field by field when constructed; CubicRateController reads
 * reduction from the result.
 */
package app.retry;

/**
 * Immutable copy of the values of a {@link BackoffConfigBuilder}.
 */
public final class BackoffConfig {
   public final long timeout;
   public final double multiplier;
   public final double jitter;
   public final double reduction;
   public final double target;

   static {
      new BackoffConfig(new BackoffConfigBuilder());
   }

   public BackoffConfig(BackoffConfigBuilder builder) {
      this.timeout = builder.timeout;
      this.multiplier = builder.multiplier;
      this.jitter = builder.jitter;
      this.reduction = builder.reduction;
      this.target = builder.target;
   }
}
