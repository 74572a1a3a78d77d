/*
 * Pointer input modifier that can be executed with a coordinator, a task owner and a continuation.
 */
package app.pipeline;

import app.dispatch.TaskOwner;
import app.node.NodeCoordinator;
import app.node.PointerInputModifier;
import coroutines.Continuation;

public interface ExecutableTask extends PointerInputModifier {
    Object execute(NodeCoordinator dispatcher, TaskOwner owner, Continuation lifecycle);
}
