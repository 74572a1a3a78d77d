/*
 * Per-handler pointer scope that is both a Density and a Continuation. Unit conversions delegate
 * to the owner, except toPx and toDp, which multiply or divide by its density.
 * awaitPointerEventPass records the requested pass and a fresh cancellable continuation before
 * asking that continuation for its result. resumeWith removes this scope from the owner's pending
 * set under the owner's lock, then resumes the stored continuation.
 */
package app.dispatch;

import cancellation.CancellableContinuation;

import coroutines.Continuation;
import coroutines.EmptyCoroutineContext;
import coroutines.Flow;

import intrinsics.CoroutineSingletons;

import continuations.ContinuationImpl;

import app.traced.util.ProxyAndTraceUtilKt;

import density.ProviderRef;

public final class SuspendingPointerInputScope implements ProviderRef, Continuation {
    public final EmptyCoroutineContext context;
    /**
     * This is the same object as owner, since the constructor sets both from one argument.
     */
    public final Owner density;
    public CancellableContinuation continuation;
    public final CancellableContinuation continuationContext;
    /**
     * Starts as Main until awaitPointerEventPass replaces it.
     */
    public PointerEventArgs pass;
    public final Owner owner;

    public SuspendingPointerInputScope(Owner owner, CancellableContinuation continuationContext) {
        this.owner = owner;
        this.density = owner;
        this.continuationContext = continuationContext;
        this.pass = PointerEventArgs.Main;
        this.context = EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final float toDp(float f) {
        // With density 2, toDp(20) is 10 and toPx(10) is 20.
        return f / this.density.getDensity();
    }

    @Override
    public final float getFontScale() {
        return this.density.getFontScale();
    }

    @Override
    public final float toPx(float f) {
        return f * this.density.getDensity();
    }

    @Override
    public final int roundToPx(float f) {
        return this.density.roundToPx(f);
    }

    @Override
    public final long toPxSize(long size) {
        return this.density.toPxSize(size);
    }

    @Override
    public final float toSp(long value) {
        return this.density.toSp(value);
    }

    public final Object awaitPointerEventPass(PointerEventArgs pointerEventPass, ContinuationImpl continuationImpl) {
        // Wraps the intercepted caller continuation. The stored field is replaced on every call,
        // so only the latest wait is held.
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, ProxyAndTraceUtilKt.interceptedContinuation(continuationImpl));
        cancellableContinuation.initCancellability();
        // Pass and continuation are both set before getOrThrow is called.
        this.pass = pointerEventPass;
        this.continuation = cancellableContinuation;
        Object orThrow = cancellableContinuation.getOrThrow();
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        return orThrow;
    }

    @Override
    public final float getDensity() {
        return this.density.getDensity();
    }

    @Override
    public final long toPackedSize(float f) {
        return this.density.toPackedSize(f);
    }

    @Override
    public final Flow getContext() {
        return this.context;
    }

    @Override
    public final long toPxPacked(long value) {
        return this.density.toPxPacked(value);
    }

    @Override
    public final float toDpSize(long value) {
        return this.density.toDpSize(value);
    }

    @Override
    public final void resumeWith(Object obj) {
        Owner owner = this.owner;
        // Removal happens under the owner's pendingLock, and the resume below runs after the lock
        // is released.
        synchronized (owner.pendingLock) {
            owner.pendingContinuations.remove(this);
        }
        this.continuationContext.resumeWith(obj);
    }

    @Override
    public final long toPackedPx(float f) {
        return this.density.toPackedPx(f);
    }

    @Override
    public final float toDpFromInt(int i) {
        return this.density.toDpFromInt(i);
    }
}
