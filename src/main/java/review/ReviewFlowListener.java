/*
 * Completion listener for a Play review request. kind is stored but never read in onComplete, so
 * every instance behaves the same.
 */
package review;

import app.traced.logging.ErrorLogger;
import app.traced.ui.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/** Launches the in-app review flow once the review request has completed successfully. */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final int kind;
    public final MainActivity activity;
    public final ReviewManager manager;

    public ReviewFlowListener(int kind, MainActivity mainActivity, ReviewManager reviewManager) {
        this.kind = kind;
        this.activity = mainActivity;
        this.manager = reviewManager;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        // A failed request yields no ReviewInfo to launch with. Its exception is logged when there
        // is one, and the flow is skipped.
        if (!task.isSuccessful()) {
            if (task.getException() != null) {
                ErrorLogger.log(task.getException());
            }
            return;
        }
        // getResult is read only after success, where it holds the ReviewInfo. The Task returned
        // by launchReviewFlow is discarded.
        this.manager.launchReviewFlow(this.activity, task.getResult());
    }
}
