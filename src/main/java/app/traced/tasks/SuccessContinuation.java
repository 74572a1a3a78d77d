/*
 * Maps a task result to a further Task, possibly throwing interruption, execution or JSON errors.
 */
package app.traced.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface SuccessContinuation {
    Task then(Object result) throws InterruptedException, ExecutionException, JSONException;
}
