/*
 * Mutable record of one queued logging call, filled in by QueuedLogger.enqueue.
 */
package app.logging;

import org.slf4j.helpers.g_2;

public final class LogEvent implements LoggingEvent {
   public Level level;
   public g_2 marker;
   public Object[] arguments;
   public String message;
   public Throwable throwable;
}
