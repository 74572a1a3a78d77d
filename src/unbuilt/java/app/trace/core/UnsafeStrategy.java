/*
 * Carries out the strategy operations with sun.misc.Unsafe over raw field offsets of SpanCell (u,
 * t, s) and Waiter (a, b). Class init first obtains Unsafe, either directly or through
 * UnsafeFinder under a privileged action, and then resolves the offsets; every operation depends
 * on both steps having succeeded. Compare-and-swap goes through the helper classes, and each
 * get-and-clear loops until it sees the sentinel or swaps it in.
 */
package app.trace.core;

import java.security.PrivilegedActionException;

public final class UnsafeStrategy extends concurrent.Strategy {

  @SuppressWarnings("SunApi")
  public static final long uOffset;
  @SuppressWarnings("SunApi")
  public static final long tOffset;
  @SuppressWarnings("SunApi")
  public static final long sOffset;
  @SuppressWarnings("SunApi")
  public static final long threadOffset;
  @SuppressWarnings("SunApi")
  public static final long nextOffset;

  /**
   * This initializer comes before the static block in the source, so unsafe is set before the
   * offsets are resolved with it.
   */
  @SuppressWarnings("SunApi")
  public static final sun.misc.Unsafe unsafe = getUnsafe();

  @SuppressWarnings("SunApi")
  private static sun.misc.Unsafe getUnsafe() {
    try {
      return sun.misc.Unsafe.getUnsafe();
    } catch (SecurityException tryReflectionInstead) {
      try {
        return java.security.AccessController.doPrivileged(UnsafeFinder.INSTANCE);
      } catch (PrivilegedActionException e) {
        throw new RuntimeException("Could not initialize intrinsics", e.getCause());
      }
    }
  }

  static {
    try {
      uOffset = unsafe.objectFieldOffset(SpanCell.class.getDeclaredField("u"));
      tOffset = unsafe.objectFieldOffset(SpanCell.class.getDeclaredField("t"));
      sOffset = unsafe.objectFieldOffset(SpanCell.class.getDeclaredField("s"));
      threadOffset = unsafe.objectFieldOffset(Waiter.class.getDeclaredField("a"));
      nextOffset = unsafe.objectFieldOffset(Waiter.class.getDeclaredField("b"));
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void lazySetThread(Waiter waiter, Thread thread) {
    // putObject is a plain write even though Waiter declares the target field volatile.
    unsafe.putObject(waiter, threadOffset, thread);
  }

  @Override
  public final void lazySetNext(Waiter waiter, Waiter next) {
    unsafe.putObject(waiter, nextOffset, next);
  }

  @Override
  public final boolean casWaiters(SpanCell spanCell, Waiter expected, Waiter value) {
    return UnsafeCasHelper.casField(unsafe, spanCell, uOffset, expected, value);
  }

  @Override
  public final Waiter getAndClearWaiters(SpanSlot spanSlot) {
    Waiter sentinel = Waiter.SENTINEL;
    for (; ; ) {
      // If u holds W and the swap succeeds, W is returned. If another thread replaced W first, the
      // swap reports false and the loop reads again. If u already holds the sentinel, it is
      // returned without a write.
      Waiter waiter = spanSlot.u;
      if (sentinel == waiter || casWaiters(spanSlot, waiter, sentinel)) {
        return waiter;
      }
    }
  }

  @Override
  public final IntWrapper getAndClearIds(SpanSlot spanSlot) {
    IntWrapper sentinel = IntWrapper.EMPTY;
    for (; ; ) {
      IntWrapper y = spanSlot.t;
      if (sentinel == y || UnsafeSentinelCas.casSentinelField(unsafe, spanSlot, tOffset, y)) {
        return y;
      }
    }
  }

  @Override
  public final boolean casState(SpanCell spanCell, Object expected, Object value) {
    return UnsafeObjectCas.casObjectField(unsafe, spanCell, sOffset, expected, value);
  }
}
