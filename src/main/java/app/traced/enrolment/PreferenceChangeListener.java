/*
 * Routes SharedPreferences changes to the background service or to one of several screens, chosen
 * by the kind value given at construction. Each branch casts target to the class it expects and
 * filters on the changed key. It then either calls a refresh method on the target or copies the
 * stored integer into a view-model widget and writes the widget back so observers redraw. Report
 * keys come in families per area (apps, events, device, wifi), and each fragment handles only its
 * own family. Keys under "app.traced.device." instead request a device integrity check, gated on
 * the device protection setting.
 */
package app.traced.enrolment;

import app.traced.alert.AlertNumeratorProvider;

import amplify.ReportPrefs;
import amplify.ResultConsumer;

import app.dashboard.DetailFragment;
import app.dashboard.WifiWidgetFragment;
import app.dashboard.StatsFragment;
import app.dashboard.SummaryFragment;

import bridge.TaggedDispatcher;

import app.traced.events.DispatchConsumer;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;

import app.traced.model.DashboardWidget;
import app.traced.services.ListenerService;
import app.traced.ui.MainActivity;
import app.traced.ui.fragments.DashboardFragment;
import app.traced.ui.fragments.DeviceFragment;
import app.traced.ui.fragments.SettingsFragment;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Selects the branch and therefore the class that target is cast to: 0 ListenerService, 1
     * MainActivity, 2 DashboardFragment, 3 DeviceFragment, 4 SettingsFragment, 5 StatsFragment, 6
     * DetailFragment, 7 SummaryFragment, and any other value WifiWidgetFragment.
     */
    public final int kind;
    /**
     * Typed as ComponentCallbacks because the service, the activity and the fragments all
     * implement it. A kind that does not match the target's real class fails with
     * ClassCastException on the first change.
     */
    public final ComponentCallbacks target;

    public PreferenceChangeListener(ComponentCallbacks componentCallbacks, int i) {
        this.kind = i;
        this.target = componentCallbacks;
    }

    /**
     * Runs for every key written to the preferences this listener is registered on, so each branch
     * filters on the key before doing any work.
     */
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Both indices are codes that mean something only inside one branch. widgetIndex stays -1
        // for an unmatched key, so none of the inner cases run. The starting value of eventsIndex
        // is always overwritten, because the events switch has a default.
        int eventsIndex = 4;
        int widgetIndex = -1;
        switch (this.kind) {
            case 0:
                // The service handles its own keys in a static method that is given the instance.
                ListenerService.onPreferenceChanged((ListenerService)(ListenerService)this.target, key);
                return;
            case 1:
                // The activity reacts only to alert and indicator counts and to partner branding
                // keys; every other key is ignored.
                MainActivity activity = (MainActivity)this.target;
                final int i = MainActivity.defaultMode;
                activity.getClass();
                // These are prefix tests. Any alert_numerator key refreshes the badges whatever
                // its area suffix, but of the indicator keys only the events one does.
                if (key.startsWith("app.traced.reports.alert_numerator") || key.startsWith("app.traced.reports.indicator_numerator_events")) {
                    activity.updateAlertBadges();
                }
                if ("app.traced.sub.purchase.token".equals(key) || "app.traced.config.partner_light_logo_url".equals(key)) {
                    activity.loadPartnerLogo();
                }
                return;
            case 2:
                DashboardFragment fragment = (DashboardFragment)this.target;
                if ("app.traced.serviceOn".equals(key)) {
                    fragment.updateStatus();
                }
                // ScanTask writes false to this key when a full scan starts. The stored boolean,
                // which defaults to false if absent, goes into the view model before updateStatus
                // runs.
                if ("app.traced.scancompleted".equals(key)) {
                    fragment.viewModel.scanCompleted.setValue(sharedPreferences.getBoolean(key, false))
                    ;
                    fragment.updateStatus();
                }
                // A change to the subscription token redraws both the security cards and the
                // battery card.
                if ("app.traced.sub.purchase.token".equals(key)) {
                    fragment.updateSecurityFragments();
                    fragment.updateBatteryFragment();
                }
                // Only the two setup keys get past this test. For them, setup state is refreshed
                // from the fragment's context, and then the security cards and status are redrawn.
                if (!"app.traced.setup.web.dismissed".equals(key) && !"app.traced.setup.vpn.started".equals(key)) {
                    return;
                }
                fragment.viewModel.refreshSetup(fragment.getContext());
                fragment.updateSecurityFragments();
                fragment.updateStatus();
                return;
            case 3:
                DeviceFragment deviceFragment = (DeviceFragment)this.target;
                // Any key under the device prefix requests a fresh integrity check. The fragment's
                // context is null once the fragment is detached, and in that case the change is
                // ignored.
                if (key.startsWith("app.traced.device.")) {
                    final Context context = deviceFragment.getContext();
                    if (context != null) {
                        final TaggedDispatcher deviceDispatcher = new TaggedDispatcher(context.getApplicationContext());
                        Context fragmentContext = deviceFragment.getContext();
                        // The fragment-bound consumer is wrapped in ResultConsumer(1, ...) before
                        // it is handed to checkDeviceIntegrity.
                        ResultConsumer refreshConsumer = new ResultConsumer(6, deviceFragment);
                        // Only dispatch while device protection is enabled
                        if (((ReportPrefs) deviceDispatcher.obj).prefs.getBoolean("app.traced.config.deviceprotection_enabled", true)) {
                            deviceDispatcher.checkDeviceIntegrity(fragmentContext, new ResultConsumer(1, refreshConsumer));
                        }
                    }
                }
                return;
            case 4:
                SettingsFragment settingsFragment = (SettingsFragment)this.target;
                Context settingsContext = settingsFragment.getContext();
                // Follows the same flow as kind 3, with two differences: the dispatcher is built
                // from the fragment's own context rather than its application context, and the
                // result goes through DispatchConsumer(4, ...) wrapped in ResultConsumer(2, ...).
                if (settingsContext != null && key.startsWith("app.traced.device.")) {
                    final TaggedDispatcher settingsDispatcher = new TaggedDispatcher(settingsContext);
                    DispatchConsumer settingsConsumer = new DispatchConsumer(4, settingsFragment, settingsContext);
                    // The protection flag defaults to true, so the check still runs when the
                    // preference is missing.
                    if (((ReportPrefs) settingsDispatcher.obj).prefs.getBoolean("app.traced.config.deviceprotection_enabled", true)) {
                        settingsDispatcher.checkDeviceIntegrity(settingsContext, new ResultConsumer(2, settingsConsumer));
                    }
                }
                return;
            case 5:
                StatsFragment statsFragment = (StatsFragment)this.target;
                // Only the three apps keys map to a widget field; any other key leaves widgetIndex
                // at -1.
                switch (key) {
                    case "app.traced.reports.indicator_numerator_apps":
                        widgetIndex = 0;
                        break;
                    case "app.traced.reports.alert_numerator_apps":
                        widgetIndex = 1;
                        break;
                    case "app.traced.reports.risk_rating_apps":
                        widgetIndex = 2;
                        break;
                }
                // An indicator update only republishes the widget, while alert and risk updates
                // also call refreshWidgets. The same split holds in the events, device and wifi
                // branches.
                switch (widgetIndex) {
                    case 0:
                        ((DashboardWidget)statsFragment.viewModel.appsWidget.getValue()).setIndicatorNumerator(statsFragment.prefs.getInt(key, 0));
                        statsFragment.viewModel.appsWidget.setValue((DashboardWidget)statsFragment.viewModel.appsWidget.getValue());
                        break;
                    case 1:
                        DashboardWidget appsAlertWidget = (DashboardWidget)statsFragment.viewModel.appsWidget.getValue();
                        AlertNumeratorProvider provider = AlertNumeratorProvider.getInstance();
                        Context statsContext = statsFragment.getContext();
                        provider.getClass();
                        // Unlike every other widget update, the apps alert count is recomputed by
                        // AlertNumeratorProvider.countAlerts from the context instead of being
                        // read from the changed preference.
                        appsAlertWidget.setAlertNumerator(AlertNumeratorProvider.countAlerts(statsContext));
                        statsFragment.viewModel.appsWidget.setValue((DashboardWidget)statsFragment.viewModel.appsWidget.getValue());
                        statsFragment.viewModel.refreshWidgets();
                        break;
                    case 2:
                        ((DashboardWidget)statsFragment.viewModel.appsWidget.getValue()).setRiskRating(statsFragment.prefs.getInt(key, 0));
                        statsFragment.viewModel.appsWidget.setValue((DashboardWidget)statsFragment.viewModel.appsWidget.getValue());
                        statsFragment.viewModel.refreshWidgets();
                        break;
                }
                return;
            case 6:
                DetailFragment detailFragment = (DetailFragment)this.target;
                // Six events keys are handled. The three risk-level counts each set only their own
                // LiveData, while indicator, risk rating and alert update eventsWidget.
                switch (key) {
                    case "app.traced.reports.info_risk_numerator_events":
                        eventsIndex = 4;
                        break;
                    case "app.traced.reports.alert_numerator_events":
                        eventsIndex = 0;
                        break;
                    case "app.traced.reports.risk_rating_events":
                        eventsIndex = 1;
                        break;
                    case "app.traced.reports.indicator_numerator_events":
                        eventsIndex = 2;
                        break;
                    case "app.traced.reports.low_risk_numerator_events":
                        eventsIndex = 3;
                        break;
                    case "app.traced.reports.medium_risk_numerator_events":
                        eventsIndex = 5;
                        break;
                    // An unknown key gets -1, which none of the cases below match.
                    default:
                        eventsIndex = -1;
                        break;
                }
                switch (eventsIndex) {
                    case 4:
                        detailFragment.viewModel.infoRiskCount.setValue(detailFragment.prefs.getInt(key, 0));
                        break;
                    case 5:
                        detailFragment.viewModel.mediumRiskCount.setValue(detailFragment.prefs.getInt(key, 0));
                        break;
                    case 3:
                        detailFragment.viewModel.lowRiskCount.setValue(detailFragment.prefs.getInt(key, 0));
                        break;
                    case 2:
                        ((DashboardWidget)detailFragment.viewModel.eventsWidget.getValue()).setIndicatorNumerator(detailFragment.prefs.getInt(key, 0));
                        detailFragment.viewModel.eventsWidget.setValue((DashboardWidget)detailFragment.viewModel.eventsWidget.getValue());
                        break;
                    case 1:
                        ((DashboardWidget)detailFragment.viewModel.eventsWidget.getValue()).setRiskRating(detailFragment.prefs.getInt(key, 0));
                        detailFragment.viewModel.eventsWidget.setValue((DashboardWidget)detailFragment.viewModel.eventsWidget.getValue());
                        detailFragment.viewModel.refreshWidgets();
                        break;
                    case 0:
                        ((DashboardWidget)detailFragment.viewModel.eventsWidget.getValue()).setAlertNumerator(detailFragment.prefs.getInt(key, 0));
                        detailFragment.viewModel.eventsWidget.setValue((DashboardWidget)detailFragment.viewModel.eventsWidget.getValue());
                        // An alert change also republishes alertCount with the same stored
                        // value.
                        detailFragment.viewModel.alertCount.setValue(detailFragment.prefs.getInt(key, 0));
                        detailFragment.viewModel.refreshWidgets();
                        break;
                }
                return;
            case 7:
                SummaryFragment summaryFragment = (SummaryFragment)this.target;
                // Device keys use their own numbering (alert 0, risk 1, indicator 2), which
                // differs from the apps and wifi branches.
                switch (key) {
                    case "app.traced.reports.indicator_numerator_device":
                        widgetIndex = 2;
                        break;
                    case "app.traced.reports.risk_rating_device":
                        widgetIndex = 1;
                        break;
                    case "app.traced.reports.alert_numerator_device":
                        widgetIndex = 0;
                        break;
                }
                switch (widgetIndex) {
                    case 2:
                        ((DashboardWidget)summaryFragment.viewModel.deviceWidget.getValue()).setIndicatorNumerator(summaryFragment.prefs.getInt(key, 0));
                        summaryFragment.viewModel.deviceWidget.setValue((DashboardWidget)summaryFragment.viewModel.deviceWidget.getValue());
                        break;
                    case 1:
                        ((DashboardWidget)summaryFragment.viewModel.deviceWidget.getValue()).setRiskRating(summaryFragment.prefs.getInt(key, 0));
                        summaryFragment.viewModel.deviceWidget.setValue((DashboardWidget)summaryFragment.viewModel.deviceWidget.getValue());
                        summaryFragment.viewModel.refreshWidgets();
                        break;
                    case 0:
                        ((DashboardWidget)summaryFragment.viewModel.deviceWidget.getValue()).setAlertNumerator(summaryFragment.prefs.getInt(key, 0));
                        summaryFragment.viewModel.deviceWidget.setValue((DashboardWidget)summaryFragment.viewModel.deviceWidget.getValue());
                        summaryFragment.viewModel.refreshWidgets();
                        break;
                }
                return;
            default:
                // Every kind not listed above lands here, so such a listener must target
                // WifiWidgetFragment.
                WifiWidgetFragment wifiFragment = (WifiWidgetFragment)this.target;
                // Wifi keys follow the apps numbering: indicator 0, alert 1, risk 2.
                switch (key) {
                    case "app.traced.reports.indicator_numerator_wifi":
                        widgetIndex = 0;
                        break;
                    case "app.traced.reports.alert_numerator_wifi":
                        widgetIndex = 1;
                        break;
                    case "app.traced.reports.risk_rating_wifi":
                        widgetIndex = 2;
                        break;
                }
                switch (widgetIndex) {
                    case 2:
                        ((DashboardWidget)wifiFragment.viewModel.wifiWidget.getValue()).setRiskRating(wifiFragment.prefs.getInt(key, 0));
                        wifiFragment.viewModel.wifiWidget.setValue((DashboardWidget)wifiFragment.viewModel.wifiWidget.getValue());
                        wifiFragment.viewModel.refreshWidgets();
                        break;
                    case 1:
                        ((DashboardWidget)wifiFragment.viewModel.wifiWidget.getValue()).setAlertNumerator(wifiFragment.prefs.getInt(key, 0));
                        wifiFragment.viewModel.wifiWidget.setValue((DashboardWidget)wifiFragment.viewModel.wifiWidget.getValue());
                        wifiFragment.viewModel.refreshWidgets();
                        break;
                    case 0:
                        ((DashboardWidget)wifiFragment.viewModel.wifiWidget.getValue()).setIndicatorNumerator(wifiFragment.prefs.getInt(key, 0));
                        wifiFragment.viewModel.wifiWidget.setValue((DashboardWidget)wifiFragment.viewModel.wifiWidget.getValue());
                        break;
                }
                return;
        }
    }
}
