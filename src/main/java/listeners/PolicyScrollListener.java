/*
 * Attached to a fragment's RecyclerView, it watches downward scrolls. When the fully visible last
 * row is the end of the adapter's list, it runs a Room query for the next page, appends the rows
 * and notifies the adapter. It reads and updates the fragment's loading flag and page counter
 * directly.
 */
package listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;
import app.parsing.BlockedUrlQuery;
import app.traced.database.AppDatabase_Impl;
import app.traced.logging.ErrorLogger;
import app.traced.ui.fragments.PolicyDocumentsFragment;
import app.traced.ui.fragments.WebBlockedUrlsFragment;
import java.util.List;
import pager.PolicyDocumentQuery;
import androidx.room.util.DBUtil;

/**
 * Paging for a list screen: when the last row comes into view and no load is running, the next
 * page is read and appended. Kind 0: policy documents (PolicyDocumentsFragment, pages of 5);
 * kind 1: blocked URLs (WebBlockedUrlsFragment, pages of 10).
 */
public final class PolicyScrollListener extends RecyclerView.OnScrollListener {
    public final Object fragment;
    public final LinearLayoutManager layoutManager;
    public final int kind;

    public PolicyScrollListener(Object fragment, LinearLayoutManager layoutManager, int kind) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
        this.kind = kind;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolls can reach the end; upward scrolls and zero-delta layout calls are
        // ignored.
        if (dy <= 0) {
            return;
        }
        try {
            // Uses the last completely visible row, so a half-shown final row doesn't trigger a
            // load yet.
            int lastVisible = this.layoutManager.findLastCompletelyVisibleItemPosition();
            switch (this.kind) {
                case 0: {
                    PolicyDocumentsFragment policies = (PolicyDocumentsFragment) this.fragment;
                    List items = (List) policies.adapter.adapter;
                    // Example: 5 rows are loaded, the last fully visible position is 4 and no load
                    // is running, so page lastPosition + 1 is fetched.
                    if (policies.isLoading || items == null || lastVisible != items.size() - 1) {
                        return;
                    }
                    policies.isLoading = true;
                    // The query runs blocking on the thread that delivers scroll events, so the
                    // row list is changed on that same thread.
                    List more = (List) DBUtil.performBlocking((AppDatabase_Impl) policies.dao.database, true, false,
                            new PolicyDocumentQuery(policies.lastPosition + 1));
                    if (more != null && !more.isEmpty()) {
                        // The page counter moves only on a non-empty page, so at the end of the
                        // data later scrolls keep asking for the same page.
                        policies.lastPosition++;
                        int start = items.size();
                        items.addAll(more);
                        // The inserted range starts at the old size: with 5 rows and 3 fetched,
                        // positions 5 to 7 are notified.
                        policies.adapter.notifyItemRangeInserted(start, more.size());
                    }
                    policies.isLoading = false;
                    return;
                }
                default: {
                    WebBlockedUrlsFragment blocked = (WebBlockedUrlsFragment) this.fragment;
                    List items = blocked.adapter.items;
                    if (blocked.loading || items == null || lastVisible != items.size() - 1) {
                        return;
                    }
                    blocked.loading = true;
                    // Same steps for blocked URLs, with offset as the page counter and pages of
                    // 10.
                    List more = (List) DBUtil.performBlocking((RoomDatabase) blocked.urlRepository.database, true, false,
                            new BlockedUrlQuery(10, blocked.offset + 1, blocked.urlRepository));
                    if (more != null && !more.isEmpty()) {
                        blocked.offset++;
                        int start = items.size();
                        items.addAll(more);
                        blocked.adapter.notifyItemRangeInserted(start, more.size());
                    }
                    blocked.loading = false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
