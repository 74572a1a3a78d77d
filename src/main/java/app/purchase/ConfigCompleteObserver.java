package app.purchase;

import amplify.EnrollmentResult;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.navigation.Navigation;
import app.traced.R;
import app.traced.logging.ErrorLogger;
import com.google.android.material.button.MaterialButton;

/**
 * The managed-configuration result screen, redrawn on each EULA state: it tells whether the
 * enrolment from the managed configuration worked. A successful enrolment with the EULA accepted
 * goes on to the dashboard; otherwise the button (restart and set up as usual) is offered.
 */
public final class ConfigCompleteObserver implements Observer<Boolean> {
    public final Fragment fragment;
    public final Context context;
    public final View view;
    public final TextView textView;
    public final EnrollmentResult result;
    public final MaterialButton button;

    public ConfigCompleteObserver(Fragment fragment, Context context, View view, TextView textView, EnrollmentResult result, MaterialButton button) {
        this.fragment = fragment;
        this.context = context;
        this.view = view;
        this.textView = textView;
        this.result = result;
        this.button = button;
    }

    @Override
    public void onChanged(Boolean eulaAccepted) {
        boolean success = this.result == EnrollmentResult.SUCCESS;
        this.textView.setText(success ? R.string.managed_config_success : R.string.managed_config_failed);
        if (success && Boolean.TRUE.equals(eulaAccepted)) {
            this.button.setVisibility(View.GONE);
            try {
                Navigation.findNavController(this.view).navigate(R.id.nav_welcome, null, null);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return;
        }
        this.button.setVisibility(View.VISIBLE);
    }
}
