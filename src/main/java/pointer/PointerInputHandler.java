/*
 * Narrows a Compose pointer input node to two callbacks: one per pointer event and pass, and one
 * on cancel.
 */
package pointer;

import androidx.compose.ui.input.pointer.PointerEventPass;

import androidx.compose.ui.input.pointer.PointerEvent;

import androidx.compose.ui.node.PointerInputModifierNode;

public interface PointerInputHandler extends PointerInputModifierNode {
    void onPointerEvent(final PointerEvent pointerEvent, final PointerEventPass passType);

    void onCancel();
}
