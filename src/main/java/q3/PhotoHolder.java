/*
 * Row holder with one image view, photoView, which the code creating it must assign.
 */
package q3;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import android.widget.ImageView;


public final class PhotoHolder extends RecyclerView.ViewHolder {
    public ImageView photoView;
    
    public PhotoHolder(View itemView) {
        super(itemView);
    }
}
