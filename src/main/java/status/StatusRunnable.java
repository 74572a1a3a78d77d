package status;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.traced.R;
import app.traced.core.StatusValue;
import app.traced.ui.fragments.SettingsFragment;

/**
 * Posted to the UI thread by DispatchConsumer kind 5 when the sync started from the settings
 * screen has finished (kind 2): the spinner goes, the sync button comes back, after a good sync
 * the status texts show the new last-sync time, and a toast gives the result (the StatusValue's
 * message when it has one). flag is kept as the caller gives it; kind 2 does not read it.
 */
public final class StatusRunnable implements Runnable {
    public final SettingsFragment fragment;
    public final ProgressBar progressBar;
    public final StatusValue status;
    public final int kind;
    public final boolean flag;

    public StatusRunnable(SettingsFragment fragment, ProgressBar progressBar, StatusValue status, int kind, boolean flag) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.status = status;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        progressBar.setVisibility(View.GONE);
        // The sync may outlast the screen; a detached fragment has no views or context left.
        if (!fragment.isAdded() || fragment.getView() == null) {
            return;
        }
        fragment.syncButton.setVisibility(View.VISIBLE);
        String message;
        if (status.enabled) {
            // Only a finished sync has a new last-sync time to show.
            fragment.refreshStatusTexts();
            message = fragment.getString(R.string.sync_result_done);
        } else if (status.value != null) {
            message = status.value;
        } else {
            message = fragment.getString(R.string.sync_result_failed);
        }
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
    }
}
