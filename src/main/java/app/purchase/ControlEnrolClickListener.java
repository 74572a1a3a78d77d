/*
 * Handles the enrol button of ControlSetupFragment for a link-based enrolment. It records EULA
 * acceptance, starts ControlEnrolment.enrolFromLink with the link Uri, and swaps both buttons for
 * the progress bar. The result arrives in ResultConsumer mode 0, which receives the fragment,
 * callback and root view to act on the UI.
 */
package app.purchase;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.traced.enrolment.ControlEnrolment;
import app.traced.ui.fragments.ControlSetupFragment;

import app.ui.color.ColorResolver;

public final class ControlEnrolClickListener implements View.OnClickListener {
    public final ControlSetupFragment fragment;
    public final Button enrolButton;
    public final Button cancelButton;
    public final ProgressBar progressBar;
    public final Uri targetUri;
    public final View rootView;
    public final ColorResolver callback;

    public ControlEnrolClickListener(
            ControlSetupFragment fragment,
            Button enrolButton,
            Button cancelButton,
            ProgressBar progressBar,
            Uri targetUri,
            View rootView,
            ColorResolver callback) {
        this.fragment = fragment;
        this.enrolButton = enrolButton;
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
        this.targetUri = targetUri;
        this.rootView = rootView;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // Acceptance is recorded before the enrolment call, so it is already stored when the
        // result arrives.
        fragment.viewModel.acceptEula(fragment.getContext());
        ControlEnrolment.getInstance().enrolFromLink(
                targetUri,
                fragment.getContext(),
                new ResultConsumer(fragment, callback, rootView, 0));
        // Hiding both buttons means neither can be tapped again while the enrolment runs.
        enrolButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
