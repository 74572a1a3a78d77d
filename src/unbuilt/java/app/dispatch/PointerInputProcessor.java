/*
 * Two unrelated jobs share the untyped fields, which each method casts to its own types.
 * processPointerInput turns an event into changes, hit tests those that need targets, dispatches
 * them, then reports handling and consumption as bit flags. updateScrollPosition writes an index
 * and an offset into int states and moves a window of item indices around the index. Because
 * state, pointerInputScope and hitPathTracker are cast to different types in each method, one
 * instance can serve only one of the two.
 */
package app.dispatch;

import scroll.ScrollState;

import layout.HitTestResult;
import layout.LayoutNode;

import state.MutableIntState;

import check.Assertions;

import bounds.RangeFactory;

import app.parsing.MultiHandler;
import app.parsing.TaggedHolder;

import app.suspend.SuspendContext;

import app.traced.notify.WorkDatabaseHelper;

import geometry.Offset;

import containers.PointerEventList;

public final class PointerInputProcessor {
    public Object state;
    public Object density;
    public Object pointerInputScope;
    public Object hitPathTracker;
    public boolean inProgress;

    public int processPointerInput(TaggedHolder event, SuspendContext last, boolean isInBounds) {
        PointerEventHandler traceDispatch = (PointerEventHandler) this.state;
        HitTestResult root = (HitTestResult) this.hitPathTracker;
        // A call made while another is running returns 0 at once. The check sits before the try,
        // so this early return never reaches the finally that would clear the running call's flag.
        if (this.inProgress) {
            return 0;
        }
        boolean anyConsumed = false;
        try {
            this.inProgress = true;
            MultiHandler result = ((WorkDatabaseHelper) this.density).query(event, last);
            PointerEventList changes = (PointerEventList) result.primary;
            // True when no pointer is or was pressed
            boolean isHover = true;
            int index = 0;
            while (true) {
                if (index >= changes.getSize()) {
                    break;
                }
                PointerInputChange change = (PointerInputChange) changes.get(index);
                if (change.pressed || change.previousPressed) {
                    isHover = false;
                    break;
                }
                index++;
            }
            int n = changes.getSize();
            for (int i = 0; i < n; i++) {
                PointerInputChange change = (PointerInputChange) changes.get(i);
                // During hover every change is hit tested, otherwise only changes that have just
                // gone down are.
                if (isHover || PointerInputUtils.isDownEvent(change)) {
                    ((LayoutNode) this.pointerInputScope).hitTest(change.position, root, change.type, true);
                    if (!root.elements.isEmpty()) {
                        traceDispatch.dispatch(change.id, root, PointerInputUtils.isDownEvent(change));
                        // root is cleared after each dispatch so the next change's hit test starts
                        // empty, and it is cleared only when something was hit.
                        root.clear();
                    }
                }
            }
            boolean dispatchChanged = traceDispatch.handleResult(result, isInBounds);
            boolean isConsumed = false;
            int movedCount = changes.getSize();
            for (int i = 0; i < movedCount; i++) {
                PointerInputChange change = (PointerInputChange) changes.get(i);
                // The raw delta, ignoring consumption, detects movement. A consumed change that
                // moved from (0,0) to (3,0) sets the flag, while a consumed change that stayed
                // still does not.
                if (!Offset.isEqual(PointerInputUtils.getDeltaPosition(change, true), 0L) && change.isConsumed()) {
                    isConsumed = true;
                    break;
                }
            }
            // Any consumed change sets bit 2, so bit 1 never appears without it. A handled
            // dispatch with a consumed moving pointer returns 1 | 2 | 4 = 7.
            int consumedCount = changes.getSize();
            for (int i = 0; i < consumedCount; i++) {
                if (((PointerInputChange) changes.get(i)).isConsumed()) {
                    anyConsumed = true;
                    break;
                }
            }
            // Bit 0: dispatch result, bit 1: a moved pointer was consumed, bit 2: any pointer was consumed
            return (anyConsumed ? 4 : 0) | (dispatchChanged ? 1 : 0) | (isConsumed ? 2 : 0);
        } finally {
            this.inProgress = false;
        }
    }

    public void updateScrollPosition(int index, int offset) {
        if (!(((float) index) >= 0.0f)) {
            // Negative indices go to Assertions.fail with the index in the message.
            Assertions.fail("Index should be non-negative (" + index + ")");
        }
        ((MutableIntState) this.pointerInputScope).setIntValue(index);
        ScrollState scrollState = (ScrollState) this.hitPathTracker;
        // The window is recomputed only when the first item index changes.
        if (index != scrollState.firstItemIndex) {
            scrollState.firstItemIndex = index;
            // Rounds the index down to a multiple of 30, then spans 100 before and 130 after that
            // start, clamped at 0 below. Index 75 gives start 60 and bounds 0 and 190, and index
            // 250 gives start 240 and bounds 140 and 370.
            int start = (index / 30) * 30;
            scrollState.rangeState.setValue(RangeFactory.of(Math.max(start - 100, 0), start + 130));
        }
        ((MutableIntState) this.state).setIntValue(offset);
    }
}
