package app.trace.core;

public final class Waiter {
  /**
   * Marks a cleared waiter list. It is built without a thread, so it holds none.
   */
  public static final app.trace.core.Waiter SENTINEL = new app.trace.core.Waiter(0);

  public volatile Thread a;
  public volatile app.trace.core.Waiter b;

  public Waiter() {
    Thread thread = Thread.currentThread();
    SpanCell.STRATEGY.lazySetThread(this, thread);
  }

  // Builds a waiter without binding it to the current thread.
  public Waiter(int i) {}
}
