package app.retry;

/**
 * Configuration for backoff calculation parameters.
 */
public final class BackoffParams {
   /**
    * Initial timeout duration before first retry.
    */
   public long timeout;
   /**
    * Maximum delay between retry attempts (caps exponential growth).
    */
   public long maxDelay;
   /**
    * Exponential multiplier applied to delay with each attempt.
    */
   public double multiplier;
   /**
    * Jitter factor for randomizing the delay.
    */
   public double jitter;
}
