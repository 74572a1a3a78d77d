/*
 * Single-method callback handed a Task; ListenerForwarder's kind 1 wraps it.
 */
package app.traced.tasks;

import com.google.android.gms.tasks.Task;

public interface OnCompleteListener {
    void onComplete(Task task);
}
