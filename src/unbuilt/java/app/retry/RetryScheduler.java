/*
 * awaitRetry derives one wait from spec and the attempt number and hands it to Delays.delay. It
 * passes the suspension marker through, or returns Unit when no suspension happened.
 */
package app.retry;

import app.async.Delays;
import app.build.BuilderNode;
import app.intrinsics.CoroutineSingletons;
import app.lang.Unit;
import app.random.DefaultRandom;
import app.random.RandomSource;
import app.steps.StepContinuation;
import app.time.Duration;
import app.time.DurationUnit;

/**
 * Waits before a retry: the delay grows exponentially per attempt, is capped at the
 * maximum delay and is reduced by a random jitter fraction.
 */
public final class RetryScheduler {
   public static final BuilderNode CACHE = new BuilderNode(20);

   public final BackoffSpec spec;

   public final RandomSource random;

   public RetryScheduler(BackoffSpec spec) {
      this.spec = spec;
      this.random = DefaultRandom.DEFAULT;
   }

   public final Object awaitRetry(int attempt, StepContinuation continuation) {
      // Attempt 1 gives the unscaled base, since multiplier to the power 0 is 1.
      if (attempt <= 0) {
         throw new IllegalArgumentException("attempt was " + attempt + " but must be greater than 0");
      }
      BackoffSpec spec = this.spec;
      double base = Duration.asDouble(spec.timeout);
      // With base 100, multiplier 2 and attempt 3, the raw delay is 2² × 100 = 400, and a maxDelay
      // of 300 ms caps it at 300.
      double delay = Math.min(Math.pow(spec.multiplier, attempt - 1) * base, Duration.toDouble(spec.maxDelay, DurationUnit.MILLISECONDS));
      double jitter = spec.jitter;
      double reduction = 0.0;
      // A jitter of 0 or below skips the random draw. Otherwise a drawn reduction of 0.25 turns
      // 300 into 225, and the cast below truncates the result to a long.
      if (jitter > 0.0) {
         reduction = DefaultRandom.generator.nextDouble(jitter);
      }
      Object outcome = Delays.delay((long) ((1.0 - reduction) * delay), continuation);
      if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return outcome;
      }
      return Unit.INSTANCE;
   }
}
