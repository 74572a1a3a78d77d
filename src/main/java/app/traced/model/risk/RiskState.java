/*
 * Describes one risk finding for a single category: a numeric result code, a rating, an indicator
 * string, local and UTC creation timestamps and, for policy documents, a read datetime, mapped to
 * JSON by Gson through the serialized names. Gson uses the no-argument constructor when one
 * exists. That constructor goes through reset(), so deserialized objects first get INFO and
 * current timestamps, then JSON values replace whatever fields are present. DeviceRiskState reads
 * getRiskRating from these objects to compute its overall rating.
 */
package app.traced.model.risk;

import amplify.DateUtils;

import app.traced.model.event.EventRisk;

import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import com.google.gson.annotations.SerializedName;

public class RiskState {

    private RiskCategory category;

    @SerializedName("result_code")
    private int resultCode;

    @SerializedName("risk_rating")
    private EventRisk riskRating;

    private String indicator;

    @SerializedName("created_local")
    private String createdLocal;

    @SerializedName("created_utc")
    private String createdUTC;

    @SerializedName("read_datetime")
    private String policyDocumentReadDatetime;

    public RiskCategory getCategory() {
        return category;
    }

    public String getCreatedLocal() {
        return createdLocal;
    }

    public String getCreatedUTC() { return createdUTC; }

    public String getIndicator() {
        return indicator;
    }

    public String getPolicyDocumentReadDatetime() {
        return policyDocumentReadDatetime;
    }

    public int getResultCode() {
        return resultCode;
    }

    public EventRisk getRiskRating() {
        return riskRating;
    }

    /**
     * Clears only the indicator; category, rating, result code and timestamps are left as they
     * are.
     */
    public void removePersonalInformation() {
        indicator = null;
    }

    /**
     * INFO is counted by DeviceRiskState as neither high nor medium, so a reset state never raises
     * the device rating. The timestamps are restamped to now.
     */
    public void reset() {
        riskRating = EventRisk.INFO;
        updateTimestamps();
    }

    public void setCategory(RiskCategory riskCategory) {
        this.category = riskCategory;
    }

    public void setCreatedLocal(String createdLocal) {
        this.createdLocal = createdLocal;
    }

    public void setCreatedUTC(String createdUTC) {
        this.createdUTC = createdUTC;
    }

    public void setIndicator(String infoData) {
        this.indicator = infoData;
    }

    public void setPolicyDocumentReadDatetime(String policyDocumentReadDatetime) {
        this.policyDocumentReadDatetime = policyDocumentReadDatetime;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRiskRating(EventRisk riskRating) {
        this.riskRating = riskRating;
    }

    @Override
    public String toString() {
        String riskString = "RiskState{" +
                "category=" + category +
                ", resultCode=" + resultCode +
                ", riskRating=" + riskRating +
                ", indicator='" + indicator + '\'' +
                ", createdLocal='" + createdLocal + '\'' +
                ", createdUTC='" + createdUTC + '\'';

        // The read datetime is appended only when non-null, so states without it print without
        // that field. Other unset fields print as null.
        if (policyDocumentReadDatetime != null) {
            riskString += ", policyDocumentReadDatetime='" + policyDocumentReadDatetime + '\'';
        }

        riskString += "}";

        return riskString;
    }

    /**
     * Overwrites both timestamps on every call and returns only the local one. createdLocal uses
     * the device's default zone, and the Z pattern letter writes the offset without a colon, as in
     * +0100. createdUTC comes from DateUtils.
     */
    public String updateTimestamps() {

        SimpleDateFormat isoFormat = DateUtils.isoOffsetFormat;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        // local
        ZonedDateTime zdtLocal = ZonedDateTime.now();
        createdLocal = zdtLocal.format(formatter);

        // UTC
        createdUTC = DateUtils.nowIsoString();

        return createdLocal;
    }

    /**
     * Leaves riskRating and both timestamps null, unlike the no-argument constructor; call reset
     * or updateTimestamps if they are needed.
     */
    public RiskState(RiskCategory type) {
        this.category = type;
    }

    public RiskState(RiskCategory type, EventRisk eventRisk) {
        this.category = type;
        this.riskRating = eventRisk;
    }

    public RiskState() {
        reset();
    }
}
