package viewmodels;

import alerts.AlertNumeratorProvider;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.M_2;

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

import livedata.QueryLiveData;

import animation.DatabaseQueryFunction;

import vpnstate.VpnStateRepository;

/**
 * Dashboard state read from the "app.traced" preferences file, plus live counts over the event
 * table.
 */
public class DashboardViewModel extends AndroidViewModel {
	public final M_2<DashboardWidget> appsWidget;
	public final M_2<DashboardWidget> webWidget;
	public final M_2<DashboardWidget> eventsWidget;
	public final M_2<DashboardWidget> wifiWidget;
	public final M_2<DashboardWidget> deviceWidget;
	public final M_2<DashboardWidget> policyWidget;
	public final M_2<Long> lastUpdated;
	public final M_2<Integer> alertCount;
	public final M_2<Integer> mediumRiskCount;
	public final M_2<Integer> lowRiskCount;
	public final M_2<Integer> infoRiskCount;
	public final M_2<Boolean> scanCompleted;
	public final M_2<Integer> linksScanned;
	public final M_2<Integer> linksScannedHighRisk;
	public final M_2<Boolean> vpnActive;
	public final M_2<Boolean> webSetupDismissed;

	// Live query trackers on the event table.
	public final QueryLiveData wifiEvents;
	public final QueryLiveData allEvents;
	public final QueryLiveData appScanEvents;
	public final QueryLiveData appScanAlerts;
	public final QueryLiveData appScanIndicators;

	public DashboardViewModel(Application application) {
		super(application);
		this.appsWidget = new M_2<>();
		this.webWidget = new M_2<>();
		this.eventsWidget = new M_2<>();
		this.wifiWidget = new M_2<>();
		this.deviceWidget = new M_2<>();
		this.policyWidget = new M_2<>();
		this.lastUpdated = new M_2<>();
		// alertCount and the medium, low and info counts start at 0, and only refresh loads them.
		this.alertCount = new M_2<>(0);
		this.mediumRiskCount = new M_2<>(0);
		this.lowRiskCount = new M_2<>(0);
		this.infoRiskCount = new M_2<>(0);
		this.scanCompleted = new M_2<>(false);
		this.webSetupDismissed = new M_2<>(false);
		this.vpnActive = new M_2<>(false);
		new M_2<Boolean>(false);
		SharedPreferences prefs = application.getApplicationContext().getSharedPreferences("app.traced", 0);
		// This is the same preferences file as prefs; only the policy keys are read through it.
		SharedPreferences prefTotal = application.getApplicationContext().getSharedPreferences("app.traced", 0);
		// The apps alert count comes from AlertNumeratorProvider, not from a preferences key like
		// the other widgets.
		int appsAlerts = AlertNumeratorProvider.getInstance().getAlertNumerator(application.getApplicationContext());
		int appsIndicators = prefs.getInt("app.traced.reports.indicator_numerator_apps", 0);
		int appsRisks = prefs.getInt("app.traced.reports.risk_rating_apps", 0);
		appsWidget.k(new DashboardWidget("Apps", appsAlerts, appsIndicators, appsRisks));
		// The web widget carries only a 0 or 1 readiness flag as its alert numerator; its
		// indicators and risk are always 0.
		webWidget.k(new DashboardWidget("Web", isWebProtectionReady(application.getApplicationContext()) ? 1 : 0, 0, 0));
		int eventAlerts = prefs.getInt("app.traced.reports.alert_numerator_events", 0);
		int eventIndicators = prefs.getInt("app.traced.reports.indicator_numerator_events", 0);
		int eventRisks = prefs.getInt("app.traced.reports.risk_rating_events", 0);
		eventsWidget.k(new DashboardWidget("Events", eventAlerts, eventIndicators, eventRisks));
		int deviceAlerts = prefs.getInt("app.traced.reports.alert_numerator_device", 0);
		int deviceIndicators = prefs.getInt("app.traced.reports.indicator_numerator_device", 0);
		int deviceRisks = prefs.getInt("app.traced.reports.risk_rating_device", 0);
		deviceWidget.k(new DashboardWidget("System", deviceAlerts, deviceIndicators, deviceRisks));
		int wifiAlerts = prefs.getInt("app.traced.reports.alert_numerator_wifi", 0);
		int wifiIndicators = prefs.getInt("app.traced.reports.indicator_numerator_wifi", 0);
		int wifiRisks = prefs.getInt("app.traced.reports.risk_rating_wifi", 0);
		wifiWidget.k(new DashboardWidget("WiFi", wifiAlerts, wifiIndicators, wifiRisks));
		int policyAlerts = prefTotal.getInt("app.traced.reports.alert_numerator_policy_documents", 0);
		int policyIndicators = prefTotal.getInt("app.traced.reports.indicator_numerator_policy_documents", 0);
		// No risk-rating key exists for policy documents, so this rating is fixed at 0.
		policyWidget.k(new DashboardWidget("Policy Documents", policyAlerts, policyIndicators, 0));

		// Room database for the live queries
		AppDatabase db = AppDatabase.getInstance(application.getApplicationContext());

		// Read link scan counters & high-risk count persisted to SharedPreferences
		int scanned = prefs.getInt("app.traced.links_scanned.count", 0);
		this.linksScanned = new M_2<>(scanned);
		int highRisk = prefs.getInt("app.traced.links_scanned_high_risk.count", 0);
		this.linksScannedHighRisk = new M_2<>(highRisk);
		EnumConverters wifiDao = db.getBlockedUrlDao();
		EventType eventType = EventType.WIFI;
		this.wifiEvents = ((AppDatabase_Impl) wifiDao.database).i().b(new String[]{"event"}, new EventCountQuery(wifiDao, eventType, 2));

		this.allEvents = ((AppDatabase_Impl) db.getBlockedUrlDao().database).i().b(new String[]{"event"}, new DatabaseQueryFunction(11));
		EnumConverters appScanDao = db.getBlockedUrlDao();
		EventType appScanType = EventType.APPSCAN;
		this.appScanEvents = ((AppDatabase_Impl) appScanDao.database).i().b(new String[]{"event"}, new EventCountQuery(appScanDao, appScanType, 0));

		EnumConverters alertsDao = db.getBlockedUrlDao();
		// Alerts and indicators reuse the APPSCAN type. The three APPSCAN trackers differ only in
		// the last query argument.
		this.appScanAlerts = ((AppDatabase_Impl) alertsDao.database).i().b(new String[]{"event"}, new EventCountQuery(alertsDao, appScanType, 2));
		EnumConverters indicatorsDao = db.getBlockedUrlDao();
		this.appScanIndicators = ((AppDatabase_Impl) indicatorsDao.database).i().b(new String[]{"event"}, new EventCountQuery(indicatorsDao, appScanType, 1));

		scanCompleted.k(prefs.getBoolean("app.traced.scancompleted", false));
	}

