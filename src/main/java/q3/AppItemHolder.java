/*
 * Holds the title view and action button of one app row; EventListAdapter fills both fields after
 * inflating the row.
 */
package q3;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;


public final class AppItemHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public Button actionButton;
    
    public AppItemHolder(View itemView) {
        super(itemView);
    }
}
