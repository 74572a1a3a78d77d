package app.ui.permission;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.traced.R;
import app.traced.apk.RiskStateHelper;

import app.traced.logging.ErrorLogger;

/**
 * One listener class serves several buttons, and action picks the behaviour. Action 6 and any
 * value not listed only call dismiss().
 */
public final class PermissionClickListener implements View.OnClickListener
{
    public final int action;
    public final StatusDialogFragment fragment;

    public PermissionClickListener(StatusDialogFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Every branch calls fragment.dismiss() before any header entry is opened.
        switch (action)
        {
            case 0:
            {
                StatusDialogFragment fragment = this.fragment;
                try
                {
                    fragment.dismiss();
                    Context context = fragment.getContext();
                    // Any non-zero result from checkSelfPermission opens the location entry. The background
                    // check runs only on API 29 and later, where that permission exists.
                    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0 ||
                            ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0 ||
                            (Build.VERSION.SDK_INT >= 29 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") != 0))
                    {
                        try
                        {
                            fragment.getHeaderView().navigate(R.id.headerLocation, null, null);
                        }
                        catch (Exception e)
                        {
                            // Duration 0 is Toast.LENGTH_SHORT. The failure is reported but not
                            // rethrown, so onClick returns normally.
                            Toast.makeText(fragment.getContext(), "permission request failed to load, try again", Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Errors from dismiss or from the permission checks are only logged, with no toast.
                    ErrorLogger.log(e);
                }
                return;
            }
            case 1:
                this.fragment.dismiss();
                return;
            case 2:
            {
                StatusDialogFragment fragment = this.fragment;
                fragment.dismiss();
                // Cases 2 to 4 have no try block, so an exception here propagates out of onClick.
                fragment.getHeaderView().navigate(R.id.headerNotification, null, null);
                return;
            }
            case 3:
            {
                StatusDialogFragment fragment = this.fragment;
                fragment.dismiss();
                fragment.getHeaderView().navigate(R.id.headerVibration, null, null);
                return;
            }
            case 4:
            {
                StatusDialogFragment fragment = this.fragment;
                fragment.dismiss();
                fragment.getHeaderView().navigate(R.id.headerStorageAccess, null, null);
                return;
            }
            case 5:
            {
                StatusDialogFragment fragment = this.fragment;
                try
                {
                    fragment.dismiss();
                    fragment.getHeaderView().navigate(R.id.headerStorage, null, null);
                }
                catch (Exception e)
                {
                    // Shows the same toast as case 0, but the error goes to RiskStateHelper rather
                    // than straight to FirebaseCrashlytics.
                    Toast.makeText(fragment.getContext(), "permission request failed to load, try again", Toast.LENGTH_SHORT).show();
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(e);
                }
                return;
            }
            case 6:
            {
                DialogFragment fragment = this.fragment;
                try
                {
                    fragment.dismiss();
                }
                catch (Exception e)
                {
                    ErrorLogger.log(e);
                }
                return;
            }
            default:
            {
                // Case 6 and any unlisted action behave the same: call dismiss() and log any
                // error.
                DialogFragment fragment = this.fragment;
                try
                {
                    fragment.dismiss();
                }
                catch (Exception e)
                {
                    ErrorLogger.log(e);
                }
                return;
            }
        }
    }
}
