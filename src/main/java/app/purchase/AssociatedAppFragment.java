/*
 * Shows one associated app in a list. newInstance puts the row id in the arguments, and
 * onCreateView reads it back and queries ASSOCIATEDAPPS through AppDatabaseHelper's readable
 * database. Each matching row is converted and the list is handed to an AssociatedAppAdapter on a
 * linear RecyclerView. The query runs on the calling thread during view creation.
 */
package app.purchase;

import android.database.Cursor;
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

import java.util.ArrayList;

/**
 * Embedded in the event screen of an uninstall: shows the one associated app whose row id is the
 * "associatedAppId" argument.
 */
public class AssociatedAppFragment extends Fragment {

    /**
     * Build the fragment through this method: onCreateView calls getArguments().getInt, and a
     * fragment created without arguments fails there with a NullPointerException.
     */
    public static AssociatedAppFragment newInstance(int id) {
        AssociatedAppFragment fragment = new AssociatedAppFragment();
        Bundle args = new Bundle();
        args.putInt("associatedAppId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_target_detection, container, false);
        ArrayList apps = new ArrayList();
        // The id is bound as a string parameter, and an id with no row gives an empty list and an
        // empty RecyclerView rather than an error.
        Cursor cursor = AppDatabaseHelper.getInstance(getContext()).getReadableDatabase().rawQuery(
                "SELECT * FROM ASSOCIATEDAPPS WHERE ID = ?",
                new String[]{String.valueOf(getArguments().getInt("associatedAppId"))});
        // The finally closes the cursor even when converting a row throws.
        try {
            while (cursor.moveToNext()) {
                apps.add(AppDatabaseHelper.cursorToAssociatedApp(cursor));
            }
        } finally {
            cursor.close();
        }
        AssociatedAppAdapter adapter = new AssociatedAppAdapter();
        adapter.apps = apps;
        RecyclerView list = view.findViewById(R.id.target_detection_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }
}
