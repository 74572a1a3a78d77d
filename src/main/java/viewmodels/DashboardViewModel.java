/*
 * Holds the dashboard's observable state: six summary widgets and risk counters read from the
 * "app.traced" shared preferences, plus Room-backed counts over the event table. The Room-backed
 * counts update themselves when that table changes. The constructor seeds everything once. refresh
 * re-reads the preferences and changes the widget objects in place, so refreshWidgets must follow
 * for observers to see those changes. refreshSetup re-checks the web setup and VPN state, and
 * isWebProtectionReady supplies the web widget's 0-or-1 alert value.
 */
package viewmodels;

import app.traced.alert.AlertNumeratorProvider;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.traced.core.FeatureSettings;
import app.traced.core.ProtectionFeature;
import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;
import app.traced.model.DashboardWidget;
import app.traced.model.event.EventType;
import app.traced.model.vpn.VPNState;

import app.parsing.EnumConverters;
import app.parsing.EventCountQuery;

import app.traced.device.WebProtectionHelper;

import androidx.lifecycle.LiveData;

import animation.DatabaseQueryFunction;

import db.VpnStateChecker;

public class DashboardViewModel extends AndroidViewModel {
	/**
	 * Each widget carries an alert numerator, an indicator numerator and a risk rating. The
	 * constructor creates one object per widget, and later updates change that same object.
	 */
	public final MutableLiveData<DashboardWidget> appsWidget;
	public final MutableLiveData<DashboardWidget> webWidget;
	public final MutableLiveData<DashboardWidget> eventsWidget;
	public final MutableLiveData<DashboardWidget> wifiWidget;
	public final MutableLiveData<DashboardWidget> deviceWidget;
	public final MutableLiveData<DashboardWidget> policyWidget;
	/**
	 * Stays null until updateLastUpdated posts the current time in milliseconds.
	 */
	public final MutableLiveData<Long> lastUpdated;
	/**
	 * Event-risk counters start at 0, and only refresh fills them from the *_numerator_events
	 * preference keys.
	 */
	public final MutableLiveData<Integer> alertCount;
	public final MutableLiveData<Integer> mediumRiskCount;
	public final MutableLiveData<Integer> lowRiskCount;
	public final MutableLiveData<Integer> infoRiskCount;
	public final MutableLiveData<Boolean> scanCompleted;
	public final MutableLiveData<Integer> linksScanned;
	public final MutableLiveData<Integer> linksScannedHighRisk;
	public final MutableLiveData<Boolean> vpnActive;
	public final MutableLiveData<Boolean> webSetupDismissed;
	// Read by the dashboard's unused-app-restrictions check (TypedHolder kind 11); starts false.
	public final MutableLiveData<Boolean> enabledState;

	// Live query trackers on the event table.
	public final LiveData<Integer> networksScanned;
	/**
	 * Alias of wifiEvents, not a separate query.
	 */
	public final LiveData<Integer> networksScannedHighRisk;
	public final LiveData<Integer> wifiEvents;
	public final LiveData<Integer> allEvents;
	public final LiveData<Integer> appScanEvents;
	public final LiveData<Integer> appScanAlerts;
	public final LiveData<Integer> appScanIndicators;

