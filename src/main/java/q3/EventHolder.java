/*
 * Holds the seven child views of an event row; EventListAdapter.onCreateViewHolder finds each one
 * by id and assigns it right after construction.
 */
package q3;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


public final class EventHolder extends RecyclerView.ViewHolder {
    public ImageView typeIcon;
    public TextView titleView;
    public TextView riskLabel;
    public TextView indicatorView;
    public TextView dateView;
    public TextView timeView;
    public ImageView riskIcon;
    
    public EventHolder(View itemView) {
        super(itemView);
    }
}
