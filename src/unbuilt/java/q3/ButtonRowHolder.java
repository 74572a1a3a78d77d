package q3;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ui.m0_2;

/**
 * Views for one button row; the constructor sets neither, so both stay null until assigned.
 */
public final class ButtonRowHolder extends m0_2 {
    public TextView titleView;
    public Button actionButton;
    
    public ButtonRowHolder(View itemView) {
        super(itemView);
    }
}
