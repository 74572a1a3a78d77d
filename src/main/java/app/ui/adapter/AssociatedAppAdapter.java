/*
 * Shows a list of associated apps, one row per entry of apps, each with a readable name, a
 * coloured detection label and an active badge. A click opens the app's detail screen through
 * AppActionClickListener type 0.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.traced.support.TaskRunnable;

import app.traced.alert.AlertNumeratorProvider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.traced.R;
import app.traced.model.app.AppDetectionType;
import app.traced.model.app.AssociatedApp;

import java.util.ArrayList;


public final class AssociatedAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list of AssociatedApp items; it must be set before the list is shown, since getItemCount
     * reads its size directly and a null list throws.
     */
    public ArrayList apps;
    /**
     * Label colours of a freshly inflated row, taken in onCreateViewHolder before any bind changes
     * them, so CLEAN rows can be reset after a recycled row held another level's colour.
     */
    private ColorStateList defaultLabelColors;



    @Override
    public final int getItemCount() {
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        AssociatedApp app = (AssociatedApp) this.apps.get(i);
        View view = viewHolder.itemView;
        View view2 = viewHolder.activeBadge;
        TextView textView = viewHolder.detectionLabel;
        Context context = view.getContext();
        // A new thread is started on every bind, including rebinds of recycled rows, and is handed
        // the holder, app and context.
        new Thread(new TaskRunnable(viewHolder, app, context, 1)).start();
        TextView textView2 = viewHolder.appName;
        AlertNumeratorProvider.getInstance().getClass();
        textView2.setText(AlertNumeratorProvider.getPrettyName(context, app.getAppName()));
        AppDetectionType type = app.getDetectionLevel(context);
        // Non-CLEAN levels take the colour of their theme attribute; CLEAN gets the layout's colour back.
        if (type != AppDetectionType.CLEAN) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(type.getColorAttribute(), value, true);
            textView.setTextColor(context.getColor(value.resourceId));
        } else {
            textView.setTextColor(this.defaultLabelColors);
        }
        textView.setText(app.getDetectionLevel(context).getLocalizedLabelStringId());
        // The badge shows only when the state string equals ACTIVE's name; a null state hides it,
        // and hiding it explicitly clears a badge left by a recycled row.
        if (app.getState() != null
                && app.getState().equals(AssociatedApp.StateType.ACTIVE.toString())) {
            view2.setVisibility(View.VISIBLE);
        } else {
            view2.setVisibility(View.GONE);
        }
        view.setOnClickListener(new AppActionClickListener(context, app, viewHolder, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_associated_app, parent, false);
        AppViewHolder holder = new AppViewHolder(view);
        this.defaultLabelColors = holder.detectionLabel.getTextColors();
        return holder;
    }
}
