/*
 * Row holder with three text views plus left and right icons, exposed as public fields that the
 * code creating it assigns.
 */
package q3;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


public final class WarningHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView summaryView;
    public TextView detailView;
    public ImageView leftIcon;
    public ImageView rightIcon;
    
    public WarningHolder(View itemView) {
        super(itemView);
    }
}
