package support;

import app.traced.model.RiskRatingLevel;
import app.traced.ui.fragments.EventFragment;

/**
 * Posted to a view: kind 4 sets the event screen's risk bar to the score of the given level
 * (EventFragment.levelScores).
 */
public final class IndicatorUpdater implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public IndicatorUpdater(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 4) {
            EventFragment fragment = (EventFragment) owner;
            fragment.progressIndicator.setProgressCompat(EventFragment.levelScores.get((RiskRatingLevel) value), true);
        }
    }
}
