package app.purchase;

import androidx.activity.OnBackPressedCallback;

/**
 * level is fixed at construction. enabled is passed to OnBackPressedCallback; while enabled, back presses do nothing.
 */
public final class DetectionTask extends OnBackPressedCallback {
    public final int level;

    public DetectionTask(int level, boolean enabled) {
        super(enabled);
        this.level = level;
    }

    @Override
    public final void handleOnBackPressed() {
        int activeDetections = level;
    }

    private void resetState() {}

    private void clearState() {}
}
