/*
 * Applies a link verdict to WebFragment's views: it hides the progress bar, shows the checked URL
 * and picks one verdict string.
 */
package app.purchase;

import android.net.Uri;
import android.view.View;

import app.traced.R;
import app.traced.ui.fragments.WebFragment;

/**
 * Posted to the link check screen's view by TaskRunnable type 5 with the verdict on the link: a
 * known threat, phishing, or neither (safe).
 */
public final class UrlVerdictRunnable implements Runnable {
    public final WebFragment fragment;
    public final boolean knownBad;
    public final boolean phishing;
    public final Uri uri;

    public UrlVerdictRunnable(WebFragment fragment, boolean knownBad, boolean phishing, Uri uri) {
        this.fragment = fragment;
        this.knownBad = knownBad;
        this.phishing = phishing;
        this.uri = uri;
    }

    @Override
    public void run() {
        // The post can run after the fragment has left its host or lost its view; in that case
        // nothing is touched.
        if (!fragment.isAdded() || fragment.getView() == null) {
            return;
        }
        fragment.progressBar.setVisibility(View.GONE);
        // A null uri leaves the URL text as it was.
        if (uri != null) {
            fragment.urlView.setText(uri.toString());
        }
        // knownBad is tested first, so it wins when both flags are set.
        if (knownBad) {
            fragment.verdictView.setText(R.string.threat_dangerous_webpage);
        } else if (phishing) {
            fragment.verdictView.setText(R.string.web_check_phishing);
        } else {
            fragment.verdictView.setText(R.string.all_is_safe_url);
        }
    }
}
