package app.purchase;

import android.widget.CompoundButton;
import app.traced.ui.fragments.EventsFragment;

/** A risk chip of the events screen (0 high, 1 medium, 2 low, 3 info): any change re-filters the list. */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int chip;
    public final EventsFragment fragment;

    public CheckedChangeListener(int chip, EventsFragment fragment) {
        this.chip = chip;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        this.fragment.applyRiskFilter();
    }
}
