package app.traced.support;

import java.util.function.Consumer;

/**
 * Runnables posted to the UI thread, picked by kind. Kind 15 tells an enrolment sign-in callback
 * that the sign-in failed (EnrolmentSignInErrorHandler).
 */
public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;

    public RunnableTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15:
                ((Consumer) target).accept(Boolean.FALSE);
                return;
            default:
                throw new IllegalStateException("RunnableTask kind " + kind + " has no body");
        }
    }
}
