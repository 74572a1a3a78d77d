package app.purchase;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Run on the UI thread when the premium product cannot be shown: hides the progress bar (kind 0:
 * no matching offer, kind 1: the product query failed).
 */
public final class HideProgressAction implements Runnable {
    public final ProgressBar progressBar;
    public final int kind;

    public HideProgressAction(ProgressBar progressBar, int kind) {
        this.progressBar = progressBar;
        this.kind = kind;
    }

    @Override
    public void run() {
        progressBar.setVisibility(View.GONE);
    }
}