	/**
	 * Must run on the main thread because setValue is used. Every preference read defaults to 0 or
	 * false when its key is missing, so with no stored reports every widget shows zeros.
	 */
	public DashboardViewModel(Application application) {
		super(application);
		this.appsWidget = new MutableLiveData<>();
		this.webWidget = new MutableLiveData<>();
		this.eventsWidget = new MutableLiveData<>();
		this.wifiWidget = new MutableLiveData<>();
		this.deviceWidget = new MutableLiveData<>();
		this.policyWidget = new MutableLiveData<>();
		this.lastUpdated = new MutableLiveData<>();
		this.alertCount = new MutableLiveData<>(0);
		this.mediumRiskCount = new MutableLiveData<>(0);
		this.lowRiskCount = new MutableLiveData<>(0);
		this.infoRiskCount = new MutableLiveData<>(0);
		this.scanCompleted = new MutableLiveData<>(false);
		this.webSetupDismissed = new MutableLiveData<>(false);
		this.vpnActive = new MutableLiveData<>(false);
		this.enabledState = new MutableLiveData<Boolean>(false);
		SharedPreferences prefs = application.getApplicationContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE);
		// Both handles open the same "app.traced" file; prefTotal is used only for the
		// policy-document keys.
		SharedPreferences prefTotal = application.getApplicationContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE);
		// Unlike every other alert numerator here, the apps value comes from
		// AlertNumeratorProvider instead of a stored preference.
		int appsAlerts = AlertNumeratorProvider.countAlerts(application.getApplicationContext());
		int appsIndicators = prefs.getInt("app.traced.reports.indicator_numerator_apps", 0);
		int appsRisks = prefs.getInt("app.traced.reports.risk_rating_apps", 0);
		appsWidget.setValue(new DashboardWidget("Apps", appsAlerts, appsIndicators, appsRisks));
		// The web widget has no stored counts: its alert slot holds 1 when isWebProtectionReady
		// returns true and 0 otherwise, and its other two slots are 0.
		webWidget.setValue(new DashboardWidget("Web", isWebProtectionReady(application.getApplicationContext()) ? 1 : 0, 0, 0));
		int eventAlerts = prefs.getInt("app.traced.reports.alert_numerator_events", 0);
		int eventIndicators = prefs.getInt("app.traced.reports.indicator_numerator_events", 0);
		int eventRisks = prefs.getInt("app.traced.reports.risk_rating_events", 0);
		eventsWidget.setValue(new DashboardWidget("Events", eventAlerts, eventIndicators, eventRisks));
		int deviceAlerts = prefs.getInt("app.traced.reports.alert_numerator_device", 0);
		int deviceIndicators = prefs.getInt("app.traced.reports.indicator_numerator_device", 0);
		int deviceRisks = prefs.getInt("app.traced.reports.risk_rating_device", 0);
		deviceWidget.setValue(new DashboardWidget("System", deviceAlerts, deviceIndicators, deviceRisks));
		int wifiAlerts = prefs.getInt("app.traced.reports.alert_numerator_wifi", 0);
		int wifiIndicators = prefs.getInt("app.traced.reports.indicator_numerator_wifi", 0);
		int wifiRisks = prefs.getInt("app.traced.reports.risk_rating_wifi", 0);
		wifiWidget.setValue(new DashboardWidget("WiFi", wifiAlerts, wifiIndicators, wifiRisks));
		int policyAlerts = prefTotal.getInt("app.traced.reports.alert_numerator_policy_documents", 0);
		int policyIndicators = prefTotal.getInt("app.traced.reports.indicator_numerator_policy_documents", 0);
		// Policy documents have no risk-rating key read, so that slot is fixed at 0.
		policyWidget.setValue(new DashboardWidget("Policy Documents", policyAlerts, policyIndicators, 0));

		// Room database for the live queries
		AppDatabase db = AppDatabase.getInstance(application.getApplicationContext());

		// Read link scan counters & high-risk count persisted to SharedPreferences
		int scanned = prefs.getInt("app.traced.links_scanned.count", 0);
		// Link counters are snapshots from preferences, unlike the query-backed counts below, so
		// they change only when refresh reposts them.
		this.linksScanned = new MutableLiveData<>(scanned);
		int highRisk = prefs.getInt("app.traced.links_scanned_high_risk.count", 0);
		this.linksScannedHighRisk = new MutableLiveData<>(highRisk);
		EnumConverters wifiDao = db.getBlockedUrlDao();
		EventType eventType = EventType.WIFI;
		// Room re-runs the query whenever the "event" table is invalidated while the LiveData is
		// observed; false means the query does not run inside a transaction.
		this.wifiEvents = ((AppDatabase_Impl) wifiDao.database).getInvalidationTracker().createLiveData(new String[]{"event"}, false, new EventCountQuery(wifiDao, eventType, 2));
		// The Wi-Fi widget shows the networks checked (every WIFI event) and the high-risk ones.
		this.networksScanned = ((AppDatabase_Impl) wifiDao.database).getInvalidationTracker().createLiveData(new String[]{"event"}, false, new EventCountQuery(wifiDao, eventType, 0));
		this.networksScannedHighRisk = this.wifiEvents;

		// This count comes from a DatabaseQueryFunction rather than an EventCountQuery, and the
		// raw LiveData cast lets it fit the LiveData<Integer> field.
		this.allEvents = (LiveData) ((AppDatabase_Impl) db.getBlockedUrlDao().database).getInvalidationTracker().createLiveData(new String[]{"event"}, false, new DatabaseQueryFunction(11));
		EnumConverters appScanDao = db.getBlockedUrlDao();
		EventType appScanType = EventType.APPSCAN;
		this.appScanEvents = ((AppDatabase_Impl) appScanDao.database).getInvalidationTracker().createLiveData(new String[]{"event"}, false, new EventCountQuery(appScanDao, appScanType, 0));

		EnumConverters alertsDao = db.getBlockedUrlDao();
		// The three app-scan queries differ only in EventCountQuery's last argument: 0, 2 and 1
		// for events, alerts and indicators.
		this.appScanAlerts = ((AppDatabase_Impl) alertsDao.database).getInvalidationTracker().createLiveData(new String[]{"event"}, false, new EventCountQuery(alertsDao, appScanType, 2));
		EnumConverters indicatorsDao = db.getBlockedUrlDao();
		this.appScanIndicators = ((AppDatabase_Impl) indicatorsDao.database).getInvalidationTracker().createLiveData(new String[]{"event"}, false, new EventCountQuery(indicatorsDao, appScanType, 1));

		// Read last; an absent key gives false.
		scanCompleted.setValue(prefs.getBoolean("app.traced.scancompleted", false));
	}

	/**
	 * Returns true when web protection is enabled while its setup is neither dismissed nor the
	 * app the default browser. Otherwise returns true only when VPN web protection is enabled,
	 * the VPN is not enabled and the API level is 29 or higher.
	 */
	public static boolean isWebProtectionReady(Context context) {
		WebProtectionHelper.getLinkInstance();
		boolean webActive = WebProtectionHelper.isWebProtectionEnabled(context);
		WebProtectionHelper.getLinkInstance();
		boolean dismissed = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getBoolean("app.traced.setup.web.dismissed", false);
		WebProtectionHelper.getBrowserInstance();
		boolean isDefault = WebProtectionHelper.isDefaultBrowser(context);

		if (!webActive || dismissed || isDefault) {
			boolean vpnRunning;
			boolean vpnWebEnabled;
			int apiLevel;
			try {
				vpnRunning      = VpnStateChecker.getInstance().getVpnState(context) == VPNState.ENABLED;
				WebProtectionHelper.getLinkInstance();
				vpnWebEnabled   = FeatureSettings.getInstance().isFeatureEnabled(context, ProtectionFeature.VPN_WEB);
				apiLevel        = Build.VERSION.SDK_INT;
			} catch (Exception e) {
				// Any exception from the VPN state lookup or the feature check counts as not ready
				// instead of propagating.
				e.toString();
				return false;
			}
			// Example: on API 30 with the VPN web feature on and the VPN not ENABLED, the result
			// is true; if the VPN is running, the result is false.
			if (apiLevel < 29 || !vpnWebEnabled || vpnRunning) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reloads the widget values and counters from the shared preferences.
	 */
	public final void refresh(Context context) {
		if (context == null) return;
		SharedPreferences prefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);

		// These setters change the widget objects the constructor stored without notifying
		// observers; call refreshWidgets afterwards to publish them.
		appsWidget.getValue().setAlertNumerator(AlertNumeratorProvider.countAlerts(context));
		appsWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_apps", 0));
		appsWidget.getValue().setRiskRating(prefs.getInt("app.traced.reports.risk_rating_apps", 0));
		webWidget.getValue().setAlertNumerator(isWebProtectionReady(context) ? 1 : 0);

		eventsWidget.getValue().setAlertNumerator(prefs.getInt("app.traced.reports.alert_numerator_events", 0));
		eventsWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_events", 0));
		eventsWidget.getValue().setRiskRating(prefs.getInt("app.traced.reports.risk_rating_events", 0));
		// The counters are posted, but scanCompleted below uses setValue, so this method must
		// itself run on the main thread.
		alertCount.postValue(prefs.getInt("app.traced.reports.alert_numerator_events", 0));
		mediumRiskCount.postValue(prefs.getInt("app.traced.reports.medium_risk_numerator_events", 0));
		lowRiskCount.postValue(prefs.getInt("app.traced.reports.low_risk_numerator_events", 0));
		infoRiskCount.postValue(prefs.getInt("app.traced.reports.info_risk_numerator_events", 0));

		wifiWidget.getValue().setAlertNumerator(prefs.getInt("app.traced.reports.alert_numerator_wifi", 0));
		wifiWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_wifi", 0));
		wifiWidget.getValue().setRiskRating(prefs.getInt("app.traced.reports.risk_rating_wifi", 0));

		deviceWidget.getValue().setAlertNumerator(prefs.getInt("app.traced.reports.alert_numerator_device", 0));
		deviceWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_device", 0));
		deviceWidget.getValue().setRiskRating(prefs.getInt("app.traced.reports.risk_rating_device", 0));

		scanCompleted.setValue(prefs.getBoolean("app.traced.scancompleted", false));
		linksScanned.postValue(prefs.getInt("app.traced.links_scanned.count", 0));
		linksScannedHighRisk.postValue(prefs.getInt("app.traced.links_scanned_high_risk.count", 0));

		// The policy risk rating is not re-read, which matches the fixed 0 set in the constructor.
		policyWidget.getValue().setAlertNumerator(prefs.getInt("app.traced.reports.alert_numerator_policy_documents", 0));
		policyWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_policy_documents", 0));
	}

	/**
	 * Republishes each widget's current value, so observers redraw after a setter changed it.
	 */
	public final void refreshWidgets() {
		// Posting the same instance still counts as a new value in LiveData, so observers fire
		// even though the object is unchanged.
		appsWidget.postValue(appsWidget.getValue());
		webWidget.postValue(webWidget.getValue());
		eventsWidget.postValue(eventsWidget.getValue());
		wifiWidget.postValue(wifiWidget.getValue());
		deviceWidget.postValue(deviceWidget.getValue());
		policyWidget.postValue(policyWidget.getValue());
	}

	/**
	 * Re-reads the web setup state (dismissed flag, VPN running) and the web widget's readiness.
	 */
	public final void refreshSetup(Context context) {
		if (context == null) return;
		webSetupDismissed.postValue(context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getBoolean("app.traced.setup.web.dismissed", false));
		vpnActive.postValue(VpnStateChecker.getInstance().getVpnState(context) == VPNState.ENABLED);
		// Skips the web widget when it holds no value. Otherwise its 0-or-1 readiness is
		// recomputed and reposted so observers redraw.
		if (webWidget.getValue() != null) {
			webWidget.getValue().setAlertNumerator(isWebProtectionReady(context) ? 1 : 0);
			webWidget.postValue(webWidget.getValue());
		}
	}

	/**
	 * postValue lets this be called from any thread.
	 */
	public final void updateLastUpdated() {
		long milis = System.currentTimeMillis();
		lastUpdated.postValue(milis);
	}
}
