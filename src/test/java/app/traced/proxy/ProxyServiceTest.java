/*
 * Runs ProxyService against the local backend server and talks to it over raw sockets, as a
 * browser configured to use it would. setUp starts the backend, seeds one blocked domain before
 * the service is created, then polls ProxyService.running so no test connects before the listener
 * is up. send writes a raw request and collects whatever arrives until the proxy closes the socket
 * or a read times out. tearDown destroys the service after each test so the next one can start its
 * own on the same port.
 */
package app.traced.proxy;

import static app.traced.enrolment.ControlEnrolmentTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import app.traced.Launcher;
import app.traced.R;
import app.traced.database.AppDatabase;
import app.traced.database.entities.WebBlockingDomain;
import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import localbackend.LocalBackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The local proxy: ProxyService starts localproxy.ProxyThread on 127.0.0.1:49213; RelayTask kind 5 serves each client. */
@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppDatabase db;
    private ServiceController<ProxyService> service;
    private String backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackendServer.start().getBaseUrl().substring(7);
        AppDatabase.instance = null;
        Launcher.bindServices();
        db = AppDatabase.getInstance(context);
        // Inserted before the service is built, so the block list already holds this host when the
        // first request arrives.
        db.getPolicyDocumentDao().insertBlockedDomain(Collections.singletonList(new WebBlockingDomain("malware-download.example.net")));
        service = Robolectric.buildService(ProxyService.class).create();
        // Waits at most 100 × 20 ms = 2 seconds; if the flag never turns true, the loop ends
        // without an error and the tests fail when they connect.
        for (int i = 0; i < 100 && !ProxyService.running; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** What the proxy answers until it closes the connection; "<open>" marks a connection left open. */
    private static String send(String request) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Socket socket = new Socket("127.0.0.1", 49213)) {
            // Without a read timeout, a connection the proxy leaves open would block the test
            // forever.
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(request.getBytes());
            // Reads byte by byte until read returns -1, which happens only once the proxy has
            // closed the connection.
            for (int b = socket.getInputStream().read(); b >= 0; b = socket.getInputStream().read()) {
                out.write(b);
            }
        } catch (SocketTimeoutException e) {
            out.write("<open>".getBytes());
        }
        return out.toString();
    }

    @Test
    public void blocksAMaliciousHostWithNotificationAndEventAndDropsTheConnection() throws Exception {
        // An empty string means the proxy closed the connection without sending anything; a reply
        // or a stall would make it non-empty.
        assertEquals("", send("GET http://malware-download.example.net/login HTTP/1.1\r\nHost: malware-download.example.net\r\n\r\n"));
        // The CONNECT form must be blocked the same way as a plain GET.
        assertEquals("", send("CONNECT malware-download.example.net:443 HTTP/1.1\r\n\r\n"));

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Notification id 4 carries the malicious-URL title.
        assertEquals(context.getString(R.string.malicious_url_title),
                shadowOf(shadowOf(manager).getNotification(4)).getContentTitle().toString());
        assertEquals(2, count(context, "SELECT count(*) FROM blocked_url WHERE url LIKE 'http%://malware-download.example.net'"));
        // One event with result code 2100 for each of the two blocked requests.
        assertEquals(2, count(context, "SELECT count(*) FROM event WHERE result_code = 2100"));
    }

    @Test
    public void relaysAPlainRequest() throws Exception {
        // The client asks for keep-alive, yet the response must not end with "<open>": the proxy
        // is expected to close the connection after relaying.
        String response = send("GET http://" + backend + "/files/documents/acceptable-use.pdf HTTP/1.1\r\nHost: " + backend
                + "\r\nProxy-Connection: keep-alive\r\n\r\n");
        // The response is passed as the failure message, so a failed assertion prints what the
        // proxy actually sent.
        assertTrue(response, response.startsWith("HTTP/1.1 200") && response.contains("%PDF") && !response.endsWith("<open>"));
    }

    @Test
    public void tunnelsAConnectRequest() throws Exception {
        // The CONNECT line and the tunnelled GET are written in one go; "Connection: close" makes
        // the backend close afterwards, which ends the read loop in send.
        String response = send("CONNECT " + backend + " HTTP/1.1\r\nHost: " + backend + "\r\n\r\n"
                + "GET /files/documents/acceptable-use.pdf HTTP/1.1\r\nHost: " + backend + "\r\nConnection: close\r\n\r\n");
        assertTrue(response, response.startsWith("HTTP/1.1 200 OK") && response.contains("%PDF"));
    }
}
