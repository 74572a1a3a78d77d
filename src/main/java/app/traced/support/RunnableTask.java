package app.traced.support;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.traced.R;

import java.util.function.Consumer;

/**
 * Runnables posted to the UI thread, picked by kind. Kind 6 tells the web widget
 * (app.dashboard.CounterFragment, through amplify.ResultConsumer 8) that the purchase check
 * passed: its status line says web protection is included. Kind 15 tells an enrolment sign-in
 * callback that the sign-in failed (EnrolmentSignInErrorHandler); 18/29 rebind a list, 28 runs a
 * list's refresh callback (callbacks.AdapterCallback).
 */
public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;

    public RunnableTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6: {
                // The check answers asynchronously; a widget whose view is gone shows nothing.
                View view = ((Fragment) target).getView();
                if (view != null) {
                    TextView status = view.findViewById(R.id.textConsoleWifi);
                    status.setText(R.string.web_widget_included);
                    status.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 15:
                ((Consumer) target).accept(Boolean.FALSE);
                return;
            case 18:
            case 29:
                // A list adapter (security checks after an ignore, acknowledged apps after an
                // un-ignore): its rows are bound again.
                ((RecyclerView.Adapter) target).notifyDataSetChanged();
                return;
            case 28:
                ((Runnable) target).run();
                return;
            default:
                throw new IllegalStateException("RunnableTask kind " + kind + " has no body");
        }
    }
}
