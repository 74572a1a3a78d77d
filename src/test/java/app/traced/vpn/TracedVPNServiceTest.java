package app.traced.vpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import app.traced.core.ProtectionManager;
import app.traced.proxy.ProxyService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/**
 * The VPN service starts the proxy and runs in the foreground; stopping protection stops it. (The
 * VPN interface itself is not established here: VpnService.Builder needs the device's libcore.)
 */
@RunWith(RobolectricTestRunner.class)
public class TracedVPNServiceTest {
    @Test
    public void startRunsProxyAndStopProtectionStopsIt() {
        Application context = RuntimeEnvironment.getApplication();
        TracedVPNService vpn = Robolectric.buildService(TracedVPNService.class).create().startCommand(0, 1).get();
        assertEquals(new ComponentName(context, ProxyService.class), shadowOf(context).getNextStartedService().getComponent());
        assertEquals(3, shadowOf(vpn).getLastForegroundNotificationId());
        ProtectionManager.stopProtection(context);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(vpn).isStoppedBySelf());
    }
}
