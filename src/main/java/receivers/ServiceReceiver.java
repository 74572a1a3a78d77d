package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.traced.vpn.TracedVPNService;

/**
 * The VPN service's stop receivers (kind 0 the stop receiver, kind 1 the "stop_kill" one): either
 * broadcast tears the VPN down and stops the service.
 */
public final class ServiceReceiver extends BroadcastReceiver {
    public final TracedVPNService service;
    public final int kind;

    public ServiceReceiver(TracedVPNService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.teardown();
        service.stopSelf();
    }
}
