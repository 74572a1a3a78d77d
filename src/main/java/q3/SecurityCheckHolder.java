/*
 * Holds the six child views of a security check row; SecurityCheckAdapter.onCreateViewHolder
 * assigns every field right after construction, and the adapter's bind methods then read them.
 */
package q3;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;


public final class SecurityCheckHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView warningView;
    public TextView detailView;
    public Button actionButton;
    public Button ignoreButton;
    public ImageView iconView;

    public SecurityCheckHolder(View view) {
        super(view);
    }
}
