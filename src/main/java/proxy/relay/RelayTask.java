package proxy.relay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ProgressBar;
import android.view.View;

/* Not built: WorkManager internals (androidx.work r_2), kind 13 only; see README "Not built".
import androidx.work.r_2;
*/

/* Not built: Play services base internals (ApiClient), kind 6 only; see README "Not built".
import api.ApiClient;
*/

import app.traced.R;
import app.traced.core.ScanVerdict;
import app.traced.core.WebListImportThread;
import app.traced.model.event.EventResultCode;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventSource;
import app.traced.model.event.EventType;

import com.google.common.util.concurrent.FutureCallback;

/* Not built: Play services base/availability, Play Billing client internals, cloud-messaging and gms.tasks imports used only by kinds 3-4, 6-10, 16-21, 25-29; see README "Not built".
import availability.AvailabilityChecker;
import availability.ConnectionStatus;
import availability.ServicesUtil;

import billing.BillingConnection;
import app.billing.tasks.BillingResult;
import billing.BillingResults;
import app.billing.tasks.ProductDetailsListener;

import client.AccountAccessor;
import client.AccountAccessorProxy;
import client.AccountAccessorStub;
import client.AccountResponse;
import client.BaseServiceClient;
import client.Checks;
import client.ErrorMessages;
import client.ServiceClient;

import com.google.android.gms.cloudmessaging.zzt;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.internal.play_billing.f1_2;
import com.google.android.gms.tasks.RuntimeExecutionException;
*/

import androidx.core.app.NotificationCompat;

/* Not built: Play services GoogleApiManager/LifecycleHelper, WorkManager ConstraintController and kotlinx internals imports, kinds 6-10, 22 and runTasks only; see README "Not built".
import connection.ApiManager;
import connection.ClientConnectionHandler;
import connection.ClientKey;
import connection.FailedResolution;
import connection.FragmentLifecycle;
import connection.KeyedClient;
import connection.LifecycleFragment;
import connection.LifecycleHelper;
import connection.ListenerKey;
import connection.ListenerNotifier;
import connection.PackageAddedReceiver;
import connection.SignInHandler;

import constraints.ConstraintController;

import contexts.EmptyContext;
*/

import kotlinx.coroutines.CoroutineDispatcher;
/* Not built: kotlinx-coroutines internals (FlowFactory), runTasks only; see README "Not built".
import coroutines.FlowFactory;
*/
import kotlinx.coroutines.CancellableContinuation;

/* Not built: WorkManager DelayedWorkTracker internals, kind 14 only; see README "Not built".
import delay.DelayedScheduler;
*/

/* Not built: billing timeout callback (Dispatcher), kind 19 only; see README "Not built".
import app.proxy.Dispatcher;
*/

import app.traced.events2.EventRecorder;

import com.google.common.util.concurrent.MoreExecutors;

import androidx.core.provider.FontsContractCompat;

import com.google.common.util.concurrent.Uninterruptibles;
import com.google.common.base.Preconditions;

/* Not built: Play services ListenerHolder and firebase cloud-messaging IPC imports, kinds 3-4 and 7 only; see README "Not built".
import listeners.ListenerRegistration;

import messaging.ConnectionTask;
import messaging.MessengerConnection;
import messaging.PendingRequest;
*/

import androidx.navigation.NavDeepLinkBuilder;

import app.traced.channels.NotificationChannels;

/* Not built: LiveData mapping and SerialExecutor internals, kinds 23-24 only; see README "Not built".
import observable.MappedValue;
import observable.TaskQueue;
*/

/* Not built: Play services LifecycleHelper / Play Billing holders, kinds 9 and 21 only; see README "Not built".
import app.parsing.MultiFunctionHolder;
import app.parsing.TaggedHolder;
*/
import com.google.common.base.MoreObjects;
/* Not built: firebase cloud-messaging messenger (TypedHolder), kind 3 only; see README "Not built".
import app.parsing.TypedHolder;
*/

/* Not built: Play Billing client internals (ProductResultListener), kind 20 only; see README "Not built".
import products.ProductResultListener;
*/

import app.traced.device.WebProtectionHelper;

/* Not built: Play Billing client internals (PurchaseHandler), kind 19 only; see README "Not built".
import app.purchase.PurchaseHandler;
*/

import kotlin.ResultKt;

import app.traced.apk.RiskStateHelper;

/* Not built: kotlinx LimitedDispatcher, WorkManager WorkerWrapper and Play services sign-in internals imports, runTasks, kinds 8, 13-14; see README "Not built".
import scheduling.DispatchUtils;
import scheduling.LimitedTaskQueue;

import settable.SettableResult;

import signin.SignInResponse;

import specs.WorkItem;
*/

import com.google.android.gms.tasks.OnSuccessListener;
/* Not built: Play services Tasks internals (tree copies in app.traced.tasks), kinds 25-29 only; see README "Not built".
import app.traced.tasks.ContinuationDispatcher;
import app.traced.tasks.ListenerForwarder;
*/
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
/* Not built: Play services Tasks internals (TaskExecutors copy), kinds 25-29 only; see README "Not built".
import app.traced.tasks.TaskExecutors;
*/

/* Not built: WorkManager ConstraintTracker internals, kind 22 only; see README "Not built".
import trackers.ConstraintTracker;
*/

import androidx.core.util.Consumer;

