/*
 * Shows a survey-finished screen whose done button gets a ViewClickListener built with the root
 * view and 1. The layout is inflated in onCreateView, and the button is wired in onViewCreated
 * once the view exists.
 */
package app.traced.ui.fragments;

import listeners.ViewClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

public class SurveyFinishedFragment extends Fragment {
    public SurveyFinishedFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558485, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialButton doneButton = view.findViewById(2131361852);
        ViewClickListener clickListener = new ViewClickListener(view, 1);

        doneButton.setOnClickListener(clickListener);
    }
}
