/*
 * Lists policy documents from the local database in a RecyclerView with pull-to-refresh.
 * onCreateView zeroes two alert counters in shared preferences, then wires the list, adapter,
 * scroll listener and refresh layout, and loads the rows once. When the database returns no rows,
 * it asks SyncManager to fetch them, passing a DispatchConsumer that gets this fragment and the
 * progress bar; otherwise it hides the progress bar. loadDocuments is the one path that fills the
 * adapter, used both there and by onRefresh, and it resets lastPosition and the public isLoading
 * flag.
 */
package app.traced.ui.fragments;

import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;

import app.traced.events.DispatchConsumer;

import app.traced.sync.SyncManager;

import app.purchase.ButtonClickListener;
import listeners.PolicyScrollListener;

import app.ui.adapter.MultiTypeAdapter;

import pager.PolicyDocumentQuery;

import androidx.room.util.DBUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.LinkedList;
import java.util.List;

import app.traced.logging.ErrorLogger;

import app.parsing.PolicyDocumentWriter;

public class PolicyDocumentsFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    /**
     * True only while loadDocuments runs. It is public, so code holding this fragment can see that
     * a load is in progress.
     */
    public boolean isLoading;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Reset to 0 after every full reload.
     */
    public int lastPosition;
    /**
     * Set in onCreateView from getWebBlockingDomainDao; loadDocuments reads its database field.
     */
    public PolicyDocumentWriter dao;
    public TextView emptyView;

    public PolicyDocumentsFragment() {
    }

    @Override
    public final void onRefresh() {
        // loadDocuments runs on this thread and returns only after the rows are in the adapter, so
        // the spinner is turned on and off around a load that has already finished.
        this.swipeRefreshLayout.setRefreshing(true);
        loadDocuments();
        this.swipeRefreshLayout.setRefreshing(false);
    }

    public final boolean loadDocuments() {
        List datasets;
        this.isLoading = true;
        // Runs a PolicyDocumentQuery built with 0 through DBUtil.performBlocking on the DAO's
        // database and waits for the result list.
        datasets = (List) DBUtil.performBlocking(
                (AppDatabase_Impl) this.dao.database,
                true,
                false,
                new PolicyDocumentQuery(0));

        // Replaces the adapter's whole list rather than appending to it, so notifyDataSetChanged
        // redraws every row.
        this.adapter.adapter = datasets;
        MultiTypeAdapter multiTypeAdapter = adapter;
        multiTypeAdapter.notifyDataSetChanged();
        this.lastPosition = 0;
        this.isLoading = false;
        // True when at least one row came back; onCreateView treats false as the signal to start a
        // remote fetch.
        return !datasets.isEmpty();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558481, container, false);
        if (getContext() != null) {
            SharedPreferences prefs = getContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE);

            // Opening this screen zeroes the events and wifi alert counters. Both writes are
            // skipped when no Context is attached.
            prefs.edit().putInt("app.traced.reports.alert_numerator_events", 0).apply();
            prefs.edit().putInt("app.traced.reports.alert_numerator_wifi", 0).apply();
        }
        this.recyclerView = rootView.findViewById(2131362258);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        this.recyclerView.setLayoutManager(linearLayoutManager);
        // No item animator, so full reloads redraw without animation.
        this.recyclerView.setItemAnimator(null);
        this.swipeRefreshLayout = rootView.findViewById(2131362638);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.dao = AppDatabase.getInstance(getContext()).getWebBlockingDomainDao();
        FragmentManager fragmentManager = getChildFragmentManager();

        this.adapter = new MultiTypeAdapter(1);
        // Starts with an empty list so the adapter can be attached before the first query returns.
        adapter.adapter = new LinkedList<>();
        adapter.recentApps = fragmentManager;

        this.recyclerView.setAdapter(adapter);
        this.emptyView = rootView.findViewById(2131362489);

        PolicyScrollListener scrollListener =
                new PolicyScrollListener(this, linearLayoutManager, 0);

        this.recyclerView.addOnScrollListener(scrollListener);
        // Any exception from the first load or from the sync request is logged, and the view is
        // still returned without the progress bar being changed.
        try {
            final ProgressBar progress = rootView.findViewById(2131362506);
            boolean hasDocuments = loadDocuments();

            if (!hasDocuments) {
                // Empty database: fetch remotely. The DispatchConsumer built with 3 receives this
                // fragment and the progress bar, so hiding the bar is left to that path.
                SyncManager.getInstance()
                        .loadPolicyDocuments(this.getContext(),
                                new DispatchConsumer(3,
                                        this,
                                        progress));
            } else {
                progress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        Button policyBtn = rootView.findViewById(2131362118);
        ButtonClickListener btnListener = new ButtonClickListener(0);

        policyBtn.setOnClickListener(btnListener);
        return rootView;
    }
}
