package q3;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ui.m0_2;

/**
 * Views for one app row; they stay null until EventListAdapter.e assigns them in mode 1.
 */
public final class AppItemHolder extends m0_2 {
    public TextView titleView;
    public Button actionButton;
    
    public AppItemHolder(View itemView) {
        super(itemView);
    }
}
