/*
 * Connects billing setup and runs cancellable background jobs from one Callable, with taskKind
 * choosing the path and state cast to match it. Kind 0 reads the client's connection state and
 * service under its lock, then asks the bound service for the highest API level it accepts for
 * "subs" and then for "inapp". It stores those levels as capability flags on the shared
 * TokenCallback and delivers exactly one BillingResult through the BillingSetupState. Every other
 * kind runs a CancellableTask's job at background priority and posts its result exactly once,
 * whether the job returns or throws.
 */
package app.billing.tasks;

import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.os.OperationCanceledException;

import com.google.android.gms.internal.play_billing.a_2;
import com.google.android.gms.internal.play_billing.c_2;
import com.google.android.gms.internal.play_billing.d1_2;
import com.google.android.gms.internal.play_billing.f1_2;
import com.google.android.gms.internal.play_billing.g1_2;
import com.google.android.gms.internal.play_billing.s0_2;
import com.google.android.gms.internal.play_billing.u_2;
import com.google.android.gms.internal.play_billing.v1_2;
import com.google.android.gms.internal.play_billing.x1;
import com.google.android.gms.internal.play_billing.y1;

import tasks.CancellableTask;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * taskKind 0 requires state to be a BillingSetupState and every other value requires a
 * CancellableTask; a mismatched pair fails with ClassCastException inside call().
 */
public final class BillingSetupTask implements Callable {
    public final int taskKind;
    public final Object state;

    public BillingSetupTask(int taskKind, Object state) {
        this.taskKind = taskKind;
        this.state = state;
    }

