package q3;

import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;

import ui.m0_2;

public final class PhotoHolder extends m0_2 {
    /**
     * Not set by the constructor; it stays null until assigned.
     */
    public PhotoView photoView;
    
    public PhotoHolder(View itemView) {
        super(itemView);
    }
}
