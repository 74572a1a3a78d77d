/*
 * Holds the identity used for managed enrolment in one lazily created shared instance.
 * loadRestrictions fills the fields from the app restrictions bundle. enrol turns them into a JSON
 * body and hands the HTTP call to an EnrolmentTask on a new thread. After the server replies,
 * storeIdentifiers saves the fields. Call loadRestrictions before enrol, because enrol only reads
 * the fields and EnrolmentTask sends enrolmentKey as its API-key header.
 */
package app.traced.core;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;

import app.traced.device.WebProtectionHelper;

import app.purchase.ResultConsumer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.util.Optional;

public final class EnrolmentConfig {
    public static EnrolmentConfig instance;
    /**
     * These values are copied from the restrictions; each stays null until its key is present with
     * a non-null string.
     */
    public String enrolmentKey;
    public String uniqueUserId;
    public String userId;
    public String deviceId;
    public String name;
    public String email;
    public String policyId;
    /**
     * Set only from the enrolment response's item id, not by loadRestrictions.
     */
    public String controlDeviceId;

    /**
     * Defaults to false and changes only when the restrictions bundle holds the eulaDisabled key.
     */
    public boolean eulaDisabled;

    public static EnrolmentConfig getInstance() {
        if (instance == null) {
            instance = new EnrolmentConfig();
            instance.eulaDisabled = false;
        }
        return instance;
    }

    /**
     * Returns whether an enrolment key is known after merging. A missing or null key keeps any
     * earlier value, so a second call with an empty bundle still returns true if the first call
     * found a key.
     */
    public final boolean loadRestrictions(Context context) {
        final RestrictionsManager rMgr = (RestrictionsManager)
                context.getSystemService(Context.RESTRICTIONS_SERVICE);

        // With no RestrictionsManager the optional is empty, and the method only reports the key
        // it already has.
        final Optional<Bundle> rData =
                rMgr == null ? Optional.empty() : Optional
                        .of(rMgr.getApplicationRestrictions());

        if (rData.isPresent()) {
            final Bundle rValues = rData.get();

            if (rValues.containsKey("app.traced.globalEnrollmentKey") && rValues.getString("app.traced.globalEnrollmentKey") != null) {
                this.enrolmentKey = rValues.getString("app.traced.globalEnrollmentKey");
            }

            if (rValues.containsKey("app.traced.uniqueUserIdentifier") && rValues.getString("app.traced.uniqueUserIdentifier") != null) {
                this.uniqueUserId = rValues.getString("app.traced.uniqueUserIdentifier");
            }

            if (rValues.containsKey("app.traced.userId") && rValues.getString("app.traced.userId") != null) {
                this.userId = rValues.getString("app.traced.userId");
            }

            if (rValues.containsKey("app.traced.deviceId") && rValues.getString("app.traced.deviceId") != null) {
                this.deviceId = rValues.getString("app.traced.deviceId");
            }

            if (rValues.containsKey("app.traced.name") && rValues.getString("app.traced.name") != null) {
                this.name = rValues.getString("app.traced.name");
            }

            if (rValues.containsKey("app.traced.email") && rValues.getString("app.traced.email") != null) {
                this.email = rValues.getString("app.traced.email");
            }

            // Bundle.getBoolean returns false when the key maps to a non-boolean, so a wrongly
            // typed entry sets eulaDisabled to false.
            if (rValues.containsKey("app.traced.eulaDisabled")) {
                this.eulaDisabled = rValues.getBoolean("app.traced.eulaDisabled");
            }

            if (rValues.containsKey("app.traced.policyId") && rValues.getString("app.traced.policyId") != null) {
                this.policyId = rValues.getString("app.traced.policyId");
            }
        }

        return this.enrolmentKey != null;
    }

    public final void enrol(ResultConsumer callbacks, Context context) {
        JsonObject requestBodyObject = new JsonObject();
        // Map the variables to the corresponding keys
        if (deviceId != null) {
            requestBodyObject.addProperty("deviceId", deviceId);
        } else {
            requestBodyObject.addProperty("deviceId", uniqueUserId);
        }
        requestBodyObject.addProperty("userId", userId);
        requestBodyObject.addProperty("email", email);
        requestBodyObject.addProperty("name", name);
        String platform;
        // Either ARC system feature marks the device as chromeos; any exception from
        // PackageManager falls back to android.
        try {
            if (context.getPackageManager().hasSystemFeature("org.chromium.arc") ||
                    context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                platform = "chromeos";
            } else {
                platform = "android";
            }
        } catch (Exception e) {
            platform = "android";
        }
        requestBodyObject.addProperty("platform", platform);
        requestBodyObject.addProperty("policyId", policyId);

        // Prepare the request body
        String json = new Gson().toJson(requestBodyObject);
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");

        // Create the request
        OkHttpClient client = new OkHttpClient();
        // The request runs on its own thread because OkHttp's execute blocks, so callbacks are
        // invoked on that thread, not the caller's.
        new Thread(new EnrolmentTask(this, json, mediaType, client, context, callbacks)).start();
    }

    /**
     * Saves all seven identifiers under their UserIdentifierType keys. EnrolmentTask calls this
     * after setting controlDeviceId, so that value comes from the server.
     */
    public final void storeIdentifiers(Context context) {
        WebProtectionHelper.getReportInstance()
                .saveSetting(context, UserIdentifierType.UNIQUE_USER_IDENTIFIER, this.uniqueUserId);
        WebProtectionHelper.getReportInstance()
                .saveSetting(context, UserIdentifierType.MDM_DEVICE_ID, this.deviceId);
        WebProtectionHelper.getReportInstance()
                .saveSetting(context, UserIdentifierType.USER_ID, this.userId);
        WebProtectionHelper.getReportInstance()
                .saveSetting(context, UserIdentifierType.CONTROL_DEVICE_ID, this.controlDeviceId);
        WebProtectionHelper.getReportInstance()
                .saveSetting(context, UserIdentifierType.CONTROL_NAME, this.name);
        WebProtectionHelper.getReportInstance()
                .saveSetting(context, UserIdentifierType.EMAIL, this.email);
        WebProtectionHelper.getReportInstance()
                .saveSetting(context, UserIdentifierType.POLICY_ID, this.policyId);
    }
}
