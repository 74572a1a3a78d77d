package listeners;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import androidx.navigation.Navigation;
import app.traced.R;
import app.traced.logging.ErrorLogger;

/**
 * Click listener for a screen's root view. Kind 0 (About, "learn more"): opens the theme's help
 * page in a browser. Kind 1 (survey finished, "done"): goes back from the survey.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final View root;
    public final int kind;

    public ViewClickListener(View root, int kind) {
        this.root = root;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (this.kind) {
                case 0: {
                    TypedValue value = new TypedValue();
                    this.root.getContext().getTheme().resolveAttribute(R.attr.help_url, value, true);
                    if (value.string == null) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value.string.toString()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.root.getContext().startActivity(intent);
                    return;
                }
                default:
                    Navigation.findNavController(this.root).navigateUp();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
