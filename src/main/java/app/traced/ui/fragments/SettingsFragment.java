/*
 * Runs the settings screen: switches that each mirror one boolean preference, buttons for sync,
 * reset, help and privacy links, status texts, and a list of acknowledged apps. onResume does most
 * of the work each time the screen returns. It looks up every view, sets switch states from
 * preferences before attaching this fragment as their listener, registers a preference-change
 * listener that onPause removes, and starts the subscription and device-integrity checks through
 * callback objects. onCheckedChanged routes each switch by view id to its key, and the service
 * switch also stops or starts background work. Keys live either in the private 'app.traced' file
 * held in prefs or in the ReportPrefs wrapper, so each key must be read from the store it is
 * written to.
 */
package app.traced.ui.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import scanning.ScanEnvironment;

import app.storage.AppDatabaseHelper;

import amplify.DateUtils;
import amplify.ReportPrefs;
import amplify.ResultConsumer;

import app.traced.enrolment.PreferenceChangeListener;

import app.traced.sync.SyncManager;

import app.purchase.ActionClickListener;

import scheduling.BuilderNode;

import app.traced.dispatch.TaggedDispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.traced.core.ProtectionFeature;
import app.traced.core.ProtectionManager;
import app.traced.services.ListenerService;

import app.traced.apk.RiskStateHelper;

import app.traced.device.WebProtectionHelper;

import app.billing.tasks.MultiFactory;

import app.traced.model.ml.malware.KeyFormatter;

import app.traced.events.DispatchConsumer;


import settings.SettingsPreferencesFragment;

import app.traced.logging.ErrorLogger;

