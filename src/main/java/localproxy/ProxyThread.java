package localproxy;

import android.content.Context;
import android.util.Log;

import app.traced.proxy.ProxyService;

import proxy.relay.RelayTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local HTTP proxy that the VPN points the browsers at. It listens on the loopback address at
 * PORT and hands every client connection to a RelayTask of kind 5, which checks the target and
 * relays the traffic. ProxyService.running is true while the socket is listening.
 */
public final class ProxyThread extends Thread {

    /** The port the VPN's HTTP proxy setting names, and that RelayTask recognises as itself. */
    public static final int PORT = 49213;

    public final Context context;

    /** The bound port, or -1 while the server socket is not listening. */
    public volatile int port = -1;

    /** Set before start(); shutdown() clears it to end the accept loop. */
    public volatile boolean active;

    private ServerSocket serverSocket;
    private final ExecutorService clients = Executors.newCachedThreadPool();

    public ProxyThread(Context context) {
        super("ProxyThread");
        this.context = context;
    }

    @Override
    public void run() {
        ServerSocket server = null;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
            synchronized (this) {
                serverSocket = server;
                if (!active) {
                    return;
                }
                port = server.getLocalPort();
            }
            ProxyService.running = true;
            while (active) {
                Socket client = server.accept();
                RelayTask task = new RelayTask();
                task.owner = context;
                task.payload = client;
                clients.execute(task);
            }
        } catch (IOException e) {
            // accept() throws once shutdown() closes the socket; any other failure ends the proxy.
            if (active) {
                Log.w("ProxyServer", "Local proxy stopped", e);
            }
        } finally {
            port = -1;
            ProxyService.running = false;
            closeQuietly(server);
            clients.shutdown();
        }
    }

    /**
     * Stops accepting connections. Connections already handed out finish on their own threads.
     */
    public synchronized void shutdown() {
        active = false;
        closeQuietly(serverSocket);
        interrupt();
    }

    private static void closeQuietly(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
