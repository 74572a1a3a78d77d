/*
 * Holds two shared executors for task callbacks: one for the main thread, and one background
 * executor built with 2.
 */
package app.traced.tasks;

import executors.BackgroundExecutor;
import mainthread.MainThreadExecutor;

public abstract class TaskExecutors {
    public static final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
    public static final BackgroundExecutor backgroundExecutor = new BackgroundExecutor(2);
}
