/*
 * Shows the message for a blocked URL and offers one of two action buttons. The URL is read from
 * the "targetUrl" argument in onCreate, before onCreateView formats it into the message. When the
 * block-access protection feature is on, only the block-access button is shown, with an
 * ActionClickListener. Otherwise only the unsafe-access button is shown, with a
 * ClickActionListener that also receives the root view.
 */
package app.traced.ui.fragments;

import app.ui.adapter.ClickActionListener;

import app.purchase.ActionClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.traced.R;
import app.traced.core.ProtectionFeature;
import app.traced.core.FeatureSettings;

/*
 * Shows the actions available for a blocked URL, depending on whether
 * blocking access to malicious links is enabled
 */
public class BlockedUrlActionFragment extends Fragment {

    /**
     * Null when the fragment has no arguments.
     */
    public String blockedUrl; // The blocked url

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the blocked url
        if (getArguments() != null) {
            blockedUrl = getArguments().getString("targetUrl");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aa_fragment_url_status, container, false);

        View progressWheel = view.findViewById(R.id.progress_wheel);
        TextView urlActionText = view.findViewById(R.id.urlStatusPotentiallyHarmfulAction);
        progressWheel.setVisibility(View.GONE);

        urlActionText.setText(getString(R.string.url_action_message, blockedUrl)); // Now set the text

        // Set the initial actions
        Button precautionAction = view.findViewById(R.id.urlActionBlockAccess);
        Button allowAction = view.findViewById(R.id.urlActionUnsafe);
        boolean protectionOn =
                FeatureSettings.getInstance().isFeatureEnabled(getContext(), ProtectionFeature.BLOCK_ACCESS_TO_MALICIOUS_LINKS);

        // Exactly one button is visible, and only that one gets a listener.
        if (protectionOn) {
            precautionAction.setVisibility(View.VISIBLE);
            allowAction.setVisibility(View.GONE);
            precautionAction.setOnClickListener(new ActionClickListener(0, this));
        } else {
            precautionAction.setVisibility(View.GONE);
            allowAction.setVisibility(View.VISIBLE);
            allowAction.setOnClickListener(new ClickActionListener(1, this, view));
        }

        return view;
    }
}
