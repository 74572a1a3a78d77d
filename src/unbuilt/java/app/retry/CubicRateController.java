/*
 * Keeps the rate at the last throttle in wMax, its time mark in timestamp and the cubic offset in
 * cubicK; nextRate combines these with config.reduction.
 */
package app.retry;

import app.errors.ErrorType;
import app.time.Duration;
import app.time.DurationUnit;
import app.time.MonotonicTimeSource;
import app.time.TimeMark;
import app.time.TimeSource;

/**
 * Controller for cubic throttle rate growth.
 *
 * <p>On throttling the rate drops to 0.7 of the last rate; otherwise it follows a cubic
 * curve in the seconds elapsed since the last throttle.
 */
public final class CubicRateController {
   public boolean throttled;
   public final BackoffConfig config;
   public final TimeSource clock;
   public double wMax;
   public TimeMark timestamp;
   public double cubicK;

   public CubicRateController(BackoffConfig config) {
      MonotonicTimeSource source = MonotonicTimeSource.INSTANCE;
      TimeMark now = source.markNow();
      this.config = config;
      this.clock = source;
      this.wMax = 0.0;
      this.timestamp = now;
      // With wMax at 0, cubicK starts at 0, so before any throttle nextRate returns reduction
      // times the elapsed seconds cubed.
      this.cubicK = Math.cbrt((1 - 0.7) * 0.0 / config.reduction);
   }

   public final double nextRate(ErrorType rateType, double newRate, double lastRate) {
      BackoffConfig config = this.config;
      if (rateType == ErrorType.Throttling) {
         if (this.throttled) {
            newRate = Math.min(newRate, lastRate);
         }

         this.wMax = newRate;
         // cubicK is the elapsed time at which the curve climbs back to wMax. With reduction 0.4
         // and wMax 10, cubicK = cbrt(7.5) ≈ 1.96, so at 0 seconds the curve gives 0.4 × (−7.5) +
         // 10 = 7, which matches the 0.7 × wMax returned here.
         this.cubicK = Math.cbrt((1 - 0.7) * newRate / config.reduction);
         this.timestamp = this.clock.markNow();
         this.throttled = true;
         return this.wMax * 0.7;
      } else {
         double delta2 = Duration.toDouble(TimeMark.elapsedNow(this.timestamp.reading), DurationUnit.SECONDS);
         return Math.pow(delta2 - this.cubicK, 3) * config.reduction + this.wMax;
      }
   }
}
