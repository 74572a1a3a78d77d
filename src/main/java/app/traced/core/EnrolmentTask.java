/*
 * Sends the blocking enrolment POST off the main thread and carries on into control enrolment. run
 * unpacks a ResultConsumer whose primary, secondary and tertiary slots hold the ControlEnrolment,
 * the result Consumer and a Context. It sends the JSON body with the enrolment key header and
 * stores the returned password. On success it saves the identifiers and starts a CORPORATE
 * enrolment. Both failure paths clear controlEnrolment.enrolling and pass EnrollmentResult.FAILED
 * to the consumer.
 */
package app.traced.core;

import android.content.Context;

import amplify.EnrollmentResult;

import app.traced.model.ControlEnrolmentType;
import app.traced.model.EmmEnrolItem;
import app.traced.model.EmmEnrolResponse;

import app.traced.device.WebProtectionHelper;

import app.traced.apk.RiskStateHelper;

import app.traced.enrolment.ControlEnrolment;

import app.traced.events.DispatchConsumer;

import app.purchase.ResultConsumer;

import app.traced.R;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.function.Consumer;

public final class EnrolmentTask implements Runnable {

    public final EnrolmentConfig config;
    public final String json;
    public final MediaType mediaType;

    public final OkHttpClient client;
    public final Context context;
    public final ResultConsumer callbacks;

    public EnrolmentTask(EnrolmentConfig config, String json, MediaType mediaType, OkHttpClient client, Context context, ResultConsumer callbacks) {
        this.config = config;
        this.json = json;
        this.mediaType = mediaType;

        this.client = client;
        this.context = context;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        final OkHttpClient client = this.client;
        final Context context = this.context;
        final ResultConsumer callbacks = this.callbacks;
        // The caller must put a ControlEnrolment in primary, a Consumer in secondary and a Context
        // in tertiary. These casts run before the try, so a mismatch is not reported as FAILED.
        final ControlEnrolment controlEnrolment = (ControlEnrolment) callbacks.primary;
        final Consumer consumer = (Consumer) callbacks.secondary;
        final Context context0 = (Context) callbacks.tertiary;
        final RequestBody body = RequestBody.create(
                json, mediaType
        );
        Request.Builder builder = new Request.Builder();
        // The enrolment API's base URL is a setting of the app (R.string.enrolment_api_url).
        builder.url(context.getString(R.string.enrolment_api_url) + "/devices/api/device/enrol");
        builder.post(body);
        final EnrolmentConfig config = this.config;
        builder.addHeader("X-Traced-Api-Key", config.enrolmentKey);
        final Request request = builder.build();
        // try-with-resources closes the response on every path. A null body, JSON that cannot be
        // parsed or a null item throws into the catch below.
        try (Response response0 = client.newCall(request).execute()) {
            final EmmEnrolResponse response1 = new Gson().fromJson(response0.body().string(), EmmEnrolResponse.class);
            final EmmEnrolItem item = response1.getitem();
            if (WebProtectionHelper.instance == null) {
                WebProtectionHelper.instance = new WebProtectionHelper();
            }
            final String password = item.getPassword();
            // The password is stored first, and whether that succeeds decides between going on
            // with enrolment and failing.
            final boolean passwordStored = WebProtectionHelper.getReportInstance()
                    .saveSetting(context, UserIdentifierType.PASSWORD, password);
            item.getId();
            item.isCyberSmart();
            if(passwordStored) {
                // controlDeviceId must be set before storeIdentifiers so that the server's id is
                // saved with the other values.
                config.controlDeviceId = item.getId();
                config.storeIdentifiers(context);

                String controlDeviceId = config.controlDeviceId;
                String password1 = item.getPassword();
                boolean isCyberSmart = item.isCyberSmart();
                // The kind 6 DispatchConsumer is built from the same ControlEnrolment and result
                // consumer that were taken from callbacks.
                DispatchConsumer dispatch = new DispatchConsumer(6, controlEnrolment, consumer);
                ControlEnrolment.getInstance().startEnrolment(controlDeviceId, password1, ControlEnrolmentType.CORPORATE,
                        isCyberSmart, context0.getApplicationContext(), dispatch);
            } else {
                RiskStateHelper.getInstance().logException(
                        new Exception("Failed to store password during EMM enrolment")
                );
                item.getPassword();
                item.isCyberSmart();
                RiskStateHelper.getInstance().logErrorWithDiagnostics(
                        new Exception("failed enrolling, clearing attemptingToEnrol"), context0
                );
                // Clearing enrolling lets a later enrolment attempt start.
                controlEnrolment.enrolling = false;
                consumer.accept(EnrollmentResult.FAILED);
            }
            return;
        } catch (Exception e) {
            // Unlike the failed-password path, this path also logs the caught exception itself,
            // after the consumer has been told.
            RiskStateHelper.getInstance().logErrorWithDiagnostics(
                    new Exception("failed enrolling, clearing attemptingToEnrol"), context0
            );
            controlEnrolment.enrolling = false;
            consumer.accept(EnrollmentResult.FAILED);
            RiskStateHelper.getInstance().logException(e);
        }
    }
}
