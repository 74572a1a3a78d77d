/*
 * Shows the details screen for one app. onStart looks the app up in the local database by package
 * name, and by APK SHA when one is given. It then fills the label, icon, installer, install time,
 * hashes, risk status, permission lists, meta-data keys and intent values, using that record and
 * the PackageManager. The record held in app drives the buttons: onClick kills background
 * processes, opens system settings, starts an uninstall or flips the ignored state through
 * toggleAcknowledged. The permission counters and the categories list are filled during the
 * permission scan and then read to set the count views and feed DispatchConsumer. Fragment
 * arguments can also ask for an uninstall or an ignore toggle right after the screen is bound.
 */
package app.traced.ui.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.storage.AppDatabaseHelper;

import amplify.DateUtils;

import app.traced.enrolment.ControlEnrolment;

import app.purchase.RowClickListener;

import app.traced.alert.AlertNumeratorProvider;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.traced.R;
import app.traced.model.app.App;
import app.traced.model.app.AppDataItem;
import app.traced.model.app.AppDetectionType;

import app.traced.apk.RiskStateHelper;

import app.parsing.MultiFunctionHolder;

import app.traced.events.DispatchConsumer;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class AppFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Comes from the "targetApp" argument, with all spaces removed in onStart. Every
     * PackageManager lookup and the uninstall and settings URIs use it.
     */
    public String packageName;
    /**
     * Comes from the "targetAppSHA" argument. When it is null, the database lookup falls back to
     * the row flagged as the base APK.
     */
    public String targetSha;

    public String appLabel;

    /**
     * Compared against packageName: when the two are equal, the permission scan, the category
     * dispatch and the count views are all skipped.
     */
    public final String unknownValue = "Unknown";
    /**
     * Filled by countPermission for each matching requested permission and may hold repeats.
     * onStart does not clear it, so entries from earlier starts remain; distinct() collapses them
     * before dispatch.
     */
    public final ArrayList<String> categories = new ArrayList<String>();
    /**
     * Counters for the three permission buckets. onStart resets them to 0 before the scan, so
     * repeated starts do not add to earlier totals.
     */
    public int primaryPermissionCount;
    public int secondaryPermissionCount;
    public int otherPermissionCount;
    /**
     * Newline-joined permission names for each bucket, assigned only when the scan finishes
     * without an exception. A null value leaves the matching view showing the none text.
     */
    public String primaryPermissions;
    public String secondaryPermissions;
    public String otherPermissions;

    public Button killButton;
    public Button settingsButton;
    public MaterialButton uninstallButton;

    /**
     * Set by uninstall(). This makes an "uninstall" argument start the system uninstall at most
     * once per fragment instance, even though onStart runs on every start.
     */
    public Boolean uninstallRequested = false;

    public Button acknowledgeButton;

    public ImageView iconView;
    public TextView labelView;
    public TextView installTimeView;
    public TextView md5View;
    public TextView shaView;
    public TextView primaryPermissionsView;
    public TextView secondaryPermissionsView;
    public TextView otherPermissionsView;
    public ImageView permissionsExpandIcon;

    public ImageView dataExpandIcon;
    public ImageView metaDataExpandIcon;
    public ImageView intentExpandIcon;
    public ImageView detailsExpandIcon;

    public TextView statusView;
    public TextView installerView;

    public TextView primaryCountView;
    public TextView secondaryCountView;
    public TextView otherCountView;
    public TextView systemAppView;
    public TextView appNameView;
    public TextView apkNameView;

    public LinearLayout permissionsSection;

    public LinearLayout dataSection;
    public LinearLayout metaDataSection;
    public LinearLayout intentSection;
    public LinearLayout detailsSection;

    /**
     * Its value, and its fill colour for non-clean ratings, show the risk score.
     */
    public ProgressBar progressBar;
    public AppDatabaseHelper database;
    public App app;
    /**
     * Built from the context and 3. Its primary field is cast to PackageManager for the icon and
     * ApplicationInfo lookups.
     */
    public MultiFunctionHolder appInfoLoader;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedLayout =
                inflater.inflate(R.layout.aa_fragment_app, container, false);
        return inflatedLayout;
    }

    /**
     * Binds the app data to the UI:
     *
     * - the app label, icon, installer, install time and SHA/MD5 info
     *
     * - the Kill, Settings, Uninstall and Ignore buttons
     *
     * - the expand icons for each section
     *
     * - the requested permissions by category, the meta-data and the intents
     */

    @Override
    public final void onStart() {
        super.onStart();

        // onStart runs after onCreateView has returned the inflated layout, so getView() is
        // available for every lookup below.
        database = AppDatabaseHelper.getInstance(getContext());
        progressBar = getView().findViewById(R.id.app_progress_bar);
        TextView titleView = getView().findViewById(R.id.app_title);

        installTimeView = getView().findViewById(R.id.app_text_installed);

        labelView = getView().findViewById(R.id.app_label);
        primaryPermissionsView = getView().findViewById(R.id.permissionsTxt);
        secondaryPermissionsView = getView().findViewById(R.id.secondaryPermissionsTxt);
        otherPermissionsView = getView().findViewById(R.id.othPermissionsTxt);
        statusView = getView().findViewById(R.id.app_text_status);
        installerView = getView().findViewById(R.id.app_text_installer);

        md5View = getView().findViewById(R.id.text_md5);
        shaView = getView().findViewById(R.id.text_sha);
        primaryCountView = getView().findViewById(R.id.primCount);
        secondaryCountView = getView().findViewById(R.id.secCount);
        otherCountView = getView().findViewById(R.id.othCount);

        systemAppView = getView().findViewById(R.id.sys_app_text);
        appNameView = getView().findViewById(R.id.app_name_text);
        apkNameView = getView().findViewById(R.id.apk_name_text);

        killButton = getView().findViewById(R.id.kill_button);
        settingsButton = getView().findViewById(R.id.settings_button);
        uninstallButton = getView().findViewById(R.id.uninstall_button);
        acknowledgeButton = getView().findViewById(R.id.acknowledge_button);

        killButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
        acknowledgeButton.setOnClickListener(this);

        // Expand icons for each section
        permissionsExpandIcon = getView().findViewById(R.id.permission_expand_btn);
        dataExpandIcon = getView().findViewById(R.id.data_expand_btn);
        metaDataExpandIcon = getView().findViewById(R.id.meta_expand_btn);
        intentExpandIcon = getView().findViewById(R.id.intent_expand_btn);
        detailsExpandIcon = getView().findViewById(R.id.details_expand_btn);

        // We use these layouts to manage the expanded section contents
        permissionsSection = getView().findViewById(R.id.permission_section);
        dataSection = getView().findViewById(R.id.data_section);
        metaDataSection = getView().findViewById(R.id.meta_data_section);
        intentSection = getView().findViewById(R.id.intents_section);
        detailsSection = getView().findViewById(R.id.details_section);

        // Each expand icon gets its own RowClickListener, bound to the section layout that icon
        // controls.
        permissionsExpandIcon.setOnClickListener(
                new RowClickListener(this, permissionsSection, permissionsExpandIcon, 0));
        dataExpandIcon.setOnClickListener(
                new RowClickListener(this, dataSection, dataExpandIcon, 0));
        metaDataExpandIcon.setOnClickListener(
                new RowClickListener(this, metaDataSection, metaDataExpandIcon, 0));
        intentExpandIcon.setOnClickListener(
                new RowClickListener(this, intentSection, intentExpandIcon, 0));
        detailsExpandIcon.setOnClickListener(
                new RowClickListener(this, detailsSection, detailsExpandIcon, 0));

        primaryPermissionCount = 0;
        secondaryPermissionCount = 0;
        otherPermissionCount = 0;

        // Define the package name to be displayed
        if (getArguments() != null) {
            packageName = getArguments().getString("targetApp");
            targetSha = getArguments().getString("targetAppSHA"); // may be null
        }

        // Remove spaces if any
        if (packageName != null) {
            packageName = packageName.replace(" ", "");
        }

        // Retrieve App data from the SQLite database
        app = database.getApp(targetSha != null ?
                        "APP=? AND APKSHAHASH =?" :
                        "APP=? AND ISBASEAPK =1",
                targetSha != null ?
                        new String[] { packageName, targetSha } :
                        new String[] { packageName });

        // Hide the Ignore button when ignoring isn't allowed or the APK has no SHA hash
        if(!ControlEnrolment.getInstance().getEnrolmentType(getContext()).isAllowIgnoring()|| app == null ||app.getApk() == null || app.getApk().getShaFileHash() == null){
            acknowledgeButton.setVisibility(View.GONE);
        }

        app.getAppVersion();
        app.getAppVersionCode();

        appLabel = "NULL";
        iconView = getView().findViewById(R.id.icon_view);

        // Get & set app label with icon and installer text
        appInfoLoader = new MultiFunctionHolder(getContext(), 3);
        // The "NULL" placeholder is replaced by whatever getAppLabel returns for packageName.
        appLabel = appInfoLoader.getAppLabel(packageName);
        Context iconContext = getContext();
        Drawable appIcon;
        try {
            appIcon = ((PackageManager) appInfoLoader.primary).getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app is no longer installed: show a faded placeholder and drop it from the database
            appIcon = iconContext.getDrawable(R.drawable.ic_app_uninstalled);
            if (appIcon != null) {
                appIcon.setAlpha(50);
            }
            AlertNumeratorProvider.getInstance();
            AppDatabaseHelper.getInstance(iconContext).markUninstalled(packageName);
        } catch (Exception e) {
            // Any other lookup failure shows the unknown-app icon, also faded to alpha 50 of 255,
            // and leaves the database untouched.
            appIcon = iconContext.getDrawable(R.drawable.ic_app_unknown);
            if (appIcon != null) {
                appIcon.setAlpha(50);
            }
        }

        // appInfo stays null when the package is missing, and the installer view then keeps its
        // layout text.
        ApplicationInfo appInfo = null;
        try {
            appInfo = ((PackageManager) appInfoLoader.primary).getApplicationInfo(packageName, 0);
        } catch (Exception e) { /* Not installed */ }

        if (appInfo != null) {
            try {
                String installer = getContext().getPackageManager().
                        getInstallerPackageName(packageName);

                // A null installer on a system app shows the system text; a null installer
                // otherwise shows the no-installer text; com.android.vending shows the Google Play
                // text. Any other value is appended to the installer prefix, for example prefix +
                // "com.example.store".
                if (installer == null && app.isSystemApp())
                    installerView.setText(getText(R.string.installer_name_sys));
                else if (installer == null)
                    installerView.setText(getText(R.string.installer_name_null));
                else if (installer.equals("com.android.vending"))
                    installerView.setText(getText(R.string.installer_name_gplay));
                else {
                    String installerText = getText(R.string.installer_name) + installer;
                    installerView.setText(installerText);
                }
            } catch (Exception e) {

                // A failed installer lookup is logged with diagnostics, and the view falls back to
                // the system-installer text.
                RiskStateHelper.getInstance().logErrorWithDiagnostics(e, getContext());
                installerView.setText(getText(R.string.installer_name_sys));
            }
        }

        // Get & set app installed time
        long installed = 0;

        // installed stays 0 when the package is missing, and that 0 selects the not-installed text
        // below.
        try {
            installed = getContext().getPackageManager().
                    getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) { /* Ignore */ }

        // firstInstallTime is a millisecond timestamp, which DateUtils.ukDateTimeFormat turns into
        // text.
        if (installed != 0) {
            String installedText = getText(R.string.installed_time) +
                    DateUtils.ukDateTimeFormat.format(installed);

            installTimeView.setText(installedText);
        } else
            installTimeView.setText(getText(R.string.not_installed_time));

        // Both hash lines are set only when a record with an APK exists. A null hash is appended
        // as the text "null".
        if (app != null && app.getApk() != null) {
            String md5Text = getText(R.string.md5Hash) +
                    app.getApk().getMd5FileHash();
            md5View.setText(md5Text);
        }

        if (app != null && app.getApk() != null) {
            String shaText = getText(R.string.shaHash) +
                    app.getApk().getShaFileHash();
            shaView.setText(shaText);
        }

        labelView.setText(appLabel);
        iconView.setImageDrawable(appIcon);
        // The overall risk rating selects the detection type. The status sentence is the label,
        // the "is classed as" text, then that type's full label.
        int riskScore = app.getRiskRating().getOverallRiskRating();
        AppDetectionType rating = AlertNumeratorProvider.getInstance().getDetectionType(riskScore, getResources());
        String ratingText = appLabel + getText(R.string.is_classed_as) +
                getText(rating.getLocalizedFullLabelStringId());

        statusView.setText(ratingText);

        // set status colours
        if (rating != AppDetectionType.CLEAN) {
            TypedValue typedValue = new TypedValue();
            Context context = getContext();

            // Resolve the colour for the detection type
            context.getTheme().resolveAttribute(rating.getColorAttribute(), typedValue, true);
            int color = context.getResources().getColor(typedValue.resourceId, null);
            uninstallButton.setTextColor(color);
            uninstallButton.setStrokeColorResource(typedValue.resourceId);

            // Set progress bar details
            Drawable progressDrawable = progressBar.getProgressDrawable();
            ((LayerDrawable) progressDrawable).getDrawable(1).
                    setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }


        try {
            ((ProgressBar) getView().findViewById(R.id.app_progress_bar)).setProgress(riskScore * 95 / 100 + 5);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Get & set permissions text
        StringBuilder primSb = new StringBuilder();
        StringBuilder secSb = new StringBuilder();
        StringBuilder otherSb = new StringBuilder();
        String[] primPermissions = getResources().
                getStringArray(R.array.primary_permissions);
        String[] secPermissions = getResources().
                getStringArray(R.array.secondary_permissions);

        // The label wraps the whole block, so breaking out also skips the category dispatch and
        // the count-view updates after the try.
        permissionScan:
        if (!packageName.equals(unknownValue)) {

            try {
                final PackageInfo packageInfo = getContext().getPackageManager().
                        getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

                // No requested permissions: leave the texts and counts untouched
                if (packageInfo.requestedPermissions == null) {
                    break permissionScan;
                }

                // Each permission lands in exactly one bucket: the primary array is checked first,
                // then the secondary one, and otherwise it goes to other. countPermission runs for
                // every permission regardless of bucket.
                for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                    String categoryM = packageInfo.requestedPermissions[i];
                    countPermission(categoryM);

                    if (Arrays.asList(primPermissions).contains
                            (packageInfo.requestedPermissions[i])) {
                        primSb.append(packageInfo.requestedPermissions[i]).append("\n");
                        primaryPermissionCount++;
                    } else if (Arrays.asList(secPermissions).contains
                            (packageInfo.requestedPermissions[i])) {
                        secSb.append(packageInfo.requestedPermissions[i]).append("\n");
                        secondaryPermissionCount++;
                    } else {
                        otherSb.append(packageInfo.requestedPermissions[i]).append("\n");
                        otherPermissionCount++;
                    }
                }

                primaryPermissions = primSb.toString();
                secondaryPermissions = secSb.toString();
                otherPermissions = otherSb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Counter starting at 1, handed with this to the DispatchConsumer. The consumer is
            // applied to each distinct category in first-seen order.
            AtomicInteger i = new AtomicInteger(1);

            categories.stream()
                    .distinct().forEach(new DispatchConsumer(1, this, i));

            primaryCountView.setText(String.valueOf(primaryPermissionCount));
            secondaryCountView.setText(String.valueOf(secondaryPermissionCount));
            otherCountView.setText(String.valueOf(otherPermissionCount));
        }

        // set permissions text
        setTextOrDefault(primaryPermissionsView, primaryPermissions);

        setTextOrDefault(secondaryPermissionsView, secondaryPermissions);

        setTextOrDefault(otherPermissionsView, otherPermissions);

        // The button text carries the ignored state, and toggleAcknowledged reads that text back
        // to decide which way to switch.
        if (!app.isAppAcknowledged()) {
            acknowledgeButton.setText(getText(R.string.acknowledgeButton));
        } else {
            acknowledgeButton.setText(getText(R.string.acknow));
        }

        // Get & set metafields text
        final TextView metaDataCountView = getView().findViewById(R.id.meta_count_text);
        final TextView metaDataNamesView = getView().findViewById(R.id.meta_data_list);
        StringBuilder metaDataSB = new StringBuilder();

        int metaDataCount = 0;

        try {
            PackageManager packageManager = getContext().getPackageManager();

            final ApplicationInfo info = packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            final Bundle systemBundle = info.metaData;

            // With no meta-data bundle, the count and list are set to 0 and none here. They are
            // set again after the try with the same values.
            if (systemBundle == null || systemBundle.keySet() == null) {
                metaDataCountView.setText(String.valueOf(0));

                setTextOrDefault(metaDataNamesView, metaDataSB.toString());
            } else {
                for (String metaData : systemBundle.keySet()) {
                    metaDataSB.append(metaData).append("\n");
                    metaDataCount++;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        metaDataCountView.setText(String.valueOf(metaDataCount));
        setTextOrDefault(metaDataNamesView, metaDataSB.toString());

        // Get & set intentfields text
        final TextView intentCountView = getView().findViewById(R.id.intent_count_text);
        final TextView intentNamesView = getView().findViewById(R.id.intent_list);

        StringBuilder intentSB = new StringBuilder();

        int intentCount = 0;
        ArrayList<String> listedIntents = new ArrayList<String>();
        // Only items of type "intent" are listed. For example, values A, B, A give a count of 2
        // and the list A then B.
        for (AppDataItem data : app.getAppData()) {
            // Duplicates are detected by exact match against the values already listed.
            if (data.getType().equals("intent") && !listedIntents.contains(data.getValue())) {
                listedIntents.add(data.getValue());
                intentCount++;
                intentSB.append(data.getValue()).append("\n");
            }
        }

        intentCountView.setText(String.valueOf(intentCount));
        setTextOrDefault(intentNamesView, intentSB.toString());

        // The button is disabled for system apps. uninstall() also refuses them when reached
        // through the arguments.
        if (app.isSystemApp()) uninstallButton.setEnabled(false);

        systemAppView.setText(getString(R.string.system_app_text) + app.isSystemApp());
        appNameView.setText(getString(R.string.device_text) + app.getAppName());

        if (app != null && app.getApk() != null && app.getApk().getApkName() != null) {
            apkNameView.setText(getString(R.string.apk_name) + app.getApk().getApkName());
            apkNameView.setVisibility(View.VISIBLE);
        }

        // getBoolean returns false for a missing key, so whenever arguments exist both flags are
        // non-null and default to false.
        Boolean uninstall = null;
        Boolean ignore = null;

        if (getArguments() != null) {
            uninstall = getArguments().getBoolean("uninstall");
            ignore = getArguments().getBoolean("ignore");
        }
        // Runs only if this fragment has not requested an uninstall yet and getPackageInfo finds
        // app.getAppName() as an installed package. Otherwise NameNotFoundException skips both the
        // uninstall and the cancelling of notification id 5.
        if (uninstall != null && uninstall && !uninstallRequested) {
            PackageManager pm = requireContext().getPackageManager();
            try {
                pm.getPackageInfo(app.getAppName(), PackageManager.GET_ACTIVITIES);

                uninstall();
                ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);

            } catch (PackageManager.NameNotFoundException ignored) {

            }
        }
        // The "ignore" argument toggles the state once and is then cleared from the arguments.
        if (ignore != null && ignore) {
            getArguments().remove("ignore");
            toggleAcknowledged();
            ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);

        }
    }

    /**
     * Marks the request first, even for system apps, so the argument-driven path never repeats.
     * System apps get a toast; others get the system delete screen for "package:" + packageName,
     * started in a new task.
     */
    public final void uninstall() {
        uninstallRequested = true;
        if (app.isSystemApp()) {
            Toast.makeText(getContext(), "System apps cannot be uninstalled", Toast.LENGTH_SHORT).show();

            return;
        }

        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(uninstallIntent);
    }

    // Sets text if present otherwise displays "None"
    public final void setTextOrDefault(TextView textView, String textValue) {
        if (textValue == null || textValue.isEmpty()) {
            textView.setText(getText(R.string.none));
        } else {
            textView.setText(textValue);
        }
    }

    // Adds the category of the permission to the category list
    public final void countPermission(String permission) {

        switch (permission) {
            case "android.permission.READ_CALENDAR":
                categories.add("calendar");
                break;
            case "android.permission.READ_CONTACTS":
                categories.add("contacts");
                break;
            case "android.permission.CALL_PHONE":
            case "android.permission.ANSWER_PHONE_CALLS":
                categories.add("phone");
                break;
            case "android.permission.RECORD_AUDIO":
                categories.add("mic");
                break;
            case "android.permission.CAMERA":
                categories.add("camera");
                break;
            case "android.permission.READ_CALL_LOG":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.READ_SMS":
                categories.add("sms");
                break;
            case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
            case "android.permission.ACCESS_NOTIFICATION_POLICY":
                categories.add("notifications");
                break;
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
            case "android.permission.ACCESS_BACKGROUND_LOCATION":
                categories.add("location");
                break;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.kill_button:
                // The success toast follows unless an exception is thrown. An exception is
                // recorded to Crashlytics and a failure toast is shown instead.
                try {
                    final ActivityManager am = (ActivityManager)
                            getContext().getSystemService(Context.ACTIVITY_SERVICE);

                    if (am != null) {
                        am.killBackgroundProcesses(packageName);
                    }

                    Toast.makeText(getContext(), "Killed Background Processes for: "
                            + packageName, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(getContext(), "Killed Background Processes Failed for: "
                            + packageName, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.settings_button:
                // Opens the system app-details screen for packageName.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null));
                startActivity(intent);
                break;

            case R.id.uninstall_button:
                uninstall();
                break;

            case R.id.acknowledge_button:
                toggleAcknowledged();
                break;
        }
    }

    /**
     * Does nothing without an APK SHA hash. Otherwise it reads the button text: "Ignore" marks the
     * app acknowledged and "Show" clears it, and the label is switched to the other string. Other
     * text matches neither case and changes nothing.
     */
    public final void toggleAcknowledged() {
        if (app.getApk() != null && app.getApk().getShaFileHash() != null) {
            switch (acknowledgeButton.getText().toString()) {

                case "Ignore":
                    AlertNumeratorProvider.getInstance().setAcknowledged(app, true, getContext());
                    acknowledgeButton.setText(getText(R.string.acknow));
                    break;

                case "Show":
                    AlertNumeratorProvider.getInstance().setAcknowledged(app, false, getContext());
                    acknowledgeButton.setText(getText(R.string.acknowledgeButton));
                    break;
            }
        }
    }
}
