/*
 * Records the left and top of a RecyclerView item view, relative to its parent; the fields keep
 * the values from the last captureBounds call.
 */
package amplify;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewPosition {
    public int left;
    public int top;

    public void captureBounds(RecyclerView.ViewHolder snapshot) {
        View view = snapshot.itemView;
        this.left = view.getLeft();
        this.top = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
