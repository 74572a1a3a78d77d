/*
 * Row holder exposing a title view and an action button as public fields, which the constructor
 * leaves unset for the code creating it to assign.
 */
package q3;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;


public final class ButtonRowHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public Button actionButton;
    
    public ButtonRowHolder(View itemView) {
        super(itemView);
    }
}
