/*
 * Shows a fixed loading layout with no behaviour of its own, inflated without attaching it to the
 * container.
 */
package app.traced.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class TracedWelcomeLoadingFragment extends Fragment {
    public TracedWelcomeLoadingFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558488, container, false);
    }
}
