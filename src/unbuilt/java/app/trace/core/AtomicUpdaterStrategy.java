/*
 * Carries out the concurrent.Strategy operations with reflective atomic updaters over Waiter
 * fields a and b and SpanCell fields u, t and s. Waiter thread and link fields are written with
 * lazySet. The waiter list and state field are compare-and-swapped. The waiter list and id field
 * are emptied by swapping in sentinels, which hands the caller their old contents. The updaters
 * look fields up by name and type at class init, so renaming a field, changing its type or making
 * it non-volatile makes initialization fail.
 */
package app.trace.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicUpdaterStrategy extends concurrent.Strategy {
  public static final AtomicReferenceFieldUpdater threadUpdater =
      AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "a");
  public static final AtomicReferenceFieldUpdater nextUpdater =
      AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "b");
  public static final AtomicReferenceFieldUpdater uFieldUpdater =
      AtomicReferenceFieldUpdater.newUpdater(SpanCell.class, Waiter.class, "u");
  public static final AtomicReferenceFieldUpdater tFieldUpdater =
      AtomicReferenceFieldUpdater.newUpdater(SpanCell.class, IntWrapper.class, "t");
  public static final AtomicReferenceFieldUpdater sFieldUpdater =
      AtomicReferenceFieldUpdater.newUpdater(SpanCell.class, Object.class, "s");

  @Override
  public final void lazySetThread(Waiter waiter, Thread thread) {
    // lazySet is an ordered write that may reach other threads later than a volatile write would.
    threadUpdater.lazySet(waiter, thread);
  }

  @Override
  public final void lazySetNext(Waiter waiter, Waiter next) {
    nextUpdater.lazySet(waiter, next);
  }

  @Override
  public final boolean casWaiters(SpanCell spanCell, Waiter expected, Waiter updated) {
    // Retries only when compareAndSet failed while the field still reads expected. For example,
    // expected null while u holds a waiter gives false at once.
    while (!uFieldUpdater.compareAndSet(spanCell, expected, updated)) {
      if (uFieldUpdater.get(spanCell) != expected) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final Waiter getAndClearWaiters(SpanSlot spanSlot) {
    Waiter sentinel = Waiter.SENTINEL;
    // Returns whatever was there, which is the sentinel itself when the list was already cleared.
    return (Waiter) uFieldUpdater.getAndSet(spanSlot, sentinel);
  }

  @Override
  public final IntWrapper getAndClearIds(SpanSlot spanSlot) {
    IntWrapper sentinel = IntWrapper.EMPTY;
    return (IntWrapper) tFieldUpdater.getAndSet(spanSlot, sentinel);
  }

  @Override
  public final boolean casState(SpanCell spanCell, Object expected, Object updated) {
    while (!sFieldUpdater.compareAndSet(spanCell, expected, updated)) {
      if (sFieldUpdater.get(spanCell) != expected) {
        return false;
      }
    }
    return true;
  }
}
