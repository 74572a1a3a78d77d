package app.credentials;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

/** Runs tasks directly (strategy 0) or on the shared background executor (any other strategy). */
public final class DirectOrMainExecutor implements Executor {
    public final int strategy;

    /**
     * @param strategy 0 to run tasks on the calling thread, otherwise hand them to the shared executor
     */
    public DirectOrMainExecutor(int strategy) {
        this.strategy = strategy;
    }

    @Override
    public final void execute(Runnable command) {
        // Strategy 0 runs the command synchronously, so it has finished when execute returns. Any
        // other value queues it on the shared background executor.
        switch (strategy) {
            case 0:
                command.run();
                return;
            default:
                ArchTaskExecutor.getIOThreadExecutor().execute(command);
                return;
        }
    }
}
