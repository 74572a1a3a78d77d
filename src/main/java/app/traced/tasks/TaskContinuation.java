/*
 * Turns a Task into a plain value, possibly throwing IOException; ContinuationDispatcher holds
 * one.
 */
package app.traced.tasks;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public interface TaskContinuation {
    Object then(Task task) throws IOException;
}
