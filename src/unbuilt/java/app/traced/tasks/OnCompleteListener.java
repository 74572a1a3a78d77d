package app.traced.tasks;

/**
 * Its forwarder dispatches for every outcome without checking the task's status.
 */
public interface OnCompleteListener {
    void onComplete(Task task);
}