/* Not built: WorkManager WorkerWrapper internals, ctor kind 13 only; see README "Not built".
import worker.WorkRunner;
*/

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs one of many unrelated jobs chosen by kind; what owner and payload must hold depends
 * entirely on kind, and every case casts them without checking, so a wrong pairing fails with
 * ClassCastException at run time.
 */
public final class RelayTask implements Runnable {
    public final int kind;
    public Object payload;
    public Object owner;

/* Not built: Play services LifecycleHelper internals, constructor of kind 9; see README "Not built".
    public RelayTask(LifecycleHelper helper, FailedResolution resolution) {
        kind = 9;
        Objects.requireNonNull(helper);
        this.owner = helper;
        this.payload = resolution;
    }
*/

    public RelayTask() {
        kind = 5;
    }

    public RelayTask(int kind, Object owner, Object payload, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    public RelayTask(int kind, Object payload, Object owner) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

/* Not built: WorkManager WorkerWrapper internals, constructor of kind 13; see README "Not built".
    public RelayTask(WorkRunner runner, SettableResult future, String tag) {
        kind = 13;
        this.owner = runner;
        this.payload = future;
    }
*/

    /**
     * Reads one line byte by byte, each byte cast straight to a char, and drops every '\r', not
     * only a trailing one. For example, "GET / HTTP/1.1\r\n" gives "GET / HTTP/1.1". End of stream
     * gives "", the same as a blank line, so header loops that stop on "" also stop on a closed
     * client.
     */
    public static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c = in.read();
        if (c < 0) return "";
        do {
            if (c != '\r') sb.append((char) c);
            c = in.read();
        } while (c != '\n' && c >= 0);
        return sb.toString();
    }

    /**
     * Drains the queue on this worker. A failing task goes to the exception handler instead of
     * ending the loop, so one bad task never stops the tasks queued after it.
     */
/* Not built: kotlinx-coroutines LimitedDispatcher worker internals, runTasks (kind 15); see README "Not built".
    private void runTasks() {
        try {
            int taskExecutions = 0;
            while (true) {
                try {
                    ((Runnable) payload).run();
                } catch (Throwable t) {
                    FlowFactory.handleException(EmptyContext.INSTANCE, t);
                }
                Runnable task = ((LimitedTaskQueue) this.owner).obtainTask();
                if (task == null) return;
                payload = task;
                int i = taskExecutions + 1;
                taskExecutions = i;
                // After 16 tasks in a row, re-dispatch so other work gets a turn
                if (i >= 16) {
                    LimitedTaskQueue queue = (LimitedTaskQueue) this.owner;
                    // The counter is never reset, so after 16 tasks every later task rechecks
                    // this. Handing this same runnable back to the dispatcher keeps the worker
                    // counted as running, which is why this return does not decrement.
                    if (DispatchUtils.isDispatchNeeded(queue.dispatcher, queue)) {
                        LimitedTaskQueue queue2 = (LimitedTaskQueue) this.owner;
                        DispatchUtils.dispatch(queue2.dispatcher, queue2, this);
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            // Reached only when obtainTask or the re-dispatch throws. The worker gives up its slot
            // under workerLock before rethrowing, so the running count stays accurate.
            LimitedTaskQueue queue3 = (LimitedTaskQueue) this.owner;
            synchronized (queue3.workerLock) {
                LimitedTaskQueue.runningWorkers.decrementAndGet(queue3);
            }
            throw t;
        }
    }
*/

    /**
     * Maps payload under the owner's lock and posts only when the mapped value differs from
     * current, so repeated equal inputs post nothing.
     */
/* Not built: LiveData mapping internals, updateIfChanged (kind 23); see README "Not built".
    private void updateIfChanged() {
        synchronized (((MappedValue) this.owner).lock) {
            Object oldValue = ((MappedValue) this.owner).mapper.apply(payload);
            Object obj = ((MappedValue) this.owner).current;
            // Null to null posts nothing. A non-null current followed by a null mapped value fails
            // equals, so null is stored and posted.
            if (obj == null && oldValue != null) {
                ((MappedValue) this.owner).current = oldValue;
                ((MappedValue) this.owner).output.postValue(oldValue);
            } else if (obj != null && !obj.equals(oldValue)) {
                ((MappedValue) this.owner).current = oldValue;
                ((MappedValue) this.owner).output.postValue(oldValue);
            }
        }
    }
*/

    /**
     * The listener is called under forwarder.lock without a null check, so it must still be set
     * when this runs.
     */
/* Not built: Play services Tasks listener-completion internals, deliverSuccess/deliverFailure (kinds 27-28); see README "Not built".
    private void deliverSuccess() {
        ListenerForwarder forwarder = (ListenerForwarder) this.owner;
        synchronized (forwarder.lock) {
            ((OnCompleteListener) forwarder.listener).onComplete((Task) payload);
        }
    }

    private void deliverFailure() {
        ListenerForwarder forwarder = (ListenerForwarder) this.owner;
        synchronized (forwarder.lock) {
            OnFailureListener listener = (OnFailureListener) forwarder.listener;
            // A cleared listener means delivery was withdrawn, so nothing is called. A failed task
            // must carry a non-null exception.
            if (listener != null) {
                Exception exception = ((Task) payload).getException();
                Preconditions.checkNotNull(exception);
                listener.onFailure(exception);
            }
        }
    }
*/

