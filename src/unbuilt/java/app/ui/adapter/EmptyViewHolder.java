package app.ui.adapter;

import android.view.View;

import ui.ViewSnapshot;

/**
 * Holder that keeps only the base itemView, with no view lookups.
 */
public final class EmptyViewHolder extends ViewSnapshot {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
