package pointer;

import app.dispatch.PassType;

import input.PointerEvent;

import node.PointerInputModifier;

public interface PointerInputHandler extends PointerInputModifier {
    /**
     * Receives a pointer event during the dispatch pass named by passType.
     */
    void onPointerEvent(final PointerEvent pointerEvent, final PassType passType);

    void onCancel();
}
