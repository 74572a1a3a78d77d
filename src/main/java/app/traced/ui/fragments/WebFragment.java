package app.traced.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.traced.R;
import app.traced.support.TaskRunnable;

/**
 * The link check screen. It is opened with the link in the "url" argument and
 * "traced.intent.extra.scanLink" (MainActivity.handleDeepLink, for a link shared to the app or
 * passed on by the link checker). TaskRunnable type 5 checks the link off the main thread,
 * records a WEB event for a known threat or phishing, and posts app.purchase.UrlVerdictRunnable
 * to this view with the verdict.
 */
public class WebFragment extends Fragment {
    public TextView urlView;
    public ProgressBar progressBar;
    public TextView verdictView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_link_check, container, false);
        urlView = view.findViewById(R.id.web_check_url);
        progressBar = view.findViewById(R.id.web_check_progress);
        verdictView = view.findViewById(R.id.web_check_verdict);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String url = args != null ? args.getString("url") : null;
        if (url == null || !args.getBoolean("traced.intent.extra.scanLink")) {
            return;
        }
        urlView.setText(url);
        progressBar.setVisibility(View.VISIBLE);
        // Started once the view exists: the verdict is posted to it.
        new Thread(new TaskRunnable(this, requireContext().getApplicationContext(), Uri.parse(url), 5)).start();
    }
}
