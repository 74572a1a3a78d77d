package app.ui.adapter;

import android.view.View;

import ui.ViewSnapshot;

/**
 * Holder for allowed-site rows; views are looked up while binding.
 */
public final class PlaceholderViewHolder extends ViewSnapshot {
    public static final int defaultValue;

    public PlaceholderViewHolder(View view) {
        super(view);
    }

    static {
        // Always 0; nothing assigns it elsewhere.
        defaultValue = 0;
    }
}
