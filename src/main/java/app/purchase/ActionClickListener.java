/*
 * Routes clicks from many screens through one View.OnClickListener: the int kind, set at
 * construction, picks a branch in onClick, and target is cast to the type that branch expects,
 * such as a fragment, an AssociatedApp or a view holder. Branches finish activities, show dialogs,
 * navigate with the Navigation component, forward a tap to a bottom-navigation item, toggle or
 * prepare the VPN through VpnService.prepare, or open a training login page in a Custom Tab after
 * an OkHttp request. Each caller must pair a kind with the target type its branch casts to.
 */
package app.purchase;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dashboard.CounterFragment;
import app.dashboard.TrainingWidgetFragment;
import app.dashboard.DetailFragment;
import app.dashboard.HomeFragment;
import app.dashboard.WifiWidgetFragment;
import app.dashboard.StatsFragment;
import app.dashboard.SummaryFragment;
import androidx.navigation.Navigation;
import app.parsing.TypedHolder;
import app.phishing.PhishingDetector;
import app.setup.SetupDefaultAppsFragment;
import app.storage.AppDatabaseHelper;
import app.traced.R;
import app.traced.alert.AlertNumeratorProvider;
import app.traced.apk.RiskStateHelper;
import androidx.browser.customtabs.CustomTabsClient;
import app.traced.core.ProtectionManager;
import app.traced.core.UrlOpener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.traced.device.WebProtectionHelper;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import app.traced.logging.ErrorLogger;
import app.traced.model.app.AssociatedApp;
import app.traced.model.ml.malware.KeyFormatter;
import app.traced.model.vpn.VPNState;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.traced.ui.MainActivity;
import app.traced.ui.fragments.BlockedUrlActionFragment;
import app.traced.ui.fragments.DashboardFragment;
import app.traced.ui.fragments.ManagedAppConfigCompleteFragment;
import app.traced.ui.fragments.NotifiedMaliciousUrlFragment;
import app.traced.ui.fragments.SettingsFragment;
import app.traced.ui.fragments.VpnFragment;
import q3.SecurityCheckHolder;


