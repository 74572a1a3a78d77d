/*
 * Updates dashboard views each time an observed DashboardWidget changes, using one of two layouts
 * chosen by the constructor. The ActionFragment constructor sets type 0, which switches a button's
 * text, shows or hides an icon and hides a label. The SummaryFragment constructor sets type 1,
 * which writes the alert count into a label and swaps which of two text views is visible. Both
 * branches end by tinting an icon with a color taken from the fragment's theme, so the fragment
 * needs a context whenever a value arrives.
 */
package app.dashboard;

import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.traced.model.DashboardWidget;

public final class AlertButtonObserver implements Observer {
    /**
     * Holds 0 for the action layout and 1 for the summary layout. onChanged's default branch takes
     * any value other than 0, so its SummaryFragment cast depends on the second constructor having
     * set the fields.
     */
    public final int type;
    public final Fragment fragment;
    /**
     * Under type 0 target is a Button, and indicator and secondary are ImageViews. Under type 1
     * target is a container whose icons are found by id, and indicator and secondary are
     * TextViews.
     */
    public final View target;
    public final TextView label;
    public final View indicator;
    public final View secondary;

    public AlertButtonObserver(ActionFragment fragment, Button target, TextView label, ImageView indicator, ImageView secondary) {
        this.type = 0;
        this.fragment = fragment;
        this.target = target;
        this.label = label;
        this.indicator = indicator;
        this.secondary = secondary;
    }

    public AlertButtonObserver(SummaryFragment fragment, TextView label, View target, TextView indicator, TextView secondary) {
        this.type = 1;
        this.fragment = fragment;
        this.label = label;
        this.target = target;
        this.indicator = indicator;
        this.secondary = secondary;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                ActionFragment actionFragment = (ActionFragment) this.fragment;
                Button button = (Button) this.target;
                ImageView imageView = (ImageView) this.indicator;
                ImageView imageView2 = (ImageView) this.secondary;
                DashboardWidget dashboardWidget = (DashboardWidget) obj;
                TypedValue typedValue = new TypedValue();
                dashboardWidget.getAlertNumerator();
                View view = this.label;
                // The first text and the icon are shown when there is at least one alert, or when
                // the indicator numerator is below 1. Only zero alerts with an indicator numerator
                // of 1 or more takes the else branch. For example, alerts 0 and indicator 0 take
                // this branch, while alerts 0 and indicator 2 take the else branch.
                if (dashboardWidget.getAlertNumerator() > 0 || dashboardWidget.getIndicatorNumerator() < 1) {
                    button.setText(2132017746);
                    // The label is hidden in both branches, so only the button text, the icon's
                    // visibility and the tint differ.
                    view.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    actionFragment.getContext().getTheme().resolveAttribute(2130969491, typedValue, true);
                } else {
                    button.setText(2132017744);
                    imageView.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    actionFragment.getContext().getTheme().resolveAttribute(2130969417, typedValue, true);
                }
                // resourceId is the color resource named by the theme attribute resolved in the
                // chosen branch. getColor turns it into a color int, and SRC_IN repaints the
                // icon's opaque pixels with it.
                imageView2.setColorFilter(actionFragment.getContext().getColor(typedValue.resourceId), PorterDuff.Mode.SRC_IN);
                break;
            default:
                SummaryFragment summaryFragment = (SummaryFragment) this.fragment;
                View view3 = (TextView) this.indicator;
                View view4 = (TextView) this.secondary;
                DashboardWidget dashboardWidget2 = (DashboardWidget) obj;
                // The count is written before the branch, so a zero count is shown as well.
                this.label.setText(String.valueOf(dashboardWidget2.getAlertNumerator()));
                View view2 = this.target;
                // Both icons are looked up inside target, so target must contain views with these
                // ids.
                ImageView imageView3 = (ImageView) view2.findViewById(2131361928);
                ImageView imageView4 = (ImageView) view2.findViewById(2131362682);
                TypedValue typedValue2 = new TypedValue();
                // A positive count shows the indicator text and the first icon and hides the
                // secondary text. Zero or less does the reverse.
                if (dashboardWidget2.getAlertNumerator() > 0) {
                    view3.setVisibility(View.VISIBLE);
                    view4.setVisibility(View.GONE);
                    imageView3.setVisibility(View.VISIBLE);
                    summaryFragment.getContext().getTheme().resolveAttribute(2130969215, typedValue2, true);
                } else {
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.GONE);
                    summaryFragment.getContext().getTheme().resolveAttribute(2130969417, typedValue2, true);
                }
                imageView4.setColorFilter(summaryFragment.getContext().getColor(typedValue2.resourceId), PorterDuff.Mode.SRC_IN);
                break;
        }
    }
}
