/*
 * Turns the reply of the enrolled endpoint request into the caller's final true or false. On a
 * successful code it starts two downloads, the policy through fetchSession with a DispatchConsumer
 * and the policy definitions through ApiRequests.fetchRestOptions with a
 * DefinitionsResponseHandler, and then posts a CallbackRunner with true to the UI thread. A failed
 * code or any exception posts false instead. Failures of the downloads themselves reach
 * EnrollmentCallback and are only logged, and any type other than 0 receives an ApiException and
 * reports false.
 */
package app.traced.events;

import android.content.Context;

import app.traced.core.AuthManager;
import app.traced.core.DefinitionsResponseHandler;
import app.traced.core.SingletonHolder;

import app.traced.apk.RiskStateHelper;

import app.traced.sync.SyncManager;

import amplify.ApiFunction;
import amplify.ApiPathFunction;
import amplify.ApiRequests;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.amplifyframework.api.ApiException;
import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.core.Consumer;

import java.util.Objects;

/**
 * Callback of the enrolled endpoint request.
 * Type 0 handles the response: on success it starts the policy and definitions downloads
 * and reports success, on error it reports failure.
 * Other types handle an API error and report failure.
 */
public final class PolicyCallback implements Consumer {
    public final int type;
    public final DeviceEnrollment owner;

    public PolicyCallback(DeviceEnrollment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        switch (type) {
            case 0: {
                final RestResponse response = (RestResponse) value;
                final Context context = owner.context;
                try {
                    Objects.toString(response.getCode());
                    // Only a successful HTTP code starts the downloads, and the response body is
                    // not read.
                    if (response.getCode().isSuccessful()) {
                        // Download policy
                        final SyncManager policySync = SyncManager.getInstance();
                        // ResultCallback type 0 ignores its argument, so nothing more is done with
                        // a finished download here.
                        final ResultCallback cb_policyToDateSetter = new ResultCallback(0);
                        // EnrollmentCallback types 1 and 2 take the policy and definitions
                        // failures, and they only log them.
                        final EnrollmentCallback callback2 = new EnrollmentCallback(owner, 1);
                        SingletonHolder.getInstance();
                        final DispatchConsumer policyTask = new DispatchConsumer(policySync, context, cb_policyToDateSetter, 7);
                        AuthManager.getInstance().fetchSession(new ApiFunction(2, callback2, policyTask));

                        // Download policy definitions
                        final SyncManager definitionsSync = SyncManager.getInstance();
                        final ResultCallback cb_definitionsToDateSetter = new ResultCallback(0);
                        final EnrollmentCallback definitionsCallback = new EnrollmentCallback(owner, 2);
                        final DefinitionsResponseHandler definitionsHandler = new DefinitionsResponseHandler(definitionsSync, context, cb_definitionsToDateSetter, definitionsCallback);
                        ApiRequests.fetchRestOptions("apps/api/device/app/policy/definitions",
                                new ApiPathFunction("api", "apps/api/device/app/policy/definitions", definitionsHandler));

                        // Success is reported right after both requests are handed off, whatever
                        // their outcome.
                        ThreadUtils.runOnUiThread(new CallbackRunner(owner, 0));
                    } else {
                        ThreadUtils.runOnUiThread(new CallbackRunner(owner, 1));
                    }
                } catch (Exception e) {
                    // An exception from starting either download also reports false, even though
                    // the endpoint answered successfully.
                    ThreadUtils.runOnUiThread(new CallbackRunner(owner, 1));
                    RiskStateHelper.getInstance().logErrorWithDiagnostics(e, context);
                }
                return;
            }
            default: {
                final ApiException e = (ApiException) value;
                // This branch calls the owner's callback on the current thread instead of posting
                // a CallbackRunner.
                owner.callback.accept(Boolean.FALSE);
                RiskStateHelper.getInstance().logErrorWithDiagnostics(e, owner.context);
                return;
            }
        }
    }
}
