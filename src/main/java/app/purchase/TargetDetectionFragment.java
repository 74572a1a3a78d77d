/*
 * Lists the apps tied to one event. The event id from the arguments selects them through
 * AppDatabaseHelper, and the result is handed to an AssociatedAppAdapter before the list is shown.
 */
package app.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.AppDatabaseHelper;
import app.traced.R;
import app.ui.adapter.AssociatedAppAdapter;

/**
 * Embedded in the event screen: lists the apps associated with the event whose id is the
 * "targetDetection" argument.
 */
public class TargetDetectionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_target_detection, container, false);
        String eventId = getArguments().getString("targetDetection");
        AssociatedAppAdapter adapter = new AssociatedAppAdapter();
        // The query runs on the UI thread while the view is built. The adapter has its data before
        // it is attached, so no change notification is needed.
        adapter.apps = AppDatabaseHelper.getInstance(getContext()).getAssociatedApps(eventId);
        RecyclerView list = view.findViewById(R.id.target_detection_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }
}
