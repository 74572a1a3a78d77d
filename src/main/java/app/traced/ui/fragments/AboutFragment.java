/*
 * Inflates the about screen, attaches a ViewClickListener built from the root view and the value 0
 * to the learn button, and labels the version and build fields.
 */
package app.traced.ui.fragments;

import listeners.ViewClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.traced.R;

public class AboutFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.about_layout, container, false);
        ((Button) v.findViewById(R.id.about_btn_learn)).setOnClickListener(new ViewClickListener(v, 0));
        final TextView serialNumberTextView = v.findViewById(R.id.about_tv_serial_number);
        // The version and build numbers are literals appended to localized titles, so they do not
        // follow the installed package and must be edited by hand.
        serialNumberTextView.setText(getString(R.string.title_app_version) + " 13.1.16");
        final TextView versionTextView = v.findViewById(R.id.about_tv_build_version);
        versionTextView.setText(getString(R.string.title_build_version) + " 349");
        return v;
    }
}
