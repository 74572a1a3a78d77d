package app.purchase;

import app.traced.task.TaskBase;

/**
 * level is fixed at construction. enabled is passed to TaskBase.
 */
public final class DetectionTask extends TaskBase {
    public final int level;

    public DetectionTask(int level, boolean enabled) {
        super(enabled);
        this.level = level;
    }

    @Override
    public final void run() {
        int activeDetections = level;
    }

    private void resetState() {}

    private void clearState() {}
}
