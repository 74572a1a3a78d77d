/*
 * Drives a risk indicator from an observed DashboardWidget. Either a risk text, a risk label and
 * an icon are all shown and a second icon gets one tint, or all three are hidden and the icon gets
 * the other tint. Showing needs both an open feature gate and a risk rating at or above MEDIUM's
 * hierarchy value. Type 0 opens the gate when any privacy-sensitive feature passes a policy
 * predicate built from the settings instance and the fragment's context. Other types gate on the
 * WIFI feature alone. The view must contain both icon ids.
 */
package app.dashboard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.traced.core.FeatureSettings;
import app.traced.core.ProtectionFeature;
import app.traced.core.RiskStatePolicyPredicate;
import app.traced.model.DashboardWidget;
import app.traced.model.event.EventRisk;

import java.util.Arrays;

/**
 * One observer for two screens. Type 0 expects a DetailFragment and any other type expects a
 * WifiWidgetFragment, since the fragment cast depends on it.
 */
public final class RiskIconObserver implements Observer {
    /**
     * Unlike the other observers here, the caller supplies type. It has to match the fragment
     * class, or the cast in onChanged throws ClassCastException.
     */
    public final int type;
    public final Fragment fragment;
    public final View view;
    public final TextView riskText;
    public final TextView riskLabel;

    public RiskIconObserver(Fragment fragment, View view, TextView riskText, TextView riskLabel, int type) {
        this.type = type;
        this.fragment = fragment;
        this.view = view;
        this.riskText = riskText;
        this.riskLabel = riskLabel;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                DetailFragment detailFragment = (DetailFragment) this.fragment;
                DashboardWidget dashboardWidget = (DashboardWidget) obj;
                FeatureSettings featureSettings = FeatureSettings.getInstance();
                Context context = detailFragment.getContext();
                // The feature set is copied into an array so it can be streamed.
                ProtectionFeature[] features = (ProtectionFeature[]) FeatureSettings.privacySensitiveFeatures.toArray(new ProtectionFeature[0]);
                // anyMatch stops at the first feature the predicate accepts. An empty feature set
                // yields false, which hides the risk views.
                boolean featureActive = Arrays.stream(features).anyMatch(new RiskStatePolicyPredicate(featureSettings, context));
                View view = this.view;
                ImageView imageView = (ImageView) view.findViewById(2131361928);
                ImageView imageView2 = (ImageView) view.findViewById(2131362682);
                TypedValue typedValue = new TypedValue();
                View view2 = this.riskText;
                View view3 = this.riskLabel;
                // A rating equal to MEDIUM's hierarchy value passes. A rating below it hides the
                // views even when a feature is active.
                if (featureActive && dashboardWidget.getRiskRating() >= EventRisk.MEDIUM.getHierarchy()) {
                    view2.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    detailFragment.getContext().getTheme().resolveAttribute(2130969491, typedValue, true);
                } else {
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    detailFragment.getContext().getTheme().resolveAttribute(2130969417, typedValue, true);
                }
                // The tint uses whichever theme attribute the branch resolved, so the second icon
                // is recolored on every change.
                imageView2.setColorFilter(detailFragment.getContext().getColor(typedValue.resourceId), PorterDuff.Mode.SRC_IN);
                break;
            default:
                WifiWidgetFragment wifiWidgetFragment = (WifiWidgetFragment) this.fragment;
                DashboardWidget dashboardWidget2 = (DashboardWidget) obj;
                FeatureSettings.getInstance();
                // Only the WIFI feature gates this screen, read through the static lookup with the
                // fragment's context.
                boolean wifiEnabled = FeatureSettings.isFeatureEnabled(wifiWidgetFragment.getContext(), ProtectionFeature.WIFI);
                View view4 = this.view;
                ImageView imageView3 = (ImageView) view4.findViewById(2131361928);
                ImageView imageView4 = (ImageView) view4.findViewById(2131362682);
                TypedValue typedValue2 = new TypedValue();
                View view5 = this.riskText;
                View view6 = this.riskLabel;
                // The same threshold applies as in type 0, but with the WIFI gate in place of the
                // feature scan.
                if (wifiEnabled && dashboardWidget2.getRiskRating() >= EventRisk.MEDIUM.getHierarchy()) {
                    view5.setVisibility(View.VISIBLE);
                    view6.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.VISIBLE);
                    wifiWidgetFragment.getContext().getTheme().resolveAttribute(2130969491, typedValue2, true);
                } else {
                    view5.setVisibility(View.GONE);
                    view6.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    wifiWidgetFragment.getContext().getTheme().resolveAttribute(2130969417, typedValue2, true);
                }
                imageView4.setColorFilter(wifiWidgetFragment.getContext().getColor(typedValue2.resourceId), PorterDuff.Mode.SRC_IN);
                break;
        }
    }
}
