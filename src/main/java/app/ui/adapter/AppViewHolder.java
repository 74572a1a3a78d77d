/*
 * Holds the four views of an associated-app row, looked up once when the holder is created so
 * binding needs no lookups.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.traced.R;


public final class AppViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shown only for apps whose state is ACTIVE.
     */
    public final TextView activeBadge;
    public final ImageView icon;
    public final TextView appName;
    public final TextView detectionLabel;

    public AppViewHolder(View view) {
        super(view);
        this.activeBadge = (TextView) view.findViewById(R.id.active_badge);
        this.icon = (ImageView) view.findViewById(R.id.app_icon);
        this.appName = (TextView) view.findViewById(R.id.app_name);
        this.detectionLabel = (TextView) view.findViewById(R.id.detection_label);
    }
}
