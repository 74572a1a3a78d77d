/*
 * Shows a swipe-to-refresh list of rows read from the app database through BlockedUrlQuery. The
 * same load runs once when the view is created and again on each pull-to-refresh. Each load blocks
 * the calling thread, replaces the adapter's whole list and resets offset to 0. A
 * PolicyScrollListener is given this fragment and the layout manager.
 */
package app.traced.ui.fragments;

import app.ui.adapter.MultiModeAdapter;

import listeners.PolicyScrollListener;

import androidx.room.util.DBUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.traced.database.AppDatabase;

import app.parsing.BlockedUrlQuery;
import app.parsing.TaggedHolder;

import java.util.LinkedList;
import java.util.List;

public class WebBlockedUrlsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Public state, also reachable by the scroll listener, which is handed this fragment.
	 */
	public MultiModeAdapter adapter;
	/**
	 * True only while a load is running.
	 */
	public boolean loading;
	/**
	 * Reset to 0 whenever the list is rebuilt from the first query.
	 */
	public int offset;
	public RecyclerView recyclerView;
	public SwipeRefreshLayout refreshLayout;
	public TaggedHolder urlRepository;

	@Override
	public final void onRefresh() {
		this.refreshLayout.setRefreshing(true);
		this.loading = true;
		MultiModeAdapter adapter = this.adapter;
		TaggedHolder taggedHolder = this.urlRepository;
		// Runs the query as read-only and outside a transaction, blocking the UI thread until it
		// returns, then assigns the result as the new item list.
		adapter.items = (List) DBUtil.performBlocking((RoomDatabase) taggedHolder.database, true, false, new BlockedUrlQuery(10, 0, taggedHolder));
		// notify the adapter's observers of the new data
		adapter.notifyDataSetChanged();
		this.adapter.getItemCount();
		// Any rows appended since the last load are discarded by the assignment above, so the
		// offset goes back to the start.
		this.offset = 0;
		this.loading = false;
		// Hides the spinner only after the data and notification are in place.
		this.refreshLayout.setRefreshing(false);
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View inflate = layoutInflater.inflate(2131558497, viewGroup, false);
		this.recyclerView = (RecyclerView) inflate.findViewById(2131362258);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		this.recyclerView.setLayoutManager(linearLayoutManager);
		this.recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Must be set before the first query below, which reads its database field.
		this.urlRepository = AppDatabase.getInstance(getContext()).getSyncDao();
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(2131362638);
		this.refreshLayout = swipeRefreshLayout;
		swipeRefreshLayout.setOnRefreshListener(this);
		// The adapter starts with an empty list so it can be attached to the RecyclerView before
		// any data exists.
		MultiModeAdapter adapter = new MultiModeAdapter(0);
		adapter.items = new LinkedList<>();
		this.adapter = adapter;
		this.recyclerView.setAdapter(adapter);
		// Attached after the adapter so scroll callbacks always see a non-null adapter.
		this.recyclerView.addOnScrollListener(new PolicyScrollListener(this, linearLayoutManager, 1));

		// Same load as onRefresh, but the spinner is not shown for this first fill.
		this.loading = true;
		MultiModeAdapter adapter2 = this.adapter;
		TaggedHolder taggedHolder = this.urlRepository;
		adapter2.items = (List) DBUtil.performBlocking((RoomDatabase) taggedHolder.database, true, false, new BlockedUrlQuery(10, 0, taggedHolder));
		// notify the adapter's observers of the new data
		adapter2.notifyDataSetChanged();
		this.adapter.getItemCount();
		this.offset = 0;
		this.loading = false;
		return inflate;
	}
}