	/**
	 * Returns true when web protection is enabled while its setup is neither dismissed nor the
	 * app the default browser. Otherwise returns true only when VPN web protection is enabled,
	 * the VPN is not enabled and the API level is 29 or higher.
	 */
	public static boolean isWebProtectionReady(Context context) {
		// These three reads sit outside the try, so an exception from them reaches the caller
		// instead of yielding false.
		WebProtectionHelper.getLinkInstance();
		boolean webActive = WebProtectionHelper.isWebProtectionEnabled(context);
		WebProtectionHelper.getLinkInstance();
		boolean dismissed = context.getSharedPreferences("app.traced", 0).getBoolean("app.traced.setup.web.dismissed", false);
		WebProtectionHelper.getBrowserInstance();
		boolean isDefault = WebProtectionHelper.isDefaultBrowser(context);

		if (!webActive || dismissed || isDefault) {
			boolean vpnRunning;
			boolean vpnWebEnabled;
			int apiLevel;
			try {
				vpnRunning      = VpnStateRepository.getInstance().getVpnState(context) == VPNState.ENABLED;
				WebProtectionHelper.getLinkInstance();
				vpnWebEnabled   = FeatureSettings.getInstance().isFeatureEnabled(context, ProtectionFeature.VPN_WEB);
				apiLevel        = Build.VERSION.SDK_INT;
			} catch (Exception e) {
				e.toString();
				return false;
			}
			// API 29 is Android 10, and below it the VPN path never reports ready.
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
		// A null context leaves every value unchanged. The existing DashboardWidget objects are
		// changed through their setters, and no new widget is assigned to the holders. Policy risk
		// and the web widget's indicator and risk values are left as they are.
		if (context == null) return;
		SharedPreferences prefs = context.getSharedPreferences("app.traced", 0);

		appsWidget.getValue().setAlertNumerator(AlertNumeratorProvider.getInstance().getAlertNumerator(context));
		appsWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_apps", 0));
		appsWidget.getValue().setRiskRating(prefs.getInt("app.traced.reports.risk_rating_apps", 0));
		webWidget.getValue().setAlertNumerator(isWebProtectionReady(context) ? 1 : 0);

		eventsWidget.getValue().setAlertNumerator(prefs.getInt("app.traced.reports.alert_numerator_events", 0));
		eventsWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_events", 0));
		eventsWidget.getValue().setRiskRating(prefs.getInt("app.traced.reports.risk_rating_events", 0));
		// Reads the same key as the events widget's alert numerator.
		alertCount.i(prefs.getInt("app.traced.reports.alert_numerator_events", 0));
		mediumRiskCount.i(prefs.getInt("app.traced.reports.medium_risk_numerator_events", 0));
		lowRiskCount.i(prefs.getInt("app.traced.reports.low_risk_numerator_events", 0));
		infoRiskCount.i(prefs.getInt("app.traced.reports.info_risk_numerator_events", 0));

		wifiWidget.getValue().setAlertNumerator(prefs.getInt("app.traced.reports.alert_numerator_wifi", 0));
		wifiWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_wifi", 0));
		wifiWidget.getValue().setRiskRating(prefs.getInt("app.traced.reports.risk_rating_wifi", 0));

		deviceWidget.getValue().setAlertNumerator(prefs.getInt("app.traced.reports.alert_numerator_device", 0));
		deviceWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_device", 0));
		deviceWidget.getValue().setRiskRating(prefs.getInt("app.traced.reports.risk_rating_device", 0));

		scanCompleted.k(prefs.getBoolean("app.traced.scancompleted", false));
		linksScanned.i(prefs.getInt("app.traced.links_scanned.count", 0));
		linksScannedHighRisk.i(prefs.getInt("app.traced.links_scanned_high_risk.count", 0));

		policyWidget.getValue().setAlertNumerator(prefs.getInt("app.traced.reports.alert_numerator_policy_documents", 0));
		policyWidget.getValue().setIndicatorNumerator(prefs.getInt("app.traced.reports.indicator_numerator_policy_documents", 0));
	}

	public final void updateLastUpdated() {
		// Wall-clock milliseconds since the epoch, so a device clock change can move it backwards.
		long milis = System.currentTimeMillis();
		lastUpdated.i(milis);
	}
}
