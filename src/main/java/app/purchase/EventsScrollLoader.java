/*
 * Loads further event pages synchronously in the scroll callback. The fragment's loading flag
 * blocks re-entry, and EnumConverters.queryEvents fetches the page on the calling thread. New rows
 * are appended to the adapter's own list before the inserted range is announced.
 */
package app.purchase;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.parsing.EnumConverters;
import app.traced.logging.ErrorLogger;
import app.traced.ui.fragments.EventsFragment;
import java.util.List;

/**
 * Paging for the events list: when the last row comes into view and no load is running, the next
 * page (offset + 1) for the chosen risk levels is appended.
 */
public final class EventsScrollLoader extends RecyclerView.OnScrollListener {
    public final EventsFragment fragment;
    public final LinearLayoutManager layoutManager;
    public final EnumConverters dao;
    public final RecyclerView recyclerView;

    public EventsScrollLoader(EventsFragment fragment, LinearLayoutManager layoutManager, EnumConverters dao, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
        this.dao = dao;
        this.recyclerView = recyclerView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        EventsFragment events = this.fragment;
        // Only a downward scroll (dy > 0) can start a load, and an upward scroll or a load already
        // running returns at once.
        if (dy <= 0 || events.getLoading()) {
            return;
        }
        List items = (List) events.adapter.data;
        // With 30 rows loaded, the last fully visible position must be 29 (size − 1) before the
        // next page is queried.
        if (items == null || this.layoutManager.findLastCompletelyVisibleItemPosition() != items.size() - 1) {
            return;
        }
        events.setLoading(true);
        try {
            List more = this.dao.queryEvents(events.getPageOffset() + 1, events.getViewModel().riskLevels.getValue());
            // The page offset advances only when rows come back, so at the end of the data later
            // scrolls keep asking for the same next page.
            if (more != null && !more.isEmpty()) {
                events.setPageOffset(events.getPageOffset() + 1);
                int start = items.size();
                items.addAll(more);
                events.adapter.notifyItemRangeInserted(start, more.size());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The flag is cleared after the try, so a failed query still lets the next scroll load.
        events.setLoading(false);
    }
}
