/*
 * Shows or hides an alert icon and tints a second icon each time the observed DashboardWidget
 * changes. Both icons are looked up by id in the view given at construction. The tint comes from
 * an attribute of the StatsFragment's theme, so the fragment must have a context when a value
 * arrives.
 */
package app.dashboard;

import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.traced.model.DashboardWidget;

public final class AlertIconObserver implements Observer {
    public final StatsFragment fragment;
    public final View view;

    public AlertIconObserver(StatsFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onChanged(Object obj) {
        DashboardWidget dashboardWidget = (DashboardWidget) obj;
        Fragment fragment = this.fragment;
        View view = this.view;
        ImageView imageView = (ImageView) view.findViewById(2131361928);
        ImageView imageView2 = (ImageView) view.findViewById(2131362682);
        TypedValue typedValue = new TypedValue();
        // An alert count of 1 or more shows the icon and picks the first attribute. A count of 0
        // or less hides it and picks the other, so the second icon is tinted in both cases.
        if (dashboardWidget.getAlertNumerator() >= 1) {
            imageView.setVisibility(View.VISIBLE);
            fragment.getContext().getTheme().resolveAttribute(2130969215, typedValue, true);
        } else {
            imageView.setVisibility(View.GONE);
            fragment.getContext().getTheme().resolveAttribute(2130969417, typedValue, true);
        }
        imageView2.setColorFilter(fragment.getContext().getColor(typedValue.resourceId), PorterDuff.Mode.SRC_IN);
    }
}
