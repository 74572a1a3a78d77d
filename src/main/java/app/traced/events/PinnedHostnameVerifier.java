/*
 * Accepts a TLS hostname only when it matches the expected host and the platform default verifier
 * accepts the session; otherwise it sets the owner's mitm flag and rejects the connection.
 */
package app.traced.events;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PinnedHostnameVerifier implements HostnameVerifier {
    public final WifiConnectionCheck owner;
    public final String host;

    public PinnedHostnameVerifier(WifiConnectionCheck owner, String host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        WifiConnectionCheck check = this.owner;
        check.getClass();
        String url = "https://" + hostname;
        if (this.host.equals(url) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            return true;
        }
        check.mitm = true;
        return false;
    }
}
