/*
 * Bare holder for allowed-site rows; MultiTypeAdapter finds the row's child views by id on each
 * bind.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;


public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public static final int defaultValue;

    public PlaceholderViewHolder(View view) {
        super(view);
    }

    static {
        defaultValue = 0;
    }
}
