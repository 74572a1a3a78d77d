/*
 * Fragment that shows one associated app's icon, display name, a fixed association-type label and
 * a risk label, built from the 'targetApp' and 'riskRating' arguments. onCreate reads the
 * arguments and onCreateView uses them, so they must be set before the fragment is created. The
 * whole view is clickable and hands an AssociatedApp carrying the name to ActionClickListener kind
 * 2, which opens details or shows a toast.
 */
package app.purchase;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.traced.R;
import app.traced.alert.AlertNumeratorProvider;
import app.traced.model.app.AppDetectionType;
import app.traced.model.app.AssociatedApp;

public class AssociatedAppDialogFragment extends Fragment {
    public String targetAppName;
    public int riskRating;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, targetAppName stays null and riskRating stays 0.
        if (getArguments() != null) {
            targetAppName = getArguments().getString("targetApp");
            riskRating = getArguments().getInt("riskRating");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association_details, container, false);

        // Only the name is set on this object, and kind 2 reads both its name and its SHA when
        // clicked.
        AssociatedApp appAssociation = new AssociatedApp();
        appAssociation.setAppName(targetAppName);

        ImageView icon = view.findViewById(R.id.app_icon);
        AlertNumeratorProvider iconProvider = AlertNumeratorProvider.getInstance();
        iconProvider.getClass();
        icon.setImageDrawable(AlertNumeratorProvider.getIcon(appAssociation, getContext()));

        TextView name = view.findViewById(R.id.app_name);
        AlertNumeratorProvider nameProvider = AlertNumeratorProvider.getInstance();
        nameProvider.getClass();
        name.setText(AlertNumeratorProvider.getPrettyName(getContext(), appAssociation.getAppName()));

        TextView type = view.findViewById(R.id.app_association_type);
        type.setText(R.string.pref_title_trustd_detector);

        TextView riskRatingView = view.findViewById(R.id.app_risk_rating);
        AlertNumeratorProvider provider = AlertNumeratorProvider.getInstance();
        provider.getClass();
        // The integer rating is turned into an AppDetectionType, which supplies both the label and
        // the colour attribute.
        AppDetectionType detectionRating = AlertNumeratorProvider.getDetectionType(riskRating, getResources());
        riskRatingView.setText(getText(detectionRating.getLocalizedLabelStringId()));
        // CLEAN keeps the layout's own text colour; every other type is coloured by its theme
        // attribute, resolved to a colour resource.
        if (detectionRating != AppDetectionType.CLEAN) {
            // Guards against a fragment no longer attached to a context.
            if (getContext() != null) {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(detectionRating.getColorAttribute(), typedValue, true);
                riskRatingView.setTextColor(getContext().getColor(typedValue.resourceId));
            }
        }
        view.setOnClickListener(new ActionClickListener(2, appAssociation));
        return view;
    }
}
