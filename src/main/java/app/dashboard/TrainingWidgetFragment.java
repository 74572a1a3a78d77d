/*
 * Inflates a layout without attaching it to the parent, since the fragment manager adds the
 * returned view itself. Clicks on its single button go to an ActionClickListener built with code
 * 12 and this fragment.
 */
package app.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.purchase.ActionClickListener;

public class TrainingWidgetFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(2131558490, viewGroup, false);
        ((Button) viewInflate.findViewById(2131362289)).setOnClickListener(new ActionClickListener(12, this));
        return viewInflate;
    }
}
