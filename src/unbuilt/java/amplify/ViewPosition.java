package amplify;

import android.view.View;

import ui.ViewSnapshot;

public final class ViewPosition {
    public int left;
    public int top;

    /**
     * Keeps only the view's left and top. Right and bottom are read but not stored.
     */
    public void captureBounds(ViewSnapshot snapshot) {
        View view = snapshot.view;
        this.left = view.getLeft();
        this.top = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
