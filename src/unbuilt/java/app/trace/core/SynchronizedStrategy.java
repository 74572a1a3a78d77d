/*
 * Carries out the strategy operations with plain field access and monitors. Each compare-and-swap
 * and get-and-clear locks the cell or slot, so its read and write happen as one step.
 */
package app.trace.core;

public final class SynchronizedStrategy extends concurrent.Strategy {
  @Override
  public final void lazySetThread(Waiter waiter, Thread thread) {
    // Plain write; Waiter declares this field volatile, so other threads still see it.
    waiter.a = thread;
  }

  @Override
  public final void lazySetNext(Waiter waiter, Waiter next) {
    waiter.b = next;
  }

  @Override
  public final boolean casWaiters(SpanCell spanCell, Waiter expected, Waiter updated) {
    synchronized (spanCell) {
      if (spanCell.u != expected) {
        return false;
      }
      spanCell.u = updated;
      return true;
    }
  }

  @Override
  public final Waiter getAndClearWaiters(SpanSlot spanSlot) {
    Waiter sentinel = Waiter.SENTINEL;
    synchronized (spanSlot) {
      Waiter waiter = spanSlot.u;
      // When the list is already cleared, the sentinel comes back without a write, so a caller can
      // tell a repeated clear from the first one.
      if (waiter == sentinel) {
        return waiter;
      }

      spanSlot.u = sentinel;
      return waiter;
    }
  }

  @Override
  public final IntWrapper getAndClearIds(SpanSlot spanSlot) {
    IntWrapper sentinel = IntWrapper.EMPTY;
    synchronized (spanSlot) {
      IntWrapper t = spanSlot.t;
      if (t == sentinel) {
        return t;
      }

      spanSlot.t = sentinel;
      return t;
    }
  }

  @Override
  public final boolean casState(SpanCell spanCell, Object expected, Object updated) {
    synchronized (spanCell) {
      if (spanCell.s != expected) {
        return false;
      }
      spanCell.s = updated;
      return true;
    }
  }
}
