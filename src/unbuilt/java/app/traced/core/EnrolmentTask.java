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

import o9.f_2;

import ra.C_2;
import ra.E_2;
import ra.H_2;
import ra.I_2;
import ra.J_2;
import ra.M_2;

import ta.d_2;

import java.util.function.Consumer;

/**
 * Runs on its own thread and blocks on the enrolment request. On success it stores the password
 * and identifiers, then starts control enrolment.
 */
public final class EnrolmentTask implements Runnable {

    public final EnrolmentConfig config;
    public final String json;
    public final C_2 mediaType;

    public final E_2 client;
    public final Context context;
    public final ResultConsumer callbacks;

    public EnrolmentTask(EnrolmentConfig config, String json, C_2 mediaType, E_2 client, Context context, ResultConsumer callbacks) {
        this.config = config;
        this.json = json;
        this.mediaType = mediaType;

        this.client = client;
        this.context = context;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        final E_2 client = this.client;
        final Context context = this.context;
        final ResultConsumer callbacks = this.callbacks;
        // The callbacks fields must hold a ControlEnrolment, a Consumer and a Context, in that
        // order.
        final ControlEnrolment controlEnrolment = (ControlEnrolment) callbacks.primary;
        final Consumer consumer = (Consumer) callbacks.secondary;
        final Context context0 = (Context) callbacks.tertiary;
        final d_2 body = J_2.c(
                json, mediaType
        );
        H_2 builder = new H_2();
        builder.e("https://device-api.vendor.example/devices/api/device/enrol");
        builder.d(body);
        final EnrolmentConfig config = this.config;
        // The key comes from managed restrictions, so loadRestrictions must have set it first.
        builder.a("X-Traced-Api-Key", config.enrolmentKey);
        final I_2 request = new I_2(builder);
        // try-with-resources closes the response on every path, including the early return.
        try (M_2 response0 = client.a(request).e()) {
            final EmmEnrolResponse response1 = (EmmEnrolResponse) new f_2().d(EmmEnrolResponse.class, response0.y.t());
            final EmmEnrolItem item = response1.getitem();
            if (WebProtectionHelper.instance == null) {
                WebProtectionHelper.instance = new WebProtectionHelper();
            }
            final String password = item.getPassword();
            final boolean passwordStored = WebProtectionHelper.getReportInstance()
                    .saveSetting(context, UserIdentifierType.PASSWORD, password);
            item.getId();
            item.isCyberSmart();
            // The device id is kept and enrolment started only if the password was saved.
            // Otherwise enrolment fails without an exception.
            if(passwordStored) {
                // Set before storeIdentifiers, so the control device id is saved along with the
                // other identifiers.
                config.controlDeviceId = item.getId();
                config.storeIdentifiers(context);

                String controlDeviceId = config.controlDeviceId;
                String password1 = item.getPassword();
                boolean isCyberSmart = item.isCyberSmart();
                DispatchConsumer dispatch = new DispatchConsumer(6, controlEnrolment, consumer);
                ControlEnrolment.getInstance().startEnrolment(controlDeviceId, password1, ControlEnrolmentType.CORPORATE,
                        isCyberSmart, context0.getApplicationContext(), dispatch);
            } else {
                RiskStateHelper.getSingletonB().logException(
                        new Exception("Failed to store password during EMM enrolment")
                );
                item.getPassword();
                item.isCyberSmart();
                RiskStateHelper.getSingletonB().logErrorWithDiagnostics(
                        new Exception("failed enrolling, clearing attemptingToEnrol"), context0
                );
                // Clearing attemptingToEnrol lets a later enrolment attempt start.
                controlEnrolment.attemptingToEnrol = false;
                consumer.accept(EnrollmentResult.FAILED);
            }
            return;
        } catch (Exception e) {
            RiskStateHelper.getSingletonB().logErrorWithDiagnostics(
                    new Exception("failed enrolling, clearing attemptingToEnrol"), context0
            );
            controlEnrolment.attemptingToEnrol = false;
            consumer.accept(EnrollmentResult.FAILED);
            RiskStateHelper.getSingletonB().logException(e);
        }
    }
}
