/*
 * Logger that neither formats nor prints: each call becomes a LogEvent that is appended to the
 * events queue and tagged with this logger's marker. Plain message calls and
 * message-plus-Throwable calls go straight to enqueue. The Format variants first pass through
 * logWithLevel, which splits off a trailing Throwable. Every isXEnabled check returns true, so no
 * level is filtered out here. The events queue is not created in this class and must be assigned
 * before the first log call.
 */
package app.logging;

import java.io.Serializable;
import java.util.Queue;

import org.slf4j.helpers.g_2;

import app.log.Logger;

public final class QueuedLogger implements Logger, Serializable {
   public String name;
   public g_2 marker;
   /**
    * add is called without any synchronization, so whether concurrent logging is sound depends on
    * the Queue implementation assigned here.
    */
   public Queue events;

   @Override
   public final void warnFormat(String message, Object... arguments) {
      this.logWithLevel(Level.WARN, message, arguments);
   }

   @Override
   public final void errorFormat(String message, Object... arguments) {
      this.logWithLevel(Level.ERROR, message, arguments);
   }

   @Override
   public final void debugFormat(String message, Object... arguments) {
      this.logWithLevel(Level.DEBUG, message, arguments);
   }

   @Override
   public final void infoWithError(String message, Throwable throwable) {
      this.enqueue(Level.INFO, message, null, throwable);
   }

   @Override
   public final void debug(String message) {
      this.enqueue(Level.DEBUG, message, null, null);
   }

   @Override
   public final void traceWithError(String message, Throwable throwable) {
      this.enqueue(Level.TRACE, message, null, throwable);
   }

   @Override
   public final void error(String message) {
      this.enqueue(Level.ERROR, message, null, null);
   }

   @Override
   public final void debugWithError(String message, Throwable throwable) {
      this.enqueue(Level.DEBUG, message, null, throwable);
   }

   @Override
   public final String getName() {
      return this.name;
   }

   @Override
   public final void traceFormat(String message, Object... arguments) {
      this.logWithLevel(Level.TRACE, message, arguments);
   }

   @Override
   public final void trace(String message) {
      this.enqueue(Level.TRACE, message, null, null);
   }

   @Override
   public final void info(String message) {
      this.enqueue(Level.INFO, message, null, null);
   }

   @Override
   public final boolean isDebugEnabled() {
      return true;
   }

   @Override
   public final boolean isErrorEnabled() {
      return true;
   }

   @Override
   public final boolean isInfoEnabled() {
      return true;
   }

   @Override
   public final boolean isTraceEnabled() {
      return true;
   }

   @Override
   public final boolean isWarnEnabled() {
      return true;
   }

   @Override
   public final void infoFormat(String message, Object... arguments) {
      this.logWithLevel(Level.INFO, message, arguments);
   }

   // A trailing Throwable argument is split off from the format arguments.
   public final void logWithLevel(Level level, String message, Object[] arguments) {
      Object last;
      Throwable throwable;
      // For arguments {"a", ex}, the Throwable ex is split off and {"a"} remains. For {ex} alone,
      // the arguments become an empty array. A null array throws NullPointerException at this
      // length check.
      if (arguments.length != 0 && (last = arguments[arguments.length - 1]) instanceof Throwable) {
         throwable = (Throwable) last;
      } else {
         throwable = null;
      }

      if (throwable != null) {
         if (arguments.length == 0) {
            throw new IllegalStateException("non-sensical empty or null argument array");
         }
         int count = arguments.length - 1;
         Object[] trimmed = new Object[count];
         if (count > 0) {
            System.arraycopy(arguments, 0, trimmed, 0, count);
         }
         this.enqueue(level, message, trimmed, throwable);
         return;
      }
      // With no trailing Throwable, the caller's array is queued as is, without a copy.
      this.enqueue(level, message, arguments, null);
   }

   // The level, marker, message, arguments and throwable are kept on the queued event.
   public final void enqueue(Level level, String message, Object[] arguments, Throwable throwable) {
      // Plain message calls pass null for arguments, so consumers of the queue must accept a null
      // arguments array.
      LogEvent event = new LogEvent();
      System.currentTimeMillis();
      event.level = level;
      event.marker = this.marker;
      Thread.currentThread().getName();
      event.message = message;
      event.arguments = arguments;
      event.throwable = throwable;
      // If the queue is bounded and full, Queue.add throws IllegalStateException and the event is
      // not stored.
      this.events.add(event);
   }

   @Override
   public final void warn(String message) {
      this.enqueue(Level.WARN, message, null, null);
   }

   @Override
   public final void error(String message, Throwable throwable) {
      this.enqueue(Level.ERROR, message, null, throwable);
   }

   @Override
   public final void warn(String message, Throwable throwable) {
      this.enqueue(Level.WARN, message, null, throwable);
   }
}
