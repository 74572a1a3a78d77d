/*
 * Builds a header from two arguments. newInstance packs the title and icon resource into the
 * fragment's arguments, which survive recreation, and onCreateView reads them back.
 */
package app.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.traced.R;

/** A screen's header: an icon and a title, given as arguments. */
public final class TitleIconFragment extends Fragment {
    public static final String ARG_TITLE = "title";
    public static final String ARG_ICON = "icon";

    public TitleIconFragment() {
    }

    /**
     * onCreateView calls requireArguments, which throws for a fragment made with the empty
     * constructor and given no arguments.
     */
    public static Fragment newInstance(String title, int iconRes) {
        TitleIconFragment fragment = new TitleIconFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_ICON, iconRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View view = inflater.inflate(R.layout.fragment_title_icon, container, false);
        // An icon value of 0 means no icon, so the image view keeps whatever the layout sets.
        int iconRes = args.getInt(ARG_ICON, 0);
        if (iconRes != 0) {
            ((ImageView) view.findViewById(R.id.title_icon)).setImageResource(iconRes);
        }
        ((TextView) view.findViewById(R.id.title_text)).setText(args.getString(ARG_TITLE));
        return view;
    }
}