import q3.EventListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * List of apps the user has acknowledged, given its adapter and layout manager near the end of
     * onResume.
     */
    public RecyclerView appList;
    public Button syncButton;
    /**
     * Created in onResume. Its prefs hold the crashlytics, device-protection, controlled
     * start-date and last-sync values.
     */
    public ReportPrefs prefsWrapper;
    public FrameLayout frameTwo;
    public FrameLayout frameThree;
    public TextView syncStatusText;

    public TextView startDateText;
    public FrameLayout frameOne;
    public FrameLayout frameController;

    public SwitchMaterial serviceSwitch;

    public TextView lastScanText;
    public TextView lastWebUpdateText;
    public SwitchMaterial wifiNotificationSwitch;
    public SwitchMaterial sensorNotificationSwitch;
    public SwitchMaterial cameraSwitch;
    public SwitchMaterial microphoneSwitch;
    public SwitchMaterial installSwitch;
    public SwitchMaterial displaySwitch;
    public SwitchMaterial phoneCallSwitch;
    public SwitchMaterial locationSwitch;

    public SwitchMaterial wifiSwitch;

    public SwitchMaterial crashlyticsSwitch;
    public Button resetButton;
    public TextView uuidText;
    public SwitchMaterial webProtectionSwitch;
    /**
     * Replaced with a new BuilderNode(4) in onStart and again whenever the service switch is
     * turned on.
     */
    public BuilderNode serviceHelper;
    public SwitchMaterial vpnWebSwitch;
    public SwitchMaterial deviceProtectionSwitch;

    public SwitchMaterial trackingSwitch;
    /**
     * Built once per fragment with this and 4. It is registered on prefs near the end of onResume
     * and removed in onPause, so it only hears changes while the screen is resumed.
     */
    public final PreferenceChangeListener prefsListener = new
            PreferenceChangeListener(this, 4);
    public AppDatabaseHelper databaseHelper;
    public RecyclerView recyclerView;
    /**
     * The private 'app.traced' preferences, fetched in onResume; onPause and onCheckedChanged need
     * onResume to have run first.
     */
    public android.content.SharedPreferences prefs;

    public SettingsFragment() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Routes by view id. Each case sets the switch to the new state, saves that state under
        // one key and returns; ids with no case do nothing.
        switch (button.getId()) {
            case 2131362006:
                this.cameraSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.camera_enabled", isChecked);
                return;
            case 2131362068:
                // This flag lives in prefsWrapper's preferences rather than this.prefs. It is also
                // applied to crash reporting at once, not only on the next start.
                this.crashlyticsSwitch.setChecked(isChecked);
                android.content.SharedPreferences.Editor prefsEdit = this.prefsWrapper.prefs.edit();
                prefsEdit.putBoolean("app.traced.config.crashlytics", isChecked).apply();
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isChecked);
                return;
            case 2131362099:
                this.deviceProtectionSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefsWrapper.prefs, "app.traced.config.deviceprotection_enabled", isChecked);
                // Turning device protection off also zeroes the device alert counter in the
                // 'app.traced' preferences.
                if (!isChecked) {
                    Context context = this.getContext();
                    android.content.SharedPreferences prefs = context.getSharedPreferences("app.traced",
                            0);
                    android.content.SharedPreferences.Editor alertEditor = prefs.edit();

                    alertEditor.putInt("app.traced.reports.alert_numerator_device", 0).apply();
                }
                return;
            case 2131362105:
                this.vpnWebSwitch.setChecked(isChecked);
                // The key comes from ProtectionFeature.VPN_WEB, which is the same key onResume
                // reads to restore this switch.
                prefs.edit()
                        .putBoolean(ProtectionFeature.VPN_WEB.getSharedPrefsKey(),
                                isChecked)
                        .apply();
                return;
            case 2131362120:
                this.displaySwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.display_enabled", isChecked);
                return;
            case 2131362245:
                this.installSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.install_enabled", isChecked);
                return;
            case 2131362285:
                this.webProtectionSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.webprotection_enabled", isChecked);
                return;
            case 2131362293:
                this.locationSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.location_enabled", isChecked);
                return;
            case 2131362343:
                this.microphoneSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.microphone_enabled", isChecked);
                return;
            case 2131362411:
                this.sensorNotificationSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.sensorNotification_enabled", isChecked);
                return;
            case 2131362483:
                this.phoneCallSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.phonecall_enabled", isChecked);
                return;
            case 2131362577:
                this.serviceSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.serviceOn", isChecked);
                // Off: change the label, stop ListenerService only if BuilderNode.isServiceRunning
                // reports it running, and store false under serviceOn.
                if (!isChecked) {
                    this.serviceSwitch.setText(2132018055);

                    Context ctx = this.getContext();

                    if (BuilderNode.isServiceRunning(ctx, ListenerService.class)) {
                        Intent svcIntent = new Intent(ctx, ListenerService.class);

                        ctx.stopService(svcIntent);
                    }

                    ErrorLogger.putBoolean(this.prefs, "app.traced.serviceOn", false);
                    return;
                } else {
                    // On: change the label, create a new BuilderNode, initialize BuilderNode with
                    // the Context, and start a scan through ProtectionManager before storing true.
                    this.serviceSwitch.setText(2132018056);
                    serviceHelper = new BuilderNode(4);
                    BuilderNode.initialize(this.getContext());
                    ProtectionManager.getInstance();
                    Context context = this.getContext();

                    ProtectionManager.startScan(context);

                    ErrorLogger.putBoolean(this.prefs, "app.traced.serviceOn", true);
                    return;
                }
            case 2131362764:
                this.wifiSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.wifi_enabled", isChecked);
                return;
            case 2131362767:
                this.wifiNotificationSwitch.setChecked(isChecked);
                ErrorLogger.putBoolean(this.prefs, "app.traced.config.wifiNotification_enabled", isChecked);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case 2131361812:
                // Opens the URL held in a string resource with a VIEW intent; the help case below
                // does the same with another string.
                Uri privacyUrl = Uri.parse(this.getString(2132018118));
                Intent privacyIntent = new Intent("android.intent.action.VIEW", privacyUrl);

                this.startActivity(privacyIntent);
                return;
            case 2131362032:
                // Reset clears app data through RiskStateHelper and shows a toast. It then makes
                // the button unclickable and relabels it, so it can't be pressed again afterwards.
                RiskStateHelper.getInstance();
                RiskStateHelper.resetAppData(this.getContext());
                Toast.makeText(this.getContext(), 2132018034, Toast.LENGTH_SHORT).show();
                this.resetButton.setClickable(false);
                this.resetButton.setText(2132018033);
                return;
            case 2131362059:
                ProgressBar bar = this.getView()
                        .findViewById(2131362060);
                Button btn = this.syncButton;

                // Sync swaps the button for the progress bar and signs in through SyncManager. The
                // DispatchConsumer built with 5 gets this fragment and the bar, and onResume makes
                // the button visible again.
                btn.setVisibility(View.GONE);
                bar.setVisibility(View.VISIBLE);
                SyncManager.getInstance().signIn(this.getContext(), new DispatchConsumer(5, this, bar));
                return;
            case 2131362502:
                Uri helpUrl = Uri.parse(this.getString(2132017761));
                Intent helpIntent = new Intent("android.intent.action.VIEW", helpUrl);

                this.startActivity(helpIntent);
                return;
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558483, container, false);
        FragmentManager fm = this.getChildFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        // Embeds SettingsPreferencesFragment, with an empty argument Bundle, into a container of
        // this view through the child FragmentManager.
        Fragment fragmentInstance = new SettingsPreferencesFragment();

        android.os.Bundle bundle = new Bundle();

        fragmentInstance.setArguments(bundle);
        transaction.replace(2131362580, fragmentInstance, null);
        // fade transition
        transaction.setTransition(4099);
        // commit only schedules the transaction, so the child fragment is added after onCreateView
        // returns.
        transaction.commit();
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the register near the end of onResume, so the listener never stays registered
        // while the screen is paused.
        this.prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every view reference is looked up again on each resume, so these fields are only valid
        // after the first onResume.
        AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance(this.getContext());
        this.databaseHelper = dbHelper;
        this.prefs = this.getContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        this.serviceSwitch = this.getView().findViewById(2131362577);
        this.frameController = this.getView().findViewById(2131362054);
        this.sensorNotificationSwitch = this.getView().findViewById(2131362411);
        this.wifiNotificationSwitch = this.getView().findViewById(2131362767);
        this.cameraSwitch = this.getView().findViewById(2131362006);
        this.microphoneSwitch = this.getView().findViewById(2131362343);
        this.installSwitch = this.getView().findViewById(2131362245);
        this.displaySwitch = this.getView().findViewById(2131362120);
        this.phoneCallSwitch = this.getView().findViewById(2131362483);
        this.wifiSwitch = this.getView().findViewById(2131362764);
        this.locationSwitch = this.getView().findViewById(2131362293);
        this.startDateText = this.getView().findViewById(2131362052);
        this.uuidText = this.getView().findViewById(2131362053);
        this.syncStatusText = this.getView().findViewById(2131362055);
        this.lastScanText = this.getView().findViewById(2131362266);
        this.lastWebUpdateText = this.getView().findViewById(2131362268);

        this.deviceProtectionSwitch = this.getView()
                .findViewById(2131362099);

        this.webProtectionSwitch = this.getView().findViewById(2131362285);
        this.vpnWebSwitch = this.getView().findViewById(2131362105);
        TaggedDispatcher taggedDispatcher = TaggedDispatcher.getInstance();

        // Starts the subscription check, handing it a ResultConsumer built with 7 and this
        // fragment to receive the result.
        taggedDispatcher.checkSubscription(this.getContext(), new ResultConsumer(7, this));
        this.trackingSwitch = this.getView().findViewById(2131361808);
        this.crashlyticsSwitch = this.getView().findViewById(2131362068);
        this.resetButton = this.getView().findViewById(2131362032);
        Button syncBtn = this.getView().findViewById(2131362059);

        this.syncButton = syncBtn;
        // The sync button is made visible on every resume, undoing the hide done when a sync
        // starts.
        syncBtn.setVisibility(View.VISIBLE);
        Button privacyButton = this.getView().findViewById(2131361812);
        Button helpButton = this.getView().findViewById(2131362502);
        this.recyclerView = this.getView().findViewById(2131362258);
        RecyclerView recycler2 = this.getView().findViewById(2131362634);
        this.appList = recycler2;
        this.frameOne = this.getView().findViewById(2131362699);
        this.frameTwo = this.getView().findViewById(2131362576);
        this.frameThree = this.getView().findViewById(2131362438);
        // Must be assigned before the preference reads below, several of which go through
        // prefsWrapper.prefs.
        ReportPrefs reportPrefs = new ReportPrefs(this.getContext(), 0);

        this.prefsWrapper = reportPrefs;

        // Defaults differ per key: most read true when unset, while serviceOn, location and VPN
        // web read false. Apart from crashlytics, these reads only ever switch a control on and
        // never off.
        if (this.prefs.getBoolean("app.traced.config.sensorNotification_enabled", true)) {
            this.sensorNotificationSwitch.setChecked(true);
        }
        if (this.prefs.getBoolean("app.traced.config.wifiNotification_enabled", true)) {
            this.wifiNotificationSwitch.setChecked(true);
        }
        if (this.prefs.getBoolean("app.traced.serviceOn", false)) {
            this.serviceSwitch.setChecked(true);
            this.serviceSwitch.setText(2132018056);
        }
        if (this.prefs.getBoolean("app.traced.config.camera_enabled", true)) {
            this.cameraSwitch.setChecked(true);
            // Camera or microphone being on also makes the sensor notification switch visible.
            this.sensorNotificationSwitch.setVisibility(View.VISIBLE);
        }
        if (this.prefs.getBoolean("app.traced.config.microphone_enabled", true)) {
            this.microphoneSwitch.setChecked(true);
            this.sensorNotificationSwitch.setVisibility(View.VISIBLE);
        }
        if (this.prefs.getBoolean("app.traced.config.install_enabled", true)) {
            this.installSwitch.setChecked(true);
        }
        if (this.prefs.getBoolean("app.traced.config.display_enabled", true)) {
            this.displaySwitch.setChecked(true);
        }
        if (this.prefs.getBoolean("app.traced.config.phonecall_enabled", true)) {
            this.phoneCallSwitch.setChecked(true);
        }

        if (this.prefsWrapper.prefs.getBoolean("app.traced.config.deviceprotection_enabled", true)) {
            this.deviceProtectionSwitch.setChecked(true);
        }

        if (this.prefs.getBoolean("app.traced.config.location_enabled", false)) {
            this.locationSwitch.setChecked(true);
        }
        if (this.prefs.getBoolean("app.traced.config.wifi_enabled", true)) {
            this.wifiSwitch.setChecked(true);
        }
        android.content.SharedPreferences reportPrefs2 = this.prefsWrapper.prefs;
        // Crashlytics is set to the stored value either way, read from the wrapper's preferences,
        // with true as the default.
        this.crashlyticsSwitch.setChecked(reportPrefs2.getBoolean("app.traced.config.crashlytics", true));

        if (this.prefs.getBoolean("app.traced.config.webprotection_enabled", true)) {
            this.webProtectionSwitch.setChecked(true);
        }

        String vpnKey = ProtectionFeature.VPN_WEB.getSharedPrefsKey();
        if (this.prefs.getBoolean(vpnKey, false)) {
            this.vpnWebSwitch.setChecked(true);
        }
        // Listeners are attached only after the saved states are applied, so on the first resume,
        // when no listener is set yet, those setChecked calls don't pass through onCheckedChanged.
        this.sensorNotificationSwitch.setOnCheckedChangeListener(this);
        this.wifiNotificationSwitch.setOnCheckedChangeListener(this);
        this.serviceSwitch.setOnCheckedChangeListener(this);
        this.cameraSwitch.setOnCheckedChangeListener(this);
        this.microphoneSwitch.setOnCheckedChangeListener(this);
        this.installSwitch.setOnCheckedChangeListener(this);
        this.displaySwitch.setOnCheckedChangeListener(this);

        this.phoneCallSwitch.setOnCheckedChangeListener(this);
        this.locationSwitch.setOnCheckedChangeListener(this);
        this.wifiSwitch.setOnCheckedChangeListener(this);
        this.trackingSwitch.setOnCheckedChangeListener(this);
        this.crashlyticsSwitch.setOnCheckedChangeListener(this);
        this.resetButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        this.syncButton.setOnClickListener(this);

        this.deviceProtectionSwitch.setOnCheckedChangeListener(this);

        this.webProtectionSwitch.setOnCheckedChangeListener(this);
        this.vpnWebSwitch.setOnCheckedChangeListener(this);
        // Controlled devices fill the start-date, UUID and sync status texts and hide the three
        // frames and the tracking switch; other devices hide the controller frame instead.
        if (this.prefs.getBoolean("app.traced.controlled", false)) {
            refreshStatusTexts();
            this.frameOne.setVisibility(View.GONE);
            this.frameTwo.setVisibility(View.GONE);
            this.frameThree.setVisibility(View.GONE);
            this.trackingSwitch.setVisibility(View.GONE);
        } else {
            this.frameController.setVisibility(View.GONE);
        }
        // Creates the shared MultiFactory with 15 if none exists yet, leaving an existing one in
        // place.
        if (MultiFactory.sourceFactory == null) {
            MultiFactory.sourceFactory = new MultiFactory(15);
        }

        Context applicationContext = this.getContext();

        android.content.SharedPreferences reportPrefs3 = applicationContext.getSharedPreferences("app.traced",
                0);
        String dateString = reportPrefs3.getString("app.traced.reports.lastAppScanned",
                applicationContext.getString(2132018041));
        String unknownVersionMessage = this.getContext().getString(2132018041);
        // The string resource serves as both the default and a marker. When the stored value
        // equals it, nothing was saved and the string is shown as it is; otherwise the stored date
        // is converted with DateUtils.toUkDate.
        boolean hasDateValue = !dateString.equals(unknownVersionMessage);

        if (hasDateValue) {
            String dateString2 = DateUtils.toUkDate(dateString);

            this.lastScanText.setText(dateString2);
        } else {
            this.lastScanText.setText(dateString);
        }
        WebProtectionHelper.getBrowserInstance();

        Context browserContext = this.getContext();

        String lastWebDefUpdatePref = browserContext.getSharedPreferences("app.traced",
                0)
                .getString("app.traced.reports.lastWebDefUpdate",
                        browserContext.getString(2132018043));

        String unknownVersionMessageWeb = this.getContext().getString(2132018043);
        // Same marker test as the last-scan date, using the web definition key and its own default
        // string.
        boolean hasWebDate = !lastWebDefUpdatePref.equals(unknownVersionMessageWeb);

        // lastWebUpdateText shows the web definition date.
        if (hasWebDate) {
            String webDateFormatted = DateUtils.toUkDate(lastWebDefUpdatePref);

            this.lastWebUpdateText.setText(webDateFormatted);
        } else {
            this.lastWebUpdateText.setText(lastWebDefUpdatePref);
        }
        // Called here and again at the end of onResume; each call resets the scan button's
        // listener and visibility.
        this.updateScanButton();
        this.prefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
        Context ctx2 = this.getContext();

        // The rest of the setup needs a Context. Without one, both the integrity check and the app
        // list are skipped.
        if (ctx2 != null) {
            bridge.TaggedDispatcher integrityChecker = new bridge.TaggedDispatcher(ctx2);
            DispatchConsumer dispatchConsumer = new DispatchConsumer(4,
                    this,
                    ctx2);

            // The device-protection flag is read from the ReportPrefs held by the integrity
            // checker. Only when it is true does checkDeviceIntegrity run, with a
            // ResultConsumer(2) that wraps a DispatchConsumer(4).
            android.content.SharedPreferences prefs = ((ReportPrefs) integrityChecker.obj).prefs;
            boolean deviceProtectionEnabled = prefs.getBoolean("app.traced.config.deviceprotection_enabled",
                    true);
            if (deviceProtectionEnabled) {
                integrityChecker.checkDeviceIntegrity(ctx2, new ResultConsumer(2, dispatchConsumer));
            }

            AppDatabaseHelper dbHelper2 = this.databaseHelper;

            // Query APPS for the helper's full column list, keeping only rows whose
            // USERACKNOWLEDGEDFLAG is 1.
            android.database.sqlite.SQLiteDatabase db = dbHelper2.getReadableDatabase();
            String tableName = "APPS";
            String[] columns = dbHelper2.allAppColumns;
            String selection = "USERACKNOWLEDGEDFLAG=1";

            // Each matching row becomes an app object through cursorToApp. No rows gives an empty
            // list, which is still wrapped in a present Optional.
            Cursor cursor = db.query(tableName, columns, selection, null, null, null, null);

            ArrayList acknowledgedApps = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    acknowledgedApps.add(AppDatabaseHelper.cursorToApp(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            Optional appListOptional = Optional.of(acknowledgedApps);

            // The list adapter gets the Context, the apps and a ScanEnvironment built with 9 and
            // this fragment.
            EventListAdapter eventListAdapter = new EventListAdapter(ctx2,
                    appListOptional,
                    new ScanEnvironment(9, this));

            appList.setAdapter(eventListAdapter);
            appList.setLayoutManager(new LinearLayoutManager(ctx2));
        }
        this.updateScanButton();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A fresh BuilderNode(4) on each start; onCheckedChanged replaces it again when the
        // service is turned on.
        BuilderNode builderNode = new BuilderNode(4);
        this.serviceHelper = builderNode;
    }

    /**
     * Fills the controlled-device texts: start date, anonymous UUID and last sync time. Each part
     * is guarded on its own so one failure doesn't stop the others.
     */
    public final void refreshStatusTexts() {
        this.syncButton.setVisibility(View.VISIBLE);
        try {
            String label = this.getString(2132018029);
            SharedPreferences reportPrefs = this.prefsWrapper.prefs;
            String startDate = "0";

            // getString throws ClassCastException when the key holds a long, so the catch reads
            // the long and turns it into its decimal string.
            try {
                startDate = reportPrefs.getString("app.traced.controlled.startDate",
                        "0");
            } catch (Exception e) {
                // the value may have been stored as a long
                long startLong = reportPrefs.getLong("app.traced.controlled.startDate",
                        0L);
                startDate = Long.valueOf(startLong).toString();
            }
            // The stored value, '0' when unset, goes through toLocalIsoString and then toUkDate,
            // and is appended right after the label with no separator.
            String formattedDate = DateUtils.toUkDate(DateUtils.toLocalIsoString(startDate));

            StringBuilder sb = new StringBuilder();
            sb.append(label);
            sb.append(formattedDate);

            TextView tv = this.startDateText;

            tv.setVisibility(View.VISIBLE);
            tv.setText(sb.toString());
        } catch (Exception e) {
            // A failure in the start-date part is swallowed, and the text keeps its previous
            // content and visibility.
            e.toString();
        }

        try {
            // The UUID is read from the application context's 'app.traced' preferences, defaulting
            // to 'unknown'. If anything throws, a fallback string is shown instead.
            Context appCtx = this.getContext().getApplicationContext();
            android.content.SharedPreferences prefs = appCtx.getSharedPreferences("app.traced",
                    0);
            String uuid = prefs.getString("app.traced.anonymousuuid",
                    "unknown");
            StringBuilder sb = new StringBuilder();
            sb.append(this.getString(2132017378));
            sb.append(" ");
            sb.append(uuid);
            this.uuidText.setText(sb.toString());
        } catch (Exception e) {
            this.uuidText.setText(this.getString(2132017379));
        }
        String syncLabel = this.getString(2132018030);
        SharedPreferences syncPrefs = this.prefsWrapper.prefs;
        String lastSync = "0";

        // Same string-or-long read as the start date, using the wrapper's lastSync key.
        try {
            lastSync = syncPrefs.getString("app.traced.controlled.lastSync",
                    "0");
        } catch (Exception e) {
            long syncLong = syncPrefs.getLong("app.traced.controlled.lastSync",
                    0L);
            lastSync = Long.valueOf(syncLong).toString();
        }
        String lastSyncLocal = DateUtils.toLocalIsoString(lastSync);
        try {
            // Parses the local ISO string with isoOffsetFormat and reformats it with
            // dayOfWeekTimeFormat. On failure the error is logged and the unparsed ISO string is
            // kept.
            Date d = DateUtils.isoOffsetFormat.parse(lastSyncLocal);
            String formatted = DateUtils.dayOfWeekTimeFormat.format(d);
            lastSyncLocal = formatted;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The label and the time are joined by KeyFormatter.concat before being shown.
        String statusText = KeyFormatter.concat(syncLabel, lastSyncLocal);
        TextView statusTv = this.syncStatusText;
        statusTv.setVisibility(View.VISIBLE);
        statusTv.setText(statusText);
    }

    /**
     * Gives the scan button a new ActionClickListener(6) on each call, and shows the button only
     * when TaggedDispatcher.hasPurchaseToken is true for this Context. It needs the view to exist
     * already.
     */
    public final void updateScanButton() {
        Button scanBtn = this.getView()
                .findViewById(2131362307);

        scanBtn.setOnClickListener(new ActionClickListener(6, this));

        TaggedDispatcher.getInstance();

        Context currentContext = this.getContext();

        boolean hasPurchaseToken = TaggedDispatcher.hasPurchaseToken(currentContext);

        if (hasPurchaseToken) {
            scanBtn.setVisibility(View.VISIBLE);
        } else {
            scanBtn.setVisibility(View.GONE);
        }
    }
}
