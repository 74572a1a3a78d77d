/*
 * Lists the stored apps the user has not acknowledged, highest overall risk first, with a stats
 * panel above them. onStart binds the views, then puts a new StatsFragment into the stats_fragment
 * container through the child fragment manager. It then loads the list once and attaches
 * SearchQueryListener instances to the search view. The query field, when set, narrows the list in
 * loadApps.
 */
package app.traced.ui.fragments;

import app.storage.AppDatabaseHelper;

import app.purchase.SearchQueryListener;


import app.ui.adapter.MultiModeAdapter;

import app.dashboard.StatsFragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.traced.R;
import app.traced.model.app.App;

import java.util.ArrayList;

public class AppsFragment extends Fragment {

    /**
     * When null, every unacknowledged app is listed; otherwise it becomes a LIKE pattern on the
     * APP column.
     */
    public String query;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public SearchView searchView;
    public AppDatabaseHelper database;


    /**
     * Called after onCreateView to lay out the apps matching the search criteria
     */
    @Override
    public final void onStart() {
        super.onStart();

        //App list container
        recyclerView = getView().findViewById(R.id.listRiskApp);
        emptyView = getView().findViewById(R.id.empty_list_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchView = getView().findViewById(R.id.home_search);

        registerForContextMenu(recyclerView);

        database = AppDatabaseHelper.getInstance(getContext());

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction dbStats = fragmentManager.beginTransaction();
        StatsFragment statsFragment = new StatsFragment();
        statsFragment.setArguments(new Bundle());
        dbStats.replace(R.id.stats_fragment, statsFragment, null);

        // Fade transition
        dbStats.setTransition(0x1003);
        dbStats.commit();

        loadApps();

        searchView.setOnClickListener(new SearchQueryListener(1, this));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }

    /**
     * Reload the app contents matching the search query if set
     */
    public final void loadApps() {

        // The empty-state view is hidden first and shown again only if the reload yields no apps.
        emptyView.setVisibility(View.GONE);

        String[] selectionArgs = new String[1];
        SQLiteDatabase readableDatabase = database.getReadableDatabase();
        // Example: query "mail" gives "%mail%", which matches com.example.mailer. Only rows with
        // USERACKNOWLEDGEDFLAG 0 are kept, sorted by OVERALLRISKRATING descending.
        selectionArgs[0] = "%" + query + "%";
        Cursor cursor;
        if (query != null) {
            cursor = readableDatabase.query("APPS", database.allAppColumns, "APP LIKE ? AND USERACKNOWLEDGEDFLAG = 0",
                    selectionArgs, null, null, "OVERALLRISKRATING DESC");
        } else {
            cursor = readableDatabase.query("APPS", database.allAppColumns, "USERACKNOWLEDGEDFLAG = 0", null, null, null,
                    "OVERALLRISKRATING DESC");
        }

        ArrayList<App> apps = new ArrayList<>();
        // Rows go into a separate list that is published only after the whole cursor is read. A
        // failure midway therefore leaves apps empty.
        try {
            // An empty result leaves apps empty, and the empty-state view is shown.
            if (cursor.moveToFirst()) {
                ArrayList<App> loadedApps = new ArrayList<>();
                do {
                    loadedApps.add(AppDatabaseHelper.cursorToApp(cursor));
                } while (cursor.moveToNext());
                apps = loadedApps;
            }
        } catch (Exception e) { /* Leave the list empty */ }
        cursor.close();

        // A fresh adapter in mode 1 is set on every reload.
        MultiModeAdapter adapter = new MultiModeAdapter(1);
        adapter.items = apps;
        recyclerView.setAdapter(adapter);
        if (apps.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the apps list layout
     *
     * @param inflater           The layout inflater
     * @param container          The view group
     * @param savedInstanceState The current state
     *
     * @return The inflated view
     */

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aa_fragment_apps, container, false);
    }
}
