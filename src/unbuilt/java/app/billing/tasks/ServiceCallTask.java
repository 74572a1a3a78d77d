/*
 * Runs one of three billing-service requests for a TokenCallback, chosen by taskKind, with
 * argument and request cast to match. Kind 0 passes the package name and two strings to the
 * service and returns the reply Bundle. Kind 1 sends a purchase token and reports a BillingResult
 * to a MultiFunctionHolder. Every other kind fetches product details in chunks of 20 and hands
 * them to a PurchaseHandler. Each path copies client.service under client.lock and turns a null
 * service or a thrown exception into a BillingResult with a reason value instead of propagating.
 * The readiness check and supportsApi flags come from the client, as filled in by
 * BillingSetupTask's probe.
 */
package app.billing.tasks;

import app.parsing.MultiFunctionHolder;

import app.proxy.Dispatcher;

import app.purchase.PurchaseHandler;

import response.ServiceCall;

import app.traced.support.PlayCoreLogger;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.a_2;
import com.google.android.gms.internal.play_billing.c_2;
import com.google.android.gms.internal.play_billing.f1_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.google.android.gms.internal.play_billing.r0_2;
import com.google.android.gms.internal.play_billing.r_2;
import com.google.android.gms.internal.play_billing.u_2;
import com.google.android.gms.internal.play_billing.w_2;
import com.google.android.material.datepicker.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Callable type serves three unrelated requests. Only the types cast in call() for the chosen
 * taskKind may be supplied as argument and request.
 */
public final class ServiceCallTask implements Callable {
    public final int taskKind;
    public final TokenCallback client;
    public final Object argument;
    public final Object request;

    /**
     * taskKind is the last constructor parameter even though it is the first field.
     */
    public ServiceCallTask(TokenCallback client, Object argument, Object request, int taskKind) {
        this.taskKind = taskKind;
        this.client = client;
        this.argument = argument;
        this.request = request;
    }

