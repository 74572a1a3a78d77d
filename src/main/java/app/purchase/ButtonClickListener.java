package app.purchase;

import android.view.View;
import androidx.navigation.Navigation;
import app.traced.R;
import app.traced.logging.ErrorLogger;

/**
 * Navigation buttons. Kind 0 (policy documents screen): back. Kind 1 (dashboard policy widget):
 * the policy documents. Kind 6 (action dialog, Wi-Fi alerts): the events list.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;

    public ButtonClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (this.kind) {
                case 0:
                    Navigation.findNavController(view).navigateUp();
                    return;
                case 1:
                    Navigation.findNavController(view).navigate(R.id.policyDocumentsFragment, null, null);
                    return;
                default:
                    Navigation.findNavController(view).navigate(R.id.item_risk_report, null, null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
