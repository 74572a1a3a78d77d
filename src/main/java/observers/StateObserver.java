package observers;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.AsyncListDiffer;
import app.traced.R;
import app.traced.logging.ErrorLogger;
import app.traced.model.event.EventRisk;
import app.traced.ui.MainActivity;
import app.traced.ui.fragments.DashboardFragment;
import app.traced.ui.fragments.EventsFragment;
import app.traced.ui.fragments.WebAllowUrlsFragment;
import java.util.List;

/**
 * Observers of a screen's view model. Kind 1 (EULA screen): once the EULA is accepted, shows the
 * navigation bars (which starts protection) and goes on to the link enrolment when the screen was opened for one, else to the dashboard. Kind 2
 * (dashboard): a new last-updated time redraws the status. Kind 3 (events): new risk levels
 * reload the list. Kind 4 (allowed sites): the new list goes to the adapter.
 */
public final class StateObserver implements Observer<Object> {
    public final int kind;
    public final Fragment fragment;

    public StateObserver(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        switch (this.kind) {
            case 1: {
                if (!Boolean.TRUE.equals(value) || this.fragment.getView() == null) {
                    return;
                }
                Bundle args = this.fragment.getArguments();
                try {
                    ((MainActivity) this.fragment.requireActivity()).setNavigationVisibility(true);
                    if (args != null && (args.getBoolean("traced.intent.extra.enrol") || args.getBoolean("traced.intent.extra.auto.enrol"))) {
                        Navigation.findNavController(this.fragment.requireView()).navigate(R.id.autoEnrolFragment, args, null);
                    } else {
                        Navigation.findNavController(this.fragment.requireView()).navigate(R.id.nav_welcome, null, null);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                return;
            }
            case 2:
                ((DashboardFragment) this.fragment).updateStatus();
                return;
            case 3:
                ((EventsFragment) this.fragment).loadEvents((List<EventRisk>) value);
                return;
            default:
                ((AsyncListDiffer<Object>) ((WebAllowUrlsFragment) this.fragment).getUrlAdapter().adapter).submitList((List<Object>) value);
        }
    }
}