    @Override
    public final Object call() {
        switch (this.taskKind) {
            case 0: {
                TokenCallback tokencallback = this.client;
                String argumentValue = (String) this.argument;
                String requestValue = (String) this.request;
                // The returned value is either the service's reply or an error bundle from u_2.c.
                // Failures never escape as exceptions from this case.
                BaseBundle bundle = null;
                try {
                    c_2 service = null;
                    synchronized (tokencallback.lock) {
                        service = tokencallback.service;
                    }
                    if (service == null) {
                        bundle = u_2.c(BillingResults.serviceDisconnected, f1_2.SERVICE_RESET_TO_NULL);
                    } else {
                        String packageName = tokencallback.context.getPackageName();
                        // Package name first, then argument and request in that order, all read as
                        // Strings.
                        bundle = ((a_2) service).s(packageName, argumentValue, requestValue);
                    }
                }
                catch (DeadObjectException deadObjectException) {
                    BillingResult billingResult1 = BillingResults.serviceDisconnected;
                    f1_2 reason = f1_2.LAUNCH_BILLING_FLOW_EXCEPTION;
                    String details = SyncType.describe(deadObjectException);
                    bundle = u_2.c(billingResult1, reason);
                    // The details string is added under ADDITIONAL_LOG_DETAILS only when
                    // SyncType.describe returns one.
                    if (details != null) {
                        bundle.putString("ADDITIONAL_LOG_DETAILS", details);
                    }
                }
                catch (Exception exception) {
                    BillingResult billingResult2 = BillingResults.serviceError;
                    f1_2 reason = f1_2.LAUNCH_BILLING_FLOW_EXCEPTION;
                    String details = SyncType.describe(exception);
                    bundle = u_2.c(billingResult2, reason);
                    if (details != null) {
                        bundle.putString("ADDITIONAL_LOG_DETAILS", details);
                    }
                }
                return bundle;
            }
            case 1: {
                TokenCallback tokencallback = this.client;
                MultiFunctionHolder multifunctionholder = (MultiFunctionHolder) this.argument;
                PlayCoreLogger playcorelogger = (PlayCoreLogger) this.request;
                Bundle bundle;
                // Three preconditions are checked in this order, and the first to fail logs with
                // code 3, reports to the holder and returns null. For example, a ready client with
                // an empty token gets emptyPurchaseToken even if supportsApi9 is false.
                try {
                    if (!tokencallback.isReady()) {
                        f1_2 reason = f1_2.SERVICE_CONNECTION_NOT_READY;
                        BillingResult billingResult = BillingResults.serviceDisconnected;
                        tokencallback.logFailure(3, reason, billingResult);
                        multifunctionholder.onResult(billingResult);
                        return null;
                    } else if (TextUtils.isEmpty(playcorelogger.purchaseToken)) {
                        int logLevel = u_2.a;
                        f1_2 reason = f1_2.EMPTY_PURCHASE_TOKEN;
                        BillingResult billingResult = BillingResults.emptyPurchaseToken;
                        tokencallback.logFailure(3, reason, billingResult);
                        multifunctionholder.onResult(billingResult);
                        return null;
                    } else if (!tokencallback.supportsApi9) {
                        f1_2 reason = f1_2.API_VERSION_NOT_V9;
                        BillingResult billingResult = BillingResults.apiVersionNotSupported;
                        tokencallback.logFailure(3, reason, billingResult);
                        multifunctionholder.onResult(billingResult);
                        return null;
                    } else {
                        c_2 service = null;
                        synchronized (tokencallback.lock) {
                            service = tokencallback.service;
                        }
                        if (service == null) {
                            BillingResult billingResult = BillingResults.serviceDisconnected;
                            f1_2 reason = f1_2.SERVICE_RESET_TO_NULL;
                            int logLevel = u_2.a;
                            // A null service has no exception to describe, so describe receives
                            // null and its result goes into the log as details.
                            tokencallback.logFailureDetails(reason, 3, billingResult, SyncType.describe(null));
                            multifunctionholder.onResult(billingResult);
                            return null;
                        } else {
                            String packageName = tokencallback.context.getPackageName();
                            String token = playcorelogger.purchaseToken;
                            String version = tokencallback.libraryVersion;
                            String sessionId = tokencallback.sessionId;
                            long startTime = tokencallback.startTime;
                            int logLevel = u_2.a;
                            // The request extras carry the client's library version, session id
                            // and start time via u_2.b.
                            Bundle extras = new Bundle();
                            u_2.b(extras, version, sessionId, startTime);
                            // A DeadObjectException from this call takes the first catch below;
                            // anything else takes the second.
                            bundle = ((a_2) service).r(packageName, token, extras);
                        }
                    }
                }
                catch (DeadObjectException deadObjectException) {
                    // Service failures here use the same reason constant, with serviceDisconnected
                    // for a dead binder and serviceError otherwise. The exception's description is
                    // logged.
                    BillingResult billingResult = BillingResults.serviceDisconnected;
                    f1_2 reason = f1_2.ACKNOWLEDGE_PURCHASE_SERVICE_CALL_EXCEPTION;
                    int logLevel = u_2.a;
                    tokencallback.logFailureDetails(reason, 3, billingResult, SyncType.describe(deadObjectException));
                    multifunctionholder.onResult(billingResult);
                    return null;
                }
                catch (Exception exception) {
                    BillingResult billingResult = BillingResults.serviceError;
                    f1_2 reason = f1_2.ACKNOWLEDGE_PURCHASE_SERVICE_CALL_EXCEPTION;
                    int logLevel = u_2.a;
                    tokencallback.logFailureDetails(reason, 3, billingResult, SyncType.describe(exception));
                    multifunctionholder.onResult(billingResult);
                    return null;
                }
                // On success the result code and message are read from the reply bundle, the same
                // pair later named responseCode and debugMessage, and passed to the holder.
                multifunctionholder.onResult(BillingResults.of(u_2.a("BillingClient", bundle), u_2.f("BillingClient", bundle)));
                return null;
            }
            default: {
                TokenCallback tokencallback = this.client;
                PurchaseHandler purchasehandler = (PurchaseHandler) this.argument;
                h_2 params = (h_2) this.request;
                // A client that is not ready logs with code 7 and passes a Dispatcher over the
                // empty list to the handler without contacting the service.
                if (!tokencallback.isReady()) {
                    f1_2 reason = f1_2.SERVICE_CONNECTION_NOT_READY;
                    BillingResult billingResult = BillingResults.serviceDisconnected;
                    tokencallback.logFailure(7, reason, billingResult);
                    Object sharedInstance = Dispatcher.sharedInstance;
                    p_2 productList = r_2.t;
                    w_2 emptyList = w_2.w;
                    purchasehandler.handleProductResult(billingResult, new Dispatcher(7, emptyList));

                } else {
                    // Product details need supportsApi17; without it the query is rejected below
                    // with productDetailsNotSupported.
                    if (tokencallback.supportsApi17) {
                        ArrayList arrayList = new ArrayList();
                        ArrayList arrayList1 = new ArrayList();
                        ((SkuItem) ((r_2) params.s).get(0)).getClass();
                        List items = (r_2) params.s;
                        int itemCount = items.size();
                        int start = 0;
                        ServiceCall callResult = null;
                        // Product details are queried in chunks of 20 items
                        craft:
                        while (true) {
                            // Walks the items in chunks of 20. With 45 items the chunks are
                            // [0,20), [20,40) and [40,45), because the subList end is clamped to
                            // itemCount. start then becomes 60, which ends the loop.
                            if (start < itemCount) {
                                int end = start + 20;
                                List chunk = items.subList(start, end > itemCount ? itemCount : end);
                                ArrayList chunkItems = new ArrayList(chunk);
                                ArrayList productIds = new ArrayList();
                                int chunkSize = chunkItems.size();
                                // One id is added per chunk item, always the same fixed string, so
                                // ITEM_ID_LIST has exactly as many entries as the chunk.
                                for (int index = 0; index < chunkSize; index++) {
                                    SkuItem item = (SkuItem) chunkItems.get(index);
                                    item.getClass();
                                    productIds.add("app.traced.trustd.plus");
                                }
                                Bundle requestBundle = new Bundle();
                                requestBundle.putStringArrayList("ITEM_ID_LIST", productIds);
                                String libraryVersion = tokencallback.libraryVersion;
                                requestBundle.putString("playBillingLibraryVersion", libraryVersion);
                                Bundle bundle;
                                try {
                                    // The service is re-read for every chunk. A null service, or
                                    // any failure below, replaces callResult with a failure and
                                    // drops everything gathered from earlier chunks.
                                    c_2 service = null;
                                    synchronized (tokencallback.lock) {
                                        service = tokencallback.service;
                                    }
                                    if (service == null) {
                                        BillingResult disconnected = BillingResults.serviceDisconnected;
                                        f1_2 reason = f1_2.SERVICE_RESET_TO_NULL;
                                        callResult = tokencallback.failureResult(disconnected, reason, (Exception) null);
                                        break craft;
                                    }
                                    if (tokencallback.supportsApi19) {
                                        tokencallback.config.getClass();
                                    }
                                    tokencallback.prepareCall();
                                    tokencallback.prepareCall();
                                    tokencallback.prepareCall();
                                    tokencallback.prepareCall();
                                    r0_2 options = new r0_2(1);
                                    // Uses version 20 when the client supports it and 17
                                    // otherwise, always with the "subs" type.
                                    int apiVersion = 17;
                                    if (true == tokencallback.supportsApi20) {
                                        apiVersion = 20;
                                    }
                                    String packageName = tokencallback.context.getPackageName();
                                    // The extra parameters are built by u_2.d from the library
                                    // version, session id, this chunk's items, the r0_2 options
                                    // and the start time.
                                    Bundle extraParams = u_2.d(libraryVersion, tokencallback.sessionId, chunkItems, options, tokencallback.startTime);
                                    bundle = ((a_2) service).w(apiVersion, packageName, "subs", requestBundle, extraParams);
                                }
                                catch (DeadObjectException deadObjectException) {
                                    callResult = tokencallback.failureResult(BillingResults.serviceDisconnected, f1_2.GET_SKU_DETAILS_SERVICE_CALL_EXCEPTION, deadObjectException);
                                    break craft;
                                }
                                catch (Exception exception) {
                                    callResult = tokencallback.failureResult(BillingResults.serviceError, f1_2.GET_SKU_DETAILS_SERVICE_CALL_EXCEPTION, exception);
                                    break craft;
                                }
                                // The reply is validated in order. A null bundle gives
                                // nullResponse. A missing DETAILS_LIST passes through the
                                // service's nonzero code, or forces code 6 when the service
                                // reported 0. A null list gives nullResponse.
                                if (bundle == null) {
                                    callResult = tokencallback.failureResult(BillingResults.nullResponse, f1_2.NULL_BUNDLE_FROM_GET_SKU_DETAILS_SERVICE_CALL, (Exception) null);
                                    break craft;
                                }
                                if (!bundle.containsKey("DETAILS_LIST")) {
                                    int responseCode = u_2.a("BillingClient", bundle);
                                    String debugMessage = u_2.f("BillingClient", bundle);
                                    if (responseCode != 0) {
                                        callResult = tokencallback.failureResult(BillingResults.of(responseCode, debugMessage), f1_2.BILLING_RESULT_RECEIVED_FROM_PHONESKY, (Exception) null);
                                        break craft;
                                    } else {
                                        callResult = tokencallback.failureResult(BillingResults.of(6, debugMessage), f1_2.MISSING_DETAILS_LIST_IN_GET_SKU_DETAILS_RESPONSE, (Exception) null);
                                        break craft;
                                    }
                                }
                                List stringArrayList = bundle.getStringArrayList("DETAILS_LIST");
                                if (stringArrayList == null) {
                                    callResult = tokencallback.failureResult(BillingResults.nullResponse, f1_2.NULL_DETAILS_LIST_IN_GET_SKU_DETAILS_RESPONSE, (Exception) null);
                                    break craft;
                                }
                                ArrayList details = new ArrayList();
                                int stringArrayListSize = stringArrayList.size();
                                // Each JSON string becomes a Product. A single entry that fails to
                                // parse aborts the whole query with code 6 and
                                // ERROR_DECODING_SKU_DETAILS.
                                for (int index = 0; index < stringArrayListSize; index++) {
                                    String json = (String) stringArrayList.get(index);
                                    Product product;
                                    try {
                                        product = new Product(json);
                                    }
                                    catch (JSONException jSONException) {
                                        callResult = tokencallback.failureResult(BillingResults.of(6, "Error trying to decode SkuDetails."), f1_2.ERROR_DECODING_SKU_DETAILS, jSONException);
                                        break craft;
                                    }
                                    u_2.g("BillingClient", "Got product details: ".concat(product.toString()));
                                    details.add(product);
                                }
                                // Unfetched entries come from the service's UNFETCHED_PRODUCT_LIST
                                // when present, each parsed into a ContextResult. Otherwise they
                                // are derived from the chunk below.
                                ArrayList stringArrayListUnfetched = bundle.getStringArrayList("UNFETCHED_PRODUCT_LIST");
                                new ArrayList();
                                ArrayList unfetched;
                                try {
                                    unfetched = new ArrayList();
                                    if (stringArrayListUnfetched != null) {
                                        int position = 0;
                                        int unfetchedCount = stringArrayListUnfetched.size();
                                        while (position < unfetchedCount) {
                                            String entry = (String) stringArrayListUnfetched.get(position);
                                            position++;
                                            ContextResult contextResult = new ContextResult(entry);
                                            String tag = "BillingClient";
                                            String prefix = "Got unfetchedProduct: ";
                                            String message = prefix.concat(contextResult.toString());
                                            u_2.g(tag, message);
                                            unfetched.add(contextResult);
                                        }
                                    } else {
                                        // Items without returned details are reported as unfetched
                                        int position = 0;
                                        // The match test ignores the item itself: it looks only
                                        // for a detail with the fixed id and type "subs". So a
                                        // chunk of 3 items gets either 3 identical synthesized
                                        // entries with statusCode 0 or none at all.
                                        int chunkCount = chunkItems.size();
                                        while (position < chunkCount) {
                                            SkuItem skuItem = (SkuItem) chunkItems.get(position);
                                            position++;
                                            int candidateIndex = 0;
                                            int detailCount = details.size();
                                            boolean found = false;
                                            while (candidateIndex < detailCount) {
                                                Product candidate = (Product) details.get(candidateIndex);
                                                candidateIndex++;
                                                skuItem.getClass();
                                                if ("app.traced.trustd.plus".equals(candidate.productId) && "subs".equals(candidate.productType)) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                JSONObject jsonObject = new JSONObject();
                                                skuItem.getClass();
                                                String emptyPurchase = jsonObject.put("productId", "app.traced.trustd.plus").put("type", "subs").put("statusCode", 0).toString();
                                                unfetched.add(new ContextResult(emptyPurchase));
                                            }
                                        }
                                    }
                                }
                                catch (JSONException jSONException) {
                                    callResult = tokencallback.failureResult(BillingResults.of(6, "Error trying to decode SkuDetails."), f1_2.ERROR_DECODING_SKU_DETAILS, jSONException);
                                    break craft;
                                }
                                // Only a fully successful chunk adds to the running lists, and the
                                // next chunk then starts at end.
                                arrayList.addAll(details);
                                arrayList1.addAll(unfetched);
                                start = end;
                            } else {
                                // After the last chunk, the result has code 0, an empty message
                                // and both accumulated lists.
                                callResult = new ServiceCall(0, "", arrayList, arrayList1);
                                break craft;
                            }
                        }
                        // The handler gets a BillingResult built from callResult and a Dispatcher
                        // over callResult.products. The ServiceCall's other list is not passed on
                        // here.
                        BillingResult result = BillingResults.of(callResult.responseCode, (String) callResult.debugMessage);
                        Object sharedInstance = Dispatcher.sharedInstance;
                        ArrayList products = (ArrayList) callResult.products;
                        purchasehandler.handleProductResult(result, new Dispatcher(7, products));
                        return null;

                    } else {
                        // Without supportsApi17 the request logs PRODUCT_DETAILS_NOT_SUPPORTED
                        // with code 7 and gives the handler an empty Dispatcher.
                        int logLevel = u_2.a;
                        f1_2 reason = f1_2.PRODUCT_DETAILS_NOT_SUPPORTED;
                        BillingResult billingResult = BillingResults.productDetailsNotSupported;
                        tokencallback.logFailure(7, reason, billingResult);
                        Object sharedInstance = Dispatcher.sharedInstance;
                        p_2 productList = r_2.t;
                        w_2 emptyList = w_2.w;
                        purchasehandler.handleProductResult(billingResult, new Dispatcher(7, emptyList));
                    }
                }
                // This case always returns null; results reach the caller only through the
                // PurchaseHandler.
                return null;
            }
        }
    }
}