import db.VpnStateChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so one listener instance always takes the same branch of onClick.
     */
    public final int kind;
    /**
     * Cast in onClick to the type the chosen branch expects; a target of another type throws
     * ClassCastException on the click, not at construction.
     */
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Shared by the cases that work on their target as a plain Fragment after casting (3, 4
        // and 16).
        Fragment fragment;

        // Kinds 0 to 16 have their own case. Any other value, negative ones too, falls to default,
        // which expects a SecurityCheckHolder.
        switch (this.kind) {
            case 0:
                ((BlockedUrlActionFragment) this.target).getActivity().finish();
                return;
            case 1: {
                // The dialog goes into the dashboard's child fragment manager, so it follows that
                // fragment's lifecycle, and the tag lets it be found later.
                FragmentManager childFragmentManager = ((DashboardFragment) this.target).getChildFragmentManager();
                new app.ui.permission.StatusDialogFragment().show(childFragmentManager, "action_circle_dialog");
                return;
            }
            case 2: {
                AssociatedApp associatedApp = (AssociatedApp) this.target;
                // Only apps already in the local database get the detail screen; their name and
                // APK SHA are passed as the 'targetApp' and 'targetAppSHA' arguments.
                if (AppDatabaseHelper.getInstance(view.getContext()).isAppPresent(associatedApp.getAppName())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("targetApp", associatedApp.getAppName());
                    bundle.putString("targetAppSHA", associatedApp.getAppApkFileShaHash());
                    try {
                        Navigation.findNavController(view).navigate(R.id.nav_association_details, bundle, null);
                        return;
                    } catch (Exception exception) {
                        Toast.makeText(view.getContext(), "apps failed to load, try again", Toast.LENGTH_SHORT).show();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        return;
                    }
                }
                // Apps not yet in the database get only a toast built from their display name.
                Context context = view.getContext();
                AlertNumeratorProvider alertNumeratorProvider = AlertNumeratorProvider.getInstance();
                Context viewContext = view.getContext();
                alertNumeratorProvider.getClass();
                Toast.makeText(context, AlertNumeratorProvider.getPrettyName(viewContext, associatedApp.getAppName()) + " is yet to be analysed by us locally", Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                fragment = (TargetDetectionFragment) this.target;
                // Creates the shared helper on the first click; later clicks reuse the same
                // instance.
                if (WebProtectionHelper.trackingInstance == null) {
                    WebProtectionHelper.trackingInstance = new WebProtectionHelper();
                }
                WebProtectionHelper webProtectionHelper = WebProtectionHelper.trackingInstance;
                Context context = fragment.getContext();
                webProtectionHelper.getClass();
                String title = context.getString(R.string.dialog_tracking_protection_title);
                String message = context.getString(R.string.dialog_tracking_protection_message);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setMessage(message);
                dialogBuilder.setTitle(title);
                // Not cancelable, so the dialog closes only through its OK button.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton("OK", new DismissListener(1));
                dialogBuilder.create().show();
                return;
            }
            case 4: {
                fragment = (ManagedAppConfigCompleteFragment) this.target;
                fragment.getClass();
                // Order matters: every activity in the task affinity is finished, a fresh
                // MainActivity is requested, and only then does System.exit(0) end the process, so
                // nothing this process held in memory carries over.
                Intent intent = new Intent(fragment.getContext(), MainActivity.class);
                fragment.requireActivity().finishAffinity();
                fragment.requireActivity().startActivity(intent);
                System.exit(0);
                return;
            }
            case 5:
                ((NotifiedMaliciousUrlFragment) this.target).getActivity().finish();
                return;
            case 6: {
                // Opens the store's subscription page for this package through an ACTION_VIEW
                // intent.
                Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=app.traced.trustd.plus&package=app.traced");
                ((SettingsFragment) this.target).startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
            }
            case 7: {
                DownloadEntry downloadEntry = (DownloadEntry) this.target;
                downloadEntry.controller.start();
                downloadEntry.countdown.cancel();
                return;
            }
            case 8: {
                VpnFragment vpnFragment = (VpnFragment) this.target;
                // Below API 29 the VPN toggle refuses with a toast and changes no state.
                if (Build.VERSION.SDK_INT < 29) {
                    Toast.makeText(view.getContext(), "You must have Android api level 29 and up to use the VPN", Toast.LENGTH_LONG).show();
                    return;
                }
                Context context = view.getContext();
                VpnStateChecker.getInstance().getClass();
                // A tap while enabled acts as the off switch: protection stops and the view model
                // shows DISABLED at once.
                if (VpnStateChecker.getState(context) == VPNState.ENABLED) {
                    ProtectionManager.getInstance().getClass();
                    ProtectionManager.stopProtection(context);
                    vpnFragment.viewModel.vpnState.setValue(VPNState.DISABLED);
                    return;
                }
                RiskStateHelper.getInstance().getClass();
                // Turning on needs a network; without one the user gets a dialog and the state is
                // left as it was.
                if (RiskStateHelper.isNetworkConnected(context)) {
                    try {
                        PhishingDetector.getInstance().getClass();
                        // If a VPN is already active no consent is asked, yet the state below is
                        // still set to ENABLED.
                        if (!PhishingDetector.isVpnActive()) {
                            // VpnService.prepare returns an intent only when the user has not yet
                            // consented; null means consent exists, so onActivityResult is called
                            // directly with request code 0 and -1 (RESULT_OK), the same path a
                            // granted consent takes.
                            Intent intent = VpnService.prepare(context);
                            if (intent != null) {
                                vpnFragment.startActivityForResult(intent, 0);
                            } else {
                                vpnFragment.onActivityResult(0, -1, null);
                            }
                        }
                    } catch (Exception exception) {
                        exception.getMessage();
                        exception.printStackTrace();
                    }
                } else {
                    String title = vpnFragment.getResources().getString(R.string.dialog_username_failed_title);
                    String message = vpnFragment.getResources().getString(R.string.dialog_status_disabled);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setTitle(title);
                    dialogBuilder.setMessage(message);
                    dialogBuilder.setPositiveButton(vpnFragment.getString(android.R.string.ok), new DefinitionsRequest());
                    dialogBuilder.create().show();
                    return;
                }
                // Runs after every branch above that does not return: the consent request, an
                // already active VPN, and a caught exception.
                vpnFragment.viewModel.vpnState.setValue(VPNState.ENABLED);
                return;
            }
            case 9:
                ((StatsFragment) this.target).bottomNav.findViewById(R.id.mapFragment).performClick();
                return;
            case 10: {
                DetailFragment detailFragment = (DetailFragment) this.target;
                Context context = detailFragment.getContext();
                // checkOpNoThrow returns an AppOpsManager mode: 0 is MODE_ALLOWED and 3 is
                // MODE_DEFAULT, while 1 or 2 (ignored, errored) leave usage access off.
                int mode = ((AppOpsManager) context.getSystemService("appops")).checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName());
                boolean usageAccessGranted = false;
                // With MODE_DEFAULT the decision falls to the permission itself, where 0 is
                // PERMISSION_GRANTED; for example mode 3 with the permission granted opens the
                // risk report, and mode 3 with it denied opens the permissions screen.
                if (mode == 3) {
                    if (context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == 0) {
                        usageAccessGranted = true;
                    }
                } else if (mode == 0) {
                    usageAccessGranted = true;
                }
                if (usageAccessGranted) {
                    detailFragment.bottomNav.findViewById(R.id.item_risk_report).performClick();
                    return;
                } else {
                    detailFragment.openPermissions(view);
                    return;
                }
            }
            case 11:
                ((SummaryFragment) this.target).bottomNav.findViewById(2131362391).performClick();
                return;
            case 12: {
                Fragment dashboardFragment = (TrainingWidgetFragment) this.target;
                Context context = dashboardFragment.getContext();
                Resources.Theme theme = dashboardFragment.getActivity().getTheme();
                // The training base URL comes from private preferences and is null when the key is
                // absent; the login URL is formed from it with KeyFormatter.concat.
                String trainingUrl = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getString("app.traced.config.training_url", null);
                String loginUrl = KeyFormatter.concat(trainingUrl, "/sso/login");
                Intent intent = new Intent("android.intent.action.VIEW");
                TypedValue typedValue = new TypedValue();
                // With resolveRefs true, resolveAttribute gives the colour resource behind the
                // theme's colorPrimary, which getColor then reads.
                theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
                int color = context.getColor(typedValue.resourceId);
                Bundle colorBundle = new Bundle();
                // OR-ing with 0xFF000000 forces a fully opaque alpha for both bars, for example
                // 0x803366CC becomes 0xFF3366CC.
                colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", 0xFF000000 | color);
                colorBundle.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", color | 0xFF000000);
                intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
                // The SESSION extra, here with a null binder, is what marks a VIEW intent as a
                // Custom Tabs request without binding to a session.
                if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                    Bundle sessionBundle = new Bundle();
                    sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null);
                    intent.putExtras(sessionBundle);
                }
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                intent.putExtras(new Bundle());
                intent.putExtras(colorBundle);
                // Share state 0 is the Custom Tabs default share-button setting.
                intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                WebProtectionHelper webProtectionHelper = WebProtectionHelper.getBrowserInstance();
                List emptyList = Collections.EMPTY_LIST;
                webProtectionHelper.getClass();
                // With an empty list and ignoreDefault false, getPackageName returns the default
                // browser only if it supports Custom Tabs, otherwise null; when it does return a
                // package, the intent is not pinned to it.
                String browserPackage = CustomTabsClient.getPackageName(context, emptyList, !emptyList.isEmpty());
                if (browserPackage == null) {
                    // Fallback: pick a default among the browser packages, keep it if Custom Tabs
                    // support is confirmed for it, otherwise let getPackageName choose among all
                    // browser packages; a non-null result pins the intent to that package.
                    ArrayList browserPackages = WebProtectionHelper.getBrowserPackages(context);
                    browserPackage = browserPackages.isEmpty() ? null : WebProtectionHelper.selectDefaultBrowser(context, browserPackages);
                    ArrayList candidates = new ArrayList();
                    candidates.add(browserPackage);
                    // The candidate list is non-empty here, so ignoreDefault is true and only the
                    // picked package is checked.
                    if (browserPackage == null || !browserPackage.equals(CustomTabsClient.getPackageName(context, candidates, !candidates.isEmpty()))) {
                        candidates.clear();
                        ArrayList fallbackPackages = WebProtectionHelper.getBrowserPackages(context);
                        browserPackage = CustomTabsClient.getPackageName(context, fallbackPackages, !fallbackPackages.isEmpty());
                    }
                    if (browserPackage != null) {
                        intent.setPackage(browserPackage);
                    }
                }
                // UrlOpener carries the prepared intent and both URLs; it goes to the request
                // callback, or is told FALSE directly if the request cannot be built.
                UrlOpener urlOpener = new UrlOpener(intent, context, loginUrl, trainingUrl);
                try {
                    // The login URL is fetched asynchronously: enqueue returns at once, and
                    // TypedHolder(22, ...) receives the response or failure together with the
                    // opener.
                    OkHttpClient reviewManager = new OkHttpClient();
                    Request.Builder reviewRequest = new Request.Builder();
                    reviewRequest.url(loginUrl);
                    Request reviewRequestWrapper = reviewRequest.build();
                    reviewManager.newCall(reviewRequestWrapper).enqueue(new TypedHolder(22, context, urlOpener));
                    return;
                } catch (Exception exception) {
                    ErrorLogger.log(exception);
                    urlOpener.accept(Boolean.FALSE);
                    return;
                }
            }
            case 13: {
                FragmentManager childFragmentManager = ((HomeFragment) this.target).getChildFragmentManager();
                new DownloadEntry().show(childFragmentManager, "trustd_promo_dialog");
                return;
            }
            case 14:
                // Navigates from CounterFragment's root view, so the fragment's view must already
                // exist.
                Navigation.findNavController(((CounterFragment) this.target).getView()).navigate(R.id.nav_premium, null, null);
                return;
            case 15: {
                WifiWidgetFragment settingsFragment = (WifiWidgetFragment) this.target;
                Context context = settingsFragment.getContext();
                // Fine and coarse location must both be granted, plus background location from API
                // 29, where that permission first exists; any result other than 0
                // (PERMISSION_GRANTED) opens the permissions screen instead of the risk report.
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0 || (Build.VERSION.SDK_INT >= 29 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") != 0)) {
                    settingsFragment.openPermissions(view);
                    return;
                } else {
                    settingsFragment.bottomNav.findViewById(R.id.item_risk_report).performClick();
                    return;
                }
            }
            case 16: {
                fragment = (SetupDefaultAppsFragment) this.target;
                // Below API 29 the click does nothing.
                if (Build.VERSION.SDK_INT < 29) {
                    return;
                }
                Context context = fragment.getContext();
                RiskStateHelper.getInstance().getClass();
                if (RiskStateHelper.isNetworkConnected(context)) {
                    try {
                        PhishingDetector.getInstance().getClass();
                        // Same consent flow as case 8, but no view-model state is set and an
                        // already active VPN simply ends the click.
                        if (!PhishingDetector.isVpnActive()) {
                            Intent intent = VpnService.prepare(context);
                            if (intent != null) {
                                fragment.startActivityForResult(intent, 0);
                                return;
                            } else {
                                fragment.onActivityResult(0, -1, null);
                                return;
                            }
                        }
                        return;
                    } catch (Exception exception) {
                        exception.getMessage();
                        exception.printStackTrace();
                        return;
                    }
                }
                // Reached only when there is no network, since every connected path returns above.
                String title = fragment.getResources().getString(R.string.dialog_username_failed_title);
                String message = fragment.getResources().getString(R.string.dialog_status_disabled);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(message);
                // Unlike case 8, the OK button here gets DismissListener(1).
                dialogBuilder.setPositiveButton(fragment.getString(android.R.string.ok), new DismissListener(1));
                dialogBuilder.create().show();
                return;
            }
            default: {
                // The holder is used only for the toast's context when navigation to settings
                // fails.
                SecurityCheckHolder securityCheckHolder = (SecurityCheckHolder) this.target;
                try {
                    Navigation.findNavController(view).navigate(R.id.nav_settings, null, null);
                    return;
                } catch (Exception exception) {
                    Toast.makeText(securityCheckHolder.itemView.getContext(), "settings failed to load, try again", Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    return;
                }
            }
        }
    }
}
