/*
 * Handles the other ControlSetupFragment button. It shows the progress bar in place of both
 * buttons, then navigates from rootView to the welcome screen if the EULA is already accepted, or
 * to the EULA screen if not.
 */
package app.purchase;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.navigation.Navigation;
import app.traced.R;
import app.traced.core.AuthManager;
import app.traced.ui.fragments.ControlSetupFragment;

public final class ControlSetupClickListener implements View.OnClickListener {
    public final ControlSetupFragment fragment;
    public final Button enrolButton;
    public final Button cancelButton;
    public final ProgressBar progressBar;
    public final View rootView;

    public ControlSetupClickListener(
            ControlSetupFragment fragment,
            Button enrolButton,
            Button cancelButton,
            ProgressBar progressBar,
            View rootView) {
        this.fragment = fragment;
        this.enrolButton = enrolButton;
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View v) {
        // Buttons are hidden before navigating, so a second tap cannot trigger another navigation.
        enrolButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Acceptance is checked at click time, so accepting the EULA elsewhere changes where this
        // button leads.
        if (AuthManager.getInstance().isEulaAccepted(fragment.getContext())) {
            Navigation.findNavController(rootView).navigate(
                    R.id.nav_welcome,
                    null,
                    null);
        } else {
            Navigation.findNavController(rootView).navigate(
                    R.id.nav_eula,
                    null,
                    null);
        }
    }
}
