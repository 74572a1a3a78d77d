/*
 * Reacts to network changes on behalf of ListenerService. A network becoming available posts a
 * WifiConnectionCheck, built with the stored WifiManager, to the service. A lost network is
 * recorded straight away as an informational WIFI event through EventRecorder, with no check
 * posted.
 */
package app.traced.enrolment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;

import app.traced.apk.RiskStateHelper;
import app.traced.database.entities.Event;
import app.traced.events.WifiConnectionCheck;
import app.traced.events2.EventRecorder;
import app.traced.model.event.EventResultCode;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.risk.RiskCategory;
import app.traced.services.ListenerService;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ListenerService service;
    public final WifiManager wifiManager;

    public WifiNetworkCallback(ListenerService service, WifiManager wifiManager) {
        this.service = service;
        this.wifiManager = wifiManager;
    }

    /**
     * The check runs later through the service's post; this callback only builds it with the
     * application context.
     */
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        ListenerService listenerService = this.service;
        WifiConnectionCheck wifiConnectionCheck = new WifiConnectionCheck(listenerService.getApplicationContext(), this.wifiManager);
        listenerService.post(wifiConnectionCheck);
    }

    public final void onLost(Network network) {
        super.onLost(network);
        ListenerService listenerService = this.service;
        RiskStateHelper riskHelper = RiskStateHelper.getInstance();
        Context applicationContext = listenerService.getApplicationContext();
        riskHelper.getClass();
        Event event = new Event();
        event.setEventType(EventType.WIFI);
        event.setRiskRating(EventRisk.INFO);
        event.setResultCode(EventResultCode.WIFI_DISCONNECTION.getCode());
        // The indicator text comes from a string resource named "rc" followed by the result code,
        // so a code of 12 reads the resource rc12. If no such resource exists, getIdentifier
        // returns 0 and getString throws Resources.NotFoundException.
        event.setIndicator(applicationContext.getString(applicationContext.getResources().getIdentifier("rc" + event.getResultCode(), "string", applicationContext.getPackageName())));
        event.setRiskCategory(RiskCategory.WIFI);
        // The event is flagged as resolving RiskCategory.WIFI, and then EventRecorder saves it
        // with the application context.
        event.setResolvesRiskCategory(true);
        EventRecorder instance = EventRecorder.getInstance();
        instance.save(applicationContext, event);
    }
}