    public static void forwardRequest(Socket client, Socket server, String method, URI uri, String version) throws IOException {
        String rawFile = uri.getRawPath();
        String rawQuery = uri.getRawQuery();
        String rawFragment = uri.getRawFragment();
        StringBuilder toSend = new StringBuilder();
        if (rawFile != null) {
            toSend.append(rawFile);
        } else {
            toSend.append("/");
        }
        if (rawQuery != null) {
            toSend.append("?");
            toSend.append(rawQuery);
        }
        if (rawFragment != null) {
            toSend.append("#");
            toSend.append(rawFragment);
        }
        writeLine(server, method + " " + toSend.toString() + " " + version);
        String line;
        while (true) {
            line = readLine(client.getInputStream());
            if (line.length() > 0) {
                int pos = line.indexOf(":");
                if (pos != -1) {
                    String headerName = line.substring(0, pos).trim();
                    // Only the name's prefix is compared, so any header whose name starts with
                    // "connection" or "proxy-connection" is dropped. Lines without a colon are
                    // forwarded unchanged.
                    if (headerName.regionMatches(true, 0, "connection", 0, 10) || headerName.regionMatches(true, 0, "proxy-connection", 0, 16)) {
                        continue;
                    }
                }
                writeLine(server, line);
            }
            if (line.length() <= 0) break;
        }
        // Each request carries "Connection: close" in place of the dropped headers, followed by
        // the blank line that ends the header block.
        writeLine(server, "Connection: close");
        writeLine(server, "");
    }

    /**
     * Writes the text with the platform default charset and appends CRLF. Flushing after every
     * line sends each line at once, not when the socket closes.
     */
    public static void writeLine(Socket socket, String str) throws IOException {
        OutputStream outStream = socket.getOutputStream();
        outStream.write(str.getBytes());
        outStream.write('\r');
        outStream.write('\n');
        outStream.flush();
    }

