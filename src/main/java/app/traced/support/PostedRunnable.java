package app.traced.support;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Posted to a view's queue so it runs on the UI thread. Kind 3 (from TaskRunnable type 1) sets the
 * loaded app icon on the row's ImageView.
 */
public final class PostedRunnable implements Runnable {
    private final int kind;
    private final View view;
    private final Object value;

    public PostedRunnable(int kind, View view, Object value) {
        this.kind = kind;
        this.view = view;
        this.value = value;
    }

    @Override
    public void run() {
        ((ImageView) this.view).setImageDrawable((Drawable) this.value);
    }
}