    @Override
    public final Object call() {
        switch (this.taskKind) {
            case 0: {
                // setupState supplies the shared client, the attempt number used when logging, and
                // the deliverResult sink that every outcome below ends in.
                BillingSetupState setupState = (BillingSetupState) this.state;
                TokenCallback tokenCallback = setupState.client;
                Object tokenCallbackE;
                tokenCallbackE = tokenCallback.lock;
                boolean connecting;
                // Connection state 3 ends the task at once with nothing logged or delivered.
                // connecting records whether the state was 1; it later picks which success event
                // is built and is passed to logResult.
                synchronized (tokenCallbackE) {
                    if (tokenCallback.connectionState == 3) return null;
                    connecting = tokenCallback.connectionState == 1;
                }
                Bundle bundle = null;
                if (!TextUtils.isEmpty(null)) {
                    bundle = new Bundle();
                    bundle.putString("accountName", null);
                    u_2.b(bundle, tokenCallback.libraryVersion, tokenCallback.sessionId, tokenCallback.startTime);
                }
                f1_2 reason = f1_2.REASON_UNSPECIFIED;
                c_2 service;
                // The service is read once under the lock, and the local copy is used for every
                // call after this, so a concurrent disconnect cannot swap it mid-probe.
                synchronized (tokenCallback.lock) {
                    service = tokenCallback.service;
                }
                // With no bound service, the connection state is reset to 0, the failure is logged
                // with the attempt number, and serviceDisconnected is delivered.
                if (service == null) {
                    TokenCallback listeners5 = setupState.client;
                    listeners5.setConnectionState(0);
                    int attempt = setupState.attempt;
                    f1_2 code = f1_2.SERVICE_RESET_TO_NULL;
                    BillingResult result = BillingResults.serviceDisconnected;
                    listeners5.logSetupFailure(attempt, code, result);
                    setupState.deliverResult(result);
                } else {
                    TokenCallback listeners6 = setupState.client;
                    String name = listeners6.context.getPackageName();
                    // This starting value is never read. Both probing loops assign responseCode
                    // before it is used, and any exception returns early.
                    int responseCode = 3;
                    Parcel parcel;
                    Parcel out;
                    try {
                        a_2 proxy = (a_2) service;
                        // Find the highest API version that supports subscriptions
                        int apiVersion = 27;
                        while (true) {
                            if (apiVersion < 3) {
                                apiVersion = 0;
                                break;
                            }
                            u_2.g("BillingClient", "trying subs apiVersion: " + apiVersion);
                            if (bundle == null) {
                                // The request parcel carries version, package name and "subs" and
                                // goes out as transaction 1. The reply's first int is the response
                                // code, and the reply is recycled once it has been read.
                                parcel = proxy.obtainParcel();
                                parcel.writeInt(apiVersion);
                                parcel.writeString(name);
                                parcel.writeString("subs");
                                out = proxy.callRemote(parcel, 1);
                                responseCode = out.readInt();
                                out.recycle();
                            } else {
                                responseCode = proxy.q(apiVersion, name, "subs", bundle);
                            }
                            if (responseCode == 0) {
                                u_2.g("BillingClient", "highestLevelSupportedForSubs: " + apiVersion);
                                break;
                            }
                            apiVersion--;
                        }
                        // Subscriptions count as supported only when some level of 3 or more
                        // returned 0. The reason value is otherwise left untouched here.
                        listeners6.subscriptionsSupported = apiVersion >= 3;
                        if (apiVersion < 3) {
                            reason = f1_2.SUBSCRIPTIONS_NOT_SUPPORTED;
                            u_2.g("BillingClient", "In-app billing API does not support subscription on this device.");
                        }
                        // Same countdown for "inapp". Unlike the first loop, a complete failure
                        // leaves inAppApiLevel at its previous value, and responseCode keeps the
                        // last nonzero answer, which later selects billingUnavailable.
                        for (int inAppVersion = 27; inAppVersion >= 3; inAppVersion--) {
                            u_2.g("BillingClient", "trying inapp apiVersion: " + inAppVersion);
                            if (bundle == null) {
                                parcel = proxy.obtainParcel();
                                parcel.writeInt(inAppVersion);
                                parcel.writeString(name);
                                parcel.writeString("inapp");
                                out = proxy.callRemote(parcel, 1);
                                responseCode = out.readInt();
                                out.recycle();
                            } else {
                                responseCode = proxy.q(inAppVersion, name, "inapp", bundle);
                            }
                            if (responseCode == 0) {
                                listeners6.inAppApiLevel = inAppVersion;
                                u_2.g("BillingClient", "mHighestLevelSupportedForInApp: " + inAppVersion);
                                break;
                            }
                        }
                        int level = listeners6.inAppApiLevel;
                        listeners6.inAppApiLevel = level;
                        // Each flag is true when the probed level reaches that threshold. For
                        // example, level 17 sets supportsApi17 down to supportsApi6 and clears
                        // supportsApi19 and above.
                        listeners6.supportsApi26 = level >= 26;
                        listeners6.supportsApi24 = level >= 24;
                        listeners6.supportsApi21 = level >= 21;
                        listeners6.supportsApi20 = level >= 20;
                        listeners6.supportsApi19 = level >= 19;
                        listeners6.supportsApi17 = level >= 17;
                        listeners6.supportsApi16 = level >= 16;
                        listeners6.supportsApi15 = level >= 15;
                        listeners6.supportsApi14 = level >= 14;
                        listeners6.supportsApi9 = level >= 9;
                        listeners6.supportsApi6 = level >= 6;
                        if (level < 3) {
                            reason = f1_2.ONE_TIME_PRODUCT_NOT_SUPPORTED;
                            int logLevel = u_2.a;
                        }
                        TokenCallback.onBillingSupported(listeners6, responseCode);
                    } catch (Exception e3) {
                        int logLevel = u_2.a;
                        boolean deadObject = e3 instanceof DeadObjectException;
                        BillingResult result;
                        if (deadObject) {
                            result = BillingResults.serviceDisconnected;
                            reason = f1_2.IS_BILLING_SUPPORTED_DEAD_OBJECT_EXCEPTION;
                        } else if (e3 instanceof android.os.RemoteException) {
                            reason = f1_2.IS_BILLING_SUPPORTED_REMOTE_EXCEPTION;
                            result = BillingResults.serviceError;
                        } else if (e3 instanceof SecurityException) {
                            reason = f1_2.IS_BILLING_SUPPORTED_SECURITY_EXCEPTION;
                            result = BillingResults.serviceError;
                        } else {
                            reason = f1_2.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION;
                            result = BillingResults.serviceError;
                        }
                        String details = null;
                        // Exception details are attached only in the catch-all branch. The three
                        // typed branches log a null details string.
                        if (reason.equals(f1_2.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION)) {
                            details = SyncType.describe(e3);
                        }
                        // On any probing exception the client returns to state 0, the failure is
                        // logged with the connecting flag, and the mapped result is delivered
                        // before returning.
                        setupState.client.setConnectionState(0);
                        setupState.logResult(result, reason, details, connecting);
                        setupState.deliverResult(result);
                        return null;
                    }
                    // responseCode here is the in-app probe's final answer. The logged reason is
                    // whatever the probes set, starting from REASON_UNSPECIFIED.
                    if (responseCode != 0) {
                        BillingResult result = BillingResults.billingUnavailable;
                        setupState.logResult(result, reason, null, connecting);
                        setupState.deliverResult(result);
                    } else {
                        try {
                            // The measured duration may be null, and both event builders attach it
                            // only when present.
                            Long valueOf = setupState.measureDuration(connecting);
                            // A connecting task builds the event for logSetupEvent, including the
                            // attempt count and whether it exceeds 0. Otherwise a different event
                            // goes to client.logger.log.
                            if (connecting) {
                                s0_2 listsA = d1_2.q();
                                listsA.c();
                                d1_2.p((d1_2) listsA.t, 6);
                                x1 listsB = y1.p();
                                boolean hasThreadVsids = setupState.attempt > 0;
                                listsB.d(hasThreadVsids);
                                listsB.e(setupState.attempt);
                                listsB.c();
                                y1.t((y1) listsB.t);
                                if (valueOf != null) {
                                    listsB.c();
                                    y1.s((y1) listsB.t, valueOf);
                                }
                                tokenCallback = setupState.client;
                                listsA.c();
                                d1_2.u((d1_2) listsA.t, (y1) listsB.a());
                                tokenCallback.logSetupEvent((d1_2) listsA.a());
                            } else {
                                s0_2 listsA = v1_2.p();
                                s0_2 listsB = g1_2.q();
                                listsB.c();
                                g1_2.p((g1_2) listsB.t, 0);
                                listsB.c();
                                g1_2.t((g1_2) listsB.t);
                                listsA.c();
                                v1_2.q((v1_2) listsA.t, (g1_2) listsB.a());
                                if (valueOf != null) {
                                    listsA.c();
                                    v1_2.r((v1_2) listsA.t, valueOf);
                                }
                                setupState.client.logger.log((v1_2) listsA.a());
                            }
                        } catch (Throwable th) {
                            int logLevel = u_2.a;
                        }
                        setupState.deliverResult(BillingResults.ok);
                    }
                }
                return null;
            }
            // Marks the task as invoked before running the job, then lowers the thread to
            // background priority 10.
            default: {
                CancellableTask gmsA = (CancellableTask) this.state;
                AtomicBoolean atomicBoolean = gmsA.cancelled;
                gmsA.invoked.set(true);
                Object result = null;
                try {
                    android.os.Process.setThreadPriority(10);
                    try {
                        result = gmsA.job.execute();
                    } catch (OperationCanceledException e) {
                        if (!atomicBoolean.get()) {
                            throw e;
                        }
                    }
                    // Flushes this thread's pending binder commands after the job finishes.
                    Binder.flushPendingCommands();
                } catch (Throwable e) {
                    try {
                        atomicBoolean.set(true);
                        throw e;
                    } finally {
                        gmsA.postResult(result);
                    }
                }
                gmsA.postResult(result);
                return result;
            }
        }
    }
}