    /**
     * Owner must be a Context. Returns true only when the scanner blocks the URL, after recording
     * a WEB event and posting an alert. Callers stop serving the request when it returns true.
     */
    public boolean blockAndNotify(Uri uri) {
        WebProtectionHelper helper = WebProtectionHelper.getBrowserInstance();
        Context context = (Context) this.owner;
        EventSource source = EventSource.VPN;
        helper.getClass();
        if (WebProtectionHelper.scanUrl(context, uri, source) == ScanVerdict.BLOCKED) {
            RiskStateHelper.getInstance().getClass();
            EventRecorder.getInstance().getClass();
            EventRecorder.report(context, EventType.WEB, EventRisk.INFO, EventResultCode.WEB_LINK_KNOWN_THREAT, false);
            NotificationChannels.getInstance().getClass();
            String title = context.getString(R.string.malicious_url_title);
            String str = uri.toString() + " " + context.getString(R.string.malicious_url_desc);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String s = uri.toString();
            Bundle params = new Bundle();
            params.putString("targetUrl", s);
            // Tapping the alert opens browserFragment with the blocked URL passed as "targetUrl".
            NavDeepLinkBuilder nb = new NavDeepLinkBuilder(context);
            nb.setGraph(R.navigation.nav_graph);
            nb.setDestination(R.id.browserFragment);
            nb.setArguments(params);
            PendingIntent pendingIntent = nb.createPendingIntent();
            NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context, "alertsChannel");
            builder2.setContentTitle(title);
            builder2.setContentText(str);
            builder2.setSmallIcon(R.drawable.ic_warning_alert);
            builder2.setContentIntent(pendingIntent);
            builder2.setAutoCancel(true);
            builder2.setGroup("TRACED_GROUP");
            builder2.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationCompat.Builder summary = NotificationChannels.buildGroupSummary(context);
            // The fixed id 4 means each new block replaces the previous alert. The summary under
            // id 0 keeps the "TRACED_GROUP" group together.
            mNotificationManager.notify(4, builder2.build());
            mNotificationManager.notify(0, summary.build());
            return true;
        }
        return false;
    }

    @Override
    public final void run() {
        Socket server;
        switch (this.kind) {
            case 0:
                FutureCallback callback = (FutureCallback) this.owner;
                Future request = (Future) this.payload;
                Object value;
                try {
                    // ExecutionException is unwrapped to its cause. Any other throwable, including
                    // cancellation, is passed on as is.
                    value = Uninterruptibles.getUninterruptibly(request);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    break;
                } catch (Throwable e2) {
                    callback.onFailure(e2);
                    break;
                }
                // Called outside the try, so an exception thrown by onSuccess is never routed to
                // onFailure.
                callback.onSuccess(value);
                break;
            case 1:
                FontsContractCompat.FontRequestCallback key = (FontsContractCompat.FontRequestCallback) this.payload;
                Typeface typefaceFromArray = (Typeface) this.owner;
                FontsContractCompat.FontRequestCallback fontCallback = key;
                if (fontCallback != null) {
                    fontCallback.onTypefaceRetrieved(typefaceFromArray);
                    break;
                }
                break;
            case 2:
                ((Consumer) this.payload).accept(this.owner);
                break;
/* Not built: firebase cloud-messaging IPC internals (not served), kinds 3-4; see README "Not built".
            case 3:
                MessengerConnection messengerConnection = (MessengerConnection) this.payload;
                IBinder iBinder = (IBinder) this.owner;
                // The messenger is set and state moves to 2 under the connection's monitor, so
                // other threads see both changes together. Queued work is started only after the
                // binder is wrapped.
                synchronized (messengerConnection) {
                    if (iBinder == null) {
                        messengerConnection.fail("Null service connection");
                    } else {
                        try {
                            messengerConnection.messenger = new TypedHolder(iBinder);
                        } catch (RemoteException e) {
                            messengerConnection.fail(e.getMessage());
                            break;
                        }
                        messengerConnection.state = 2;
                        ((ScheduledExecutorService) messengerConnection.client.executor).execute(new ConnectionTask(messengerConnection, 0));
                    }
                }
                break;
            case 4:
                MessengerConnection messengerConnection2 = (MessengerConnection) this.payload;
                int messageId = ((PendingRequest) this.owner).requestId;
                synchronized (messengerConnection2) {
                    PendingRequest pendingRequest = (PendingRequest) messengerConnection2.pendingRequests.get(messageId);
                    // Acts only if the request is still pending. A response that arrived first has
                    // already removed it, so the timeout is then a no-op.
                    if (pendingRequest != null) {
                        messengerConnection2.pendingRequests.remove(messageId);
                        pendingRequest.setException(new zzt("Timed out waiting for response", null));
                        messengerConnection2.releaseIfIdle();
                    }
                }
                break;
*/
            case 5:
                // Serves one proxy client: checks the target host, then relays through the selected proxy or directly
                Socket client = (Socket) this.payload;
                try {
                    String firstLine = readLine(client.getInputStream());
                    String[] arr = firstLine.split(" ");
                    // An unreadable request line, or end of stream (which reads as ""), splits
                    // into fewer than three parts.
                    if (arr.length < 3) {
                        client.close();
                        break;
                    } else {
                        String method2 = arr[0];
                        String targetURI = arr[1];
                        String version = arr[2];
                        String host = null;
                        int port = 0;
                        URI uri = null;

                        // A plain request carries its target as a URI. Only the host is scanned,
                        // as an http URL, before any connection is made.
                        if (!method2.equals("CONNECT")) {
                            try {
                                uri = new URI(targetURI);
                                host = uri.getHost();
                                port = uri.getPort();
                                Uri url = Uri.parse("http://" + host);
                                boolean b = blockAndNotify(url);
                                if (b) {
                                    client.close();
                                    break;
                                }
                                // Port 80 is filled in only after the block check, for URIs
                                // without an explicit port.
                                if (port < 0) {
                                    port = 80;
                                }
                            } catch (URISyntaxException e) {
                                client.close();
                                break;
                            }
                        } else {
                            // CONNECT targets are "host:port". The host is scanned as an https
                            // URL. A missing port means 443, and a non-numeric port ends the
                            // request.
                            String[] split = targetURI.split(":");
                            host = split[0];
                            Uri url2 = Uri.parse("https://" + host);
                            if (blockAndNotify(url2)) {
                                client.close();
                                break;
                            }
                            int length = split.length;
                            if (length < 2) {
                                port = 443;
                            } else {
                                try {
                                    port = Integer.parseInt(split[1]);
                                } catch (NumberFormatException e) {
                                    client.close();
                                    break;
                                }
                            }

                            // Rebuilt as a URI so the default ProxySelector can choose a route for
                            // this host and port.
                            targetURI = "Https://" + host + ":" + port;
                        }

                        ProxySelector selector = ProxySelector.getDefault();
                        List<Proxy> proxies = new ArrayList<>();

                        // If the URI cannot be built, proxies stays empty and the
                        // direct-connection branch below is used.
                        try {
                            URI uriFinal = new URI(targetURI);
                            proxies = selector.select(uriFinal);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        server = null;
                        // Tries each selected route in order and stops at the first attempt that
                        // left server non-null.
                        for (Proxy proxy : proxies) {
                            try {
                                boolean connectDirectly = true;
                                if (!proxy.equals(Proxy.NO_PROXY)) {
                                    InetSocketAddress proxyAddr = (InetSocketAddress) proxy.address();
                                    String proxyHost = proxyAddr.getHostName();
                                    Socket proxySock = new Socket(proxyHost, proxyAddr.getPort());
                                    // server is set as soon as the first socket to the proxy
                                    // opens. If a later step of this attempt throws, server is
                                    // already non-null, so the loop still stops here.
                                    server = proxySock;
                                    // The proxy name is resolved to compare it with the loopback
                                    // address and this server's own port.
                                    String resolvedProxyHost = InetAddress.getByName(proxyAddr.getHostName()).getHostAddress();
                                    // A proxy at 127.0.0.1:49213 is this server itself, so the target is reached directly
                                    if (!"127.0.0.1".equals(resolvedProxyHost) || proxyAddr.getPort() != 49213) {
                                        connectDirectly = false;
                                        // Only the request line is sent here. The remaining
                                        // headers and body reach the upstream proxy through the
                                        // relay threads below.
                                        writeLine(server, firstLine);
                                    } else {
                                        proxySock.close();
                                    }
                                }
                                if (connectDirectly) {
                                    // A NO_PROXY entry, or a route that points back at this
                                    // server, connects straight to the target.
                                    server = new Socket(host, port);
                                    if (method2.equals("CONNECT")) {
                                        String lineX;
                                        do {
                                            lineX = readLine(client.getInputStream());
                                        } while (lineX.length() != 0);

                                        // The client's CONNECT headers are consumed first so none
                                        // reach the tunnel. writeLine adds CRLF, so the bytes sent
                                        // are "HTTP/1.1 200 OK\n\r\n", ending the response head.
                                        writeLine(client, "HTTP/1.1 200 OK\n");
                                    } else {
                                        forwardRequest(client, server, method2, uri, version);
                                    }
                                }
                            } catch (IOException e) {
                                // A failed route is not logged beyond this check. The loop moves
                                // on to the next route only if server is still null.
                                if (Log.isLoggable("ProxyServer", 2)) {
                                    Objects.toString(proxy);
                                }
                            }

                            if (server != null) {
                                break;
                            }
                        }

                        // An empty selection has no route to try, so the target is connected
                        // directly.
                        if (proxies.isEmpty()) {
                            server = new Socket(host, port);
                            if (method2.equals("CONNECT")) {

                                String lineX;
                                do {
                                    lineX = readLine(client.getInputStream());
                                } while (lineX.length() != 0);


                                writeLine(client, "HTTP/1.1 200 OK\n");
                            } else {
                                forwardRequest(client, server, method2, uri, version);
                            }
                        }

                        // Copies bytes in both directions and waits for both to finish before the
                        // client socket is closed below. If no route produced a socket, nothing is
                        // relayed.
                        if (server != null) {
                            try {
                                Thread reader = new WebListImportThread(client, server);
                                Thread writer = new WebListImportThread(server, client);
                                try {
                                    reader.join();
                                } catch (InterruptedException ignored) {
                                }

                                try {
                                    writer.join();
                                } catch (InterruptedException ignored) {
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Every path that reaches this point closes the client, whatever exception ended
                // the request.
                try {
                    client.close();
                } catch (IOException ignored) {
                }
                break;
/* Not built: Play services GoogleApiManager, ListenerHolder, SignInCoordinator and LifecycleHelper internals, kinds 6-10; see README "Not built".
            case 6:
                ConnectionStatus status = (ConnectionStatus) this.payload;
                ClientConnectionHandler connectionHandler = (ClientConnectionHandler) this.owner;
                ApiManager manager = (ApiManager) connectionHandler.manager;
                ApiClient apiClient = (ApiClient) connectionHandler.client;
                KeyedClient keyedClient = (KeyedClient) manager.clients.get((ClientKey) connectionHandler.key);
                if (keyedClient != null) {
                    // A non-zero code is reported to the client registered under this key. A key
                    // that is no longer registered ignores the status.
                    if (status.errorCode != 0) {
                        keyedClient.onConnectionFailed(status, null);
                        break;
                    } else {
                        connectionHandler.serviceRequested = true;
                        // Clients that need no sign-in get their remote service now. A
                        // SecurityException disconnects the client and reports status 10 in its
                        // place.
                        if (!apiClient.requiresSignIn()) {
                            try {
                                ServiceClient serviceClient = (ServiceClient) apiClient;
                                Set set = serviceClient.requiresSignIn() ? serviceClient.scopes : Collections.EMPTY_SET;
                                ((BaseServiceClient) apiClient).getRemoteService(null, set);
                            } catch (SecurityException e) {
                                ((BaseServiceClient) apiClient).disconnectWithReason("Failed to get service from broker.");
                                keyedClient.onConnectionFailed(new ConnectionStatus(10, null, null), null);
                            }
                        } else if (connectionHandler.serviceRequested) {
                            AccountAccessor accessor = (AccountAccessor) connectionHandler.accountAccessor;
                            // With sign-in, the service is fetched only once the sign-in result
                            // (kind 8) has stored an accessor. Otherwise that result fetches it
                            // when it arrives.
                            if (accessor != null) {
                                Set set2 = (Set) connectionHandler.scopes;
                                ((BaseServiceClient) apiClient).getRemoteService(accessor, set2);
                                break;
                            }
                        }
                    }
                }
                break;
            case 7:
                ListenerRegistration registration = (ListenerRegistration) this.payload;
                ListenerNotifier notifier = (ListenerNotifier) this.owner;
                ListenerKey listener_key_value = (ListenerKey) registration.key;
                // A registration whose key was cleared has been released, so its listener is not
                // notified.
                if (listener_key_value != null) {
                    notifier.notifyListener(listener_key_value.listener);
                    break;
                }
                break;
            case 8:
                SignInHandler signInHandler = (SignInHandler) this.owner;
                SignInResponse response = (SignInResponse) this.payload;
                signInHandler.getClass();
                ConnectionStatus signInStatus = response.status;
                if (signInStatus.errorCode == 0) {
                    AccountResponse accountResponse = response.accountResponse;
                    Checks.checkNotNull(accountResponse);
                    ConnectionStatus accountStatus = accountResponse.status;
                    // Sign-in can succeed while resolving the account fails. That case is reported
                    // as a failure, and the sign-in client is disconnected before leaving.
                    if (accountStatus.errorCode != 0) {
                        String valueOf = String.valueOf(accountStatus);
                        Exception exc = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: " + valueOf, exc);
                        signInHandler.connection.onSignInFailed(accountStatus);
                        ((BaseServiceClient) signInHandler.signInClient).disconnect();
                        break;
                    } else {
                        ClientConnectionHandler connectionHandler2 = signInHandler.connection;
                        IBinder iBinder2 = accountResponse.accessorBinder;
                        AccountAccessor accessor2;
                        if (iBinder2 == null) {
                            accessor2 = null;
                        } else {
                            int interfaceCode = AccountAccessorStub.interfaceCode;
                            // An accessor living in this process is used directly. Otherwise calls
                            // go through a binder proxy.
                            IInterface localInterface = iBinder2.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (localInterface instanceof AccountAccessor) {
                                accessor2 = (AccountAccessor) localInterface;
                            } else {
                                accessor2 = new AccountAccessorProxy(iBinder2);
                            }
                        }
                        Set set3 = signInHandler.scopes;
                        connectionHandler2.getClass();
                        // A missing accessor or scope set is treated as failure with status 4.
                        if (accessor2 != null && set3 != null) {
                            connectionHandler2.accountAccessor = accessor2;
                            connectionHandler2.scopes = set3;
                            // Fetches the service now only if connecting already asked for it.
                            // Otherwise the stored accessor and scopes are used when it does.
                            if (connectionHandler2.serviceRequested) {
                                ((BaseServiceClient) ((ApiClient) connectionHandler2.client)).getRemoteService(accessor2, set3);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            connectionHandler2.onSignInFailed(new ConnectionStatus(4, null, null));
                        }
                    }
                } else {
                    signInHandler.connection.onSignInFailed(signInStatus);
                }
                ((BaseServiceClient) signInHandler.signInClient).disconnect();
                break;
            case 9:
                LifecycleHelper helper = (LifecycleHelper) this.owner;
                // Failures are resolved only while the helper is started. Otherwise this run does
                // nothing.
                if (helper.started) {
                    FailedResolution resolution = (FailedResolution) this.payload;
                    ConnectionStatus failedStatus = resolution.status;
                    // Without a resolution intent, the checker's own resolution intent gets the
                    // standard error dialog. Code 18 gets a progress dialog instead, and every
                    // other code goes back to the manager.
                    if (failedStatus.errorCode == 0 || failedStatus.resolution == null) {
                        Activity activity = helper.getActivity();
                        int errorCode = failedStatus.errorCode;
                        AvailabilityChecker checker = helper.availability;
                        if (checker.getErrorResolutionIntent(activity, errorCode, null) != null) {
                            checker.showErrorDialog(helper.getActivity(), (LifecycleFragment) helper.fragment, failedStatus.errorCode, helper);
                            break;
                        } else if (failedStatus.errorCode == 18) {
                            Activity dialogActivity = helper.getActivity();
                            final ProgressBar progressBar = new ProgressBar(dialogActivity, null, android.R.attr.progressBarStyleLarge);
                            progressBar.setIndeterminate(true);
                            progressBar.setVisibility(View.VISIBLE);
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(dialogActivity);
                            builder2.setView(progressBar);
                            builder2.setMessage(ErrorMessages.getErrorMessage(dialogActivity, 18));
                            builder2.setPositiveButton("", null);
                            final AlertDialog dialog = builder2.create();
                            AvailabilityChecker.showDialog(dialogActivity, dialog, "GooglePlayServicesUpdatingDialog", (LifecycleHelper) this.owner);
                            Context applicationContext = ((LifecycleHelper) this.owner).getActivity().getApplicationContext();
                            MultiFunctionHolder holder = new MultiFunctionHolder(7, this, dialog, false);
                            IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                            intentFilter.addDataScheme("package");
                            final PackageAddedReceiver receiver = new PackageAddedReceiver(holder);
                            // The registration flags differ from SDK 33 on. Everything else about
                            // the receiver is the same on both paths.
                            if (Build.VERSION.SDK_INT >= 33) {
                                applicationContext.registerReceiver(receiver, intentFilter, null, null, 2);
                            } else {
                                applicationContext.registerReceiver(receiver, intentFilter, null, null, 0);
                            }
                            // The receiver keeps the context so it can unregister itself when the
                            // package is added.
                            receiver.context = applicationContext;
                            // If the update has already finished, nothing will come to wait for.
                            // The failure is cleared, message 3 is sent, and the dialog and
                            // receiver are torn down at once.
                            if (!ServicesUtil.isUpdating(applicationContext)) {
                                ((LifecycleHelper) this.owner).failedResult.set(null);
                                LifecycleHelper helper2 = (LifecycleHelper) this.owner;
                                Handler handler = helper2.manager.handler;
                                handler.sendMessage(handler.obtainMessage(3));
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Unregistering under the receiver's lock and nulling its context
                                // ensures it is unregistered only once, even if a broadcast
                                // handles it at the same time.
                                synchronized (receiver) {
                                    Context context2 = receiver.context;
                                    if (context2 != null) {
                                        context2.unregisterReceiver(receiver);
                                    }
                                    receiver.context = null;
                                }
                            }
                        } else {
                            // The stored failed result is cleared before the manager handles the
                            // failure for this client id.
                            int clientId = resolution.clientId;
                            ((LifecycleHelper) this.owner).failedResult.set(null);
                            ((LifecycleHelper) this.owner).manager.handleFailure(failedStatus, clientId);
                        }
                    } else {
                        // A status with a resolution is handed to GoogleApiActivity, which
                        // launches the pending intent. "notify_manager" is false, and the result
                        // returns to the fragment with request code 1.
                        Object fragment = helper.fragment;
                        Activity activity2 = helper.getActivity();
                        PendingIntent pendingIntent = failedStatus.resolution;
                        Checks.checkNotNull(pendingIntent);
                        int clientId2 = resolution.clientId;
                        int activityCode = GoogleApiActivity.t;
                        Intent intent = new Intent(activity2, (Class<?>) GoogleApiActivity.class);
                        intent.putExtra("pending_intent", pendingIntent);
                        intent.putExtra("failing_client_id", clientId2);
                        intent.putExtra("notify_manager", false);
                        ((LifecycleFragment) fragment).startActivityForResult(intent, 1);
                        break;
                    }
                }
                break;
            case 10:
                LifecycleHelper lifecycleHelper = (LifecycleHelper) this.payload;
                FragmentLifecycle lifecycle = (FragmentLifecycle) this.owner;
                // Brings a helper added late up to the fragment's current state. Saved state is
                // read from the "ConnectionlessLifecycleHelper" bundle, or null if none was saved.
                if (lifecycle.state > 0) {
                    Bundle bundle = (Bundle) lifecycle.savedState,
                            bundle2 = bundle != null ? bundle.getBundle("ConnectionlessLifecycleHelper") : null;
                    lifecycleHelper.onCreate(bundle2);
                }
                if (lifecycle.state >= 2) {
                    lifecycleHelper.started = true;
                    lifecycleHelper.onStart();
                }
                if (lifecycle.state >= 3) {
                    lifecycleHelper.onStart();
                }
                if (lifecycle.state >= 4) {
                    lifecycleHelper.onStop();
                    break;
                }
                break;
*/
            case 11:
                ((CancellableContinuation) this.owner).resumeUndispatched((CoroutineDispatcher) this.payload, kotlin.Unit.INSTANCE);
                break;
            case 12:
                CancellableContinuation continuation = (CancellableContinuation) this.payload;
                try {
                    continuation.resumeWith(((Future) this.owner).get());
                } catch (Throwable failure) {
                    // The cause is unwrapped when there is one. A cancellation cancels the
                    // continuation, while any other failure resumes it with a failure result.
                    Throwable cause = failure.getCause();
                    if (cause == null) {
                        cause = failure;
                    }
                    if (failure instanceof CancellationException) {
                        continuation.cancel(cause);
                    } else {
                        continuation.resumeWith(ResultKt.createFailure(cause));
                    }
                }
                break;
/* Not built: WorkManager WorkerWrapper/DelayedWorkTracker/ConstraintTracker, kotlinx LimitedDispatcher, Play Billing client, LiveData mapping and SerialExecutor internals, kinds 13-24; see README "Not built".
            case 13:
                WorkRunner runner = (WorkRunner) this.owner;
                try {
                    try {
                        r_2 workResult = (r_2) ((SettableResult) this.payload).get();
                        // A null result is only logged, and runner.result keeps its previous
                        // value. Only a non-null result is stored.
                        if (workResult == null) {
                            androidx.work.s_2 logger = androidx.work.s_2.c();
                            int logId = WorkRunner.LOG_ID;
                            String str = runner.workSpec.workerClassName;
                            logger.b();
                        } else {
                            androidx.work.s_2 logger2 = androidx.work.s_2.c();
                            int logId2 = WorkRunner.LOG_ID;
                            String.format("%s returned a %s result.", runner.workSpec.workerClassName, workResult);
                            logger2.a();
                            runner.result = workResult;
                        }
                    } catch (CancellationException e) {
                        androidx.work.s_2 logger3 = androidx.work.s_2.c();
                        int logId3 = WorkRunner.LOG_ID;
                        logger3.d(e);
                    } catch (InterruptedException | ExecutionException e) {
                        androidx.work.s_2 logger4 = androidx.work.s_2.c();
                        int logId4 = WorkRunner.LOG_ID;
                        logger4.b(e);
                    }
                    break;
                } finally {
                    runner.onWorkFinished();
                }
            case 14:
                androidx.work.s_2 workLogger = androidx.work.s_2.c();
                int schedulerLogId = DelayedScheduler.LOG_ID;
                WorkItem[] workItems = {(WorkItem) this.payload};
                workLogger.a();
                ((DelayedScheduler) this.owner).scheduler.schedule(workItems);
                break;
            case 15:
                runTasks();
                break;
            case 16:
                BillingConnection billingConnection = (BillingConnection) this.payload;
                MultiFunctionHolder multiFunctionHolder = (MultiFunctionHolder) this.owner;
                // An async call timed out, so the failure is logged and the caller gets
                // SERVICE_TIMEOUT in place of a real result. Kinds 19 and 20 do the same for their
                // own callbacks.
                billingConnection.logFailure(3, f1_2.EXECUTE_ASYNC_TIMEOUT, BillingResults.SERVICE_TIMEOUT);
                multiFunctionHolder.onBillingResult(BillingResults.SERVICE_TIMEOUT);
                break;
            case 17:
                BillingConnection billingConnection2 = (BillingConnection) this.payload;
                BillingResult billingResult = (BillingResult) this.owner;
                ProductDetailsListener productDetailsListener = (ProductDetailsListener) billingConnection2.callbacks.productListener;
                if (productDetailsListener != null) {
                    // Product details are delivered with a null list. Without a listener, the
                    // result is dropped.
                    productDetailsListener.onProductDetailsResponse(billingResult, null);
                } else {
                    int logTag = com.google.android.gms.internal.play_billing.u_2.a;
                }
                break;
            case 18:
                Future future = (Future) this.payload;
                // Acts only while the future is still running. It interrupts the work, then runs
                // the optional timeout action.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable runnable = (Runnable) this.owner;
                    future.cancel(true);
                    int logTag = com.google.android.gms.internal.play_billing.u_2.a;
                    if (runnable != null) {
                        runnable.run();
                        break;
                    }
                }
                break;
            case 19:
                BillingConnection billingConnection3 = (BillingConnection) this.payload;
                PurchaseHandler purchaseHandler = (PurchaseHandler) this.owner;
                billingConnection3.logFailure(7, f1_2.EXECUTE_ASYNC_TIMEOUT, BillingResults.SERVICE_TIMEOUT);
                Object sharedInstance = Dispatcher.sharedInstance;
                com.google.android.gms.internal.play_billing.p_2 factory = com.google.android.gms.internal.play_billing.r_2.t;
                com.google.android.gms.internal.play_billing.w_2 emptyValue = com.google.android.gms.internal.play_billing.w_2.w;
                purchaseHandler.handleProductResult(BillingResults.SERVICE_TIMEOUT, new Dispatcher(7, emptyValue));
                break;
            case 20:
                BillingConnection billingConnection4 = (BillingConnection) this.payload;
                ProductResultListener productResultListener = (ProductResultListener) this.owner;
                billingConnection4.logFailure(9, f1_2.EXECUTE_ASYNC_TIMEOUT, BillingResults.SERVICE_TIMEOUT);
                com.google.android.gms.internal.play_billing.p_2 factory2 = com.google.android.gms.internal.play_billing.r_2.t;
                com.google.android.gms.internal.play_billing.w_2 emptyValue2 = com.google.android.gms.internal.play_billing.w_2.w;
                productResultListener.onProductResult(BillingResults.SERVICE_TIMEOUT, emptyValue2);
                break;
            case 21:
                TaggedHolder taggedHolder = (TaggedHolder) this.payload;
                BillingResult billingResult2 = (BillingResult) this.owner;
                try {
                    ((BillingConnection) taggedHolder.secondary).resultListener.deliver(billingResult2);
                } catch (Throwable failure) {
                    int logTag = com.google.android.gms.internal.play_billing.u_2.a;
                }
                break;
            case 22:
                ArrayList arrayList = (ArrayList) this.payload;
                // Each controller receives the tracker's current state, read per controller, and
                // its callback is updated with that value.
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ConstraintController controller = (ConstraintController) arrayList.get(i);
                    Object state = controller.currentValue = ((ConstraintTracker) this.owner).currentState;
                    controller.updateCallback(controller.callback, state);
                }
                break;
            case 23:
                updateIfChanged();
                break;
            case 24:
                TaskQueue taskQueue = (TaskQueue) this.payload;
                // The next queued task is scheduled even if this one throws. The exception still
                // propagates after that.
                try {
                    ((Runnable) this.owner).run();
                } finally {
                    taskQueue.scheduleNext();
                }
                break;
*/
/* Not built: Play services Tasks continuation/listener internals (tree copies in app.traced.tasks), kinds 25-29 and default; see README "Not built".
            case 25:
                Task task = (Task) this.payload;
                // A canceled source cancels the result. A continuation's RuntimeExecutionException
                // is unwrapped when its cause is an Exception, so callers see the original
                // failure.
                if (task.isCanceled()) {
                    ((ContinuationDispatcher) this.owner).task.setCanceled();
                } else {
                    Object continuationResult;
                    try {
                        continuationResult = ((ContinuationDispatcher) this.owner).continuation.then(task);
                    } catch (RuntimeExecutionException e) {
                        if (e.getCause() instanceof Exception) {
                            ((ContinuationDispatcher) this.owner).task.setException((Exception) e.getCause());
                        } else {
                            ((ContinuationDispatcher) this.owner).task.setException(e);
                        }
                        break;
                    } catch (Exception e) {
                        ((ContinuationDispatcher) this.owner).task.setException(e);
                        break;
                    }
                    ((ContinuationDispatcher) this.owner).task.setResult(continuationResult);
                }
                break;
            case 26:
                ContinuationDispatcher continuationDispatcher = (ContinuationDispatcher) this.owner;
                Task nextTask;
                try {
                    nextTask = (Task) continuationDispatcher.continuation.then((Task) this.payload);
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        continuationDispatcher.task.setException((Exception) e.getCause());
                    } else {
                        continuationDispatcher.task.setException(e);
                    }
                    break;
                } catch (Exception e) {
                    continuationDispatcher.task.setException(e);
                    break;
                }
                // A continuation must return a task. Null fails the result with
                // NullPointerException.
                if (nextTask == null) {
                    continuationDispatcher.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    Executor executor = MoreExecutors.directExecutor();
                    nextTask.addOnSuccessListener(executor, continuationDispatcher);
                    nextTask.addOnFailureListener(executor, continuationDispatcher);
                    nextTask.addOnCanceledListener((Executor) executor, (OnCanceledListener) continuationDispatcher);
                    // Forwards success, failure and cancellation of the returned task to the
                    // result. These listeners fire even if that task had already completed.
                }
                break;
            case 27:
                deliverSuccess();
                break;
            case 28:
                deliverFailure();
                break;
            default:
                // Remaining kinds deliver the task's result under the forwarder's lock. A cleared
                // callback skips delivery.
                ListenerForwarder listenerForwarder = (ListenerForwarder) this.owner;
                synchronized (listenerForwarder.lock) {
                    OnSuccessListener callback2 = (OnSuccessListener) listenerForwarder.listener;
                    if (callback2 != null) {
                        callback2.onSuccess(((Task) this.payload).getResult());
                    }
                }
                break;
*/
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                MoreObjects.ToStringHelper context = MoreObjects.toStringHelper(RelayTask.class.getSimpleName());
                FutureCallback callback = (FutureCallback) this.owner;
                context.addValue(callback);
                return context.toString();
            default:
                return super.toString();
        }
    }
}
