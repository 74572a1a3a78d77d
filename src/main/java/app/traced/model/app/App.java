/*
 * Holds the analysis record of one installed Android app: its Apk, metadata, signer hashes, risk
 * rating, permission counts and a list of type/value data items. Setters fill the fields, and
 * toJson then flattens them into one JSON string together with values read from the nested Apk and
 * RiskRating, so an Apk and both signer hashes must be set before toJson is called. The data item
 * list is shared by reference between getAppData, setAppData, toJson and toString, so items added
 * through the returned list show up in both outputs. toString gives a debug form with the data
 * items folded into a type-to-value listing.
 */
package app.traced.model.app;

import amplify.DateUtils;

import app.traced.model.RiskRating;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class App {

    /**
     * Starts empty rather than null, so toJson writes an empty app_data array and toString an
     * empty {} when no items were added.
     */
    private List<AppDataItem> appData = new ArrayList<AppDataItem>();
    /**
     * Stamped from DateUtils.nowIsoString() when the object is created; setTimeLastAnalysed can
     * overwrite or clear it.
     */
    private String timeLastAnalysed = DateUtils.nowIsoString();
    private Apk apk;
    private String prettyName;
    private String appName;
    private boolean appAcknowledged;
    private String appVersion;
    private int appVersionCode;
    private String installDate;
    private boolean appUninstalled;
    private String signerHash;
    private String signerSHA256Hash;
    private boolean systemApp;
    private String installSource;
    /**
     * Created eagerly because toJson reads four values from it with no null check; after
     * setRiskRating(null), toJson throws NullPointerException.
     */
    private RiskRating riskRating = new RiskRating();
    private String jsonVersion;

    private Map<String, Float> permissionIntentFloats;
    private float dangerousPermissionCount; //number of dangerous permissions.
    private float signaturePermissionCount; //number of signature permissions.
    private float totalPermissionCount; //number of total permissions.


    /**
     * @return the apk
     */
    public Apk getApk() {
        return this.apk;
    }

    /**
     * @return the appData
     */
    public List<AppDataItem> getAppData() {
        // Returns the live list, not a copy, so items a caller adds appear in later toJson and
        // toString output.
        return this.appData;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return this.appName;
    }

    /**
     * @return the appVersion
     */
    public String getAppVersion() {
        return this.appVersion;
    }

    public int getAppVersionCode() {
        return this.appVersionCode;
    }

    public float getDangerousPermissionCount() {
        return this.dangerousPermissionCount;
    }

    /**
     * @return the installDate
     */
    public String getInstallDate() {
        return this.installDate;
    }

    /**
     * @return the installSource
     */
    public String getInstallSource() {
        return this.installSource;
    }

    /**
     * @return the jsonVersion
     */
    public String getJsonVersion() {
        return this.jsonVersion;
    }

    public Map<String, Float> getPermissionIntentFloats() {
        return this.permissionIntentFloats;
    }

    /**
     * @return the prettyName
     */
    public String getPrettyName() {
        return this.prettyName;
    }

    /**
     * @return the riskRating
     */
    public RiskRating getRiskRating() {
        return this.riskRating;
    }

    public float getSignaturePermissionCount() {
        return this.signaturePermissionCount;
    }

    /**
     * @return the signerHash
     */
    public String getSignerHash() {
        return this.signerHash;
    }

    public String getSignerSHA256Hash() {
        return this.signerSHA256Hash;
    }

    /**
     * @return the timeLastAnalysed
     */
    public String getTimeLastAnalysed() {
        // A null value, for example after setTimeLastAnalysed(null), reads back here as an empty
        // string, while toJson reads the field directly.
        return (timeLastAnalysed == null) ? "" : timeLastAnalysed;
    }

    public float getTotalPermissionCount() {
        return this.totalPermissionCount;
    }

    /**
     * @return the appAcknowledged
     */
    public boolean isAppAcknowledged() {
        return this.appAcknowledged;
    }

    /**
     * @return the appUninstalled
     */
    public boolean isAppUninstalled() {
        return this.appUninstalled;
    }

    /**
     * @return the systemApp
     */
    public boolean isSystemApp() {
        return this.systemApp;
    }

    /**
     * @param apk the apk to set
     */
    public void setApk(Apk apk) {
        this.apk = apk;
    }

    /**
     * @param appAcknowledged the appAcknowledged to set
     */
    public void setAppAcknowledged(boolean appAcknowledged) {
        this.appAcknowledged = appAcknowledged;
    }

    /**
     * @param appData the appData to set
     */
    public void setAppData(List<AppDataItem> appData) {
        // Keeps the given list reference without copying; a null list makes toString throw when it
        // iterates.
        this.appData = appData;
    }

    /**
     * @param appName the appName to set
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @param appUninstalled the appUninstalled to set
     */
    public void setAppUninstalled(boolean appUninstalled) {
        this.appUninstalled = appUninstalled;
    }

    /**
     * @param appVersion the appVersion to set
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setDangerousPermissionCount(float dangerousPermissionCount_) {
        this.dangerousPermissionCount = dangerousPermissionCount_;
    }

    /**
     * @param installDate the installDate to set
     */
    public void setInstallDate(String installDate) {
        this.installDate = installDate;
    }

    /**
     * @param installSource the installSource to set
     */
    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    /**
     * @param jsonVersion the jsonVersion to set
     */
    public void setJsonVersion(String jsonVersion) {
        this.jsonVersion = jsonVersion;
    }

    public void setPermissionIntentFloats(Map<String, Float> permissionIntentFloats_) {
        this.permissionIntentFloats = permissionIntentFloats_;
    }

    /**
     * @param prettyName the prettyName to set
     */
    public void setPrettyName(String prettyName) {
        this.prettyName = prettyName;
    }

    /**
     * @param riskRating the riskRating to set
     */
    public void setRiskRating(RiskRating riskRating) {
        this.riskRating = riskRating;
    }

    public void setSignaturePermissionCount(float signaturePermissionCount_) {
        this.signaturePermissionCount = signaturePermissionCount_;
    }

    public void setSignerHash(String signerHash) {
        this.signerHash = signerHash;
    }

    public void setSignerSHA256Hash(String signerSHA256Hash) {
        this.signerSHA256Hash = signerSHA256Hash;
    }

    /**
     * @param systemApp the systemApp to set
     */
    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    /**
     * @param timeLastAnalysed the timeLastAnalysed to set
     */
    public void setTimeLastAnalysed(String timeLastAnalysed) {
        this.timeLastAnalysed = timeLastAnalysed;
    }

    public void setTotalPermissionCount(float totalPermissionCount_) {
        this.totalPermissionCount = totalPermissionCount_;
    }

    /**
     * Builds a JsonObject by hand from this object's fields, the nested Apk and RiskRating, and
     * the serialized data items, then renders it with a default Gson; the key names, which mix
     * snake_case with appName, form the output format.
     */
    public String toJson() {
        //convert object model to json tree
        var json_mapper = new GsonBuilder();
        json_mapper.setLenient();

        // get app data as an array
        var dataArray = (JsonArray) json_mapper.create()
                .toJsonTree(appData).getAsJsonArray();

        // create an object/hashmap of properties
        var properties = new JsonObject();
        // addProperty accepts null values, and a default Gson leaves null-valued keys out of the
        // written text, so an unset prettyName drops pretty_name entirely.
        properties.addProperty("pretty_name", prettyName);
        properties.addProperty("appName", appName);
        properties.addProperty("version", appVersion);
        // Reads the same int field through its getter, so an unset code is written as 0.
        properties.addProperty("version_code", getAppVersionCode());
        properties.addProperty("install_date", installDate);
        properties.addProperty("dynamic_risk_rating", riskRating.getDynamicRiskRating());
        properties.addProperty("event_count", riskRating.getEventCount());
        // A null installSource is written as the text "null", so the install_source key stays in
        // the output, unlike the other nullable strings.
        properties.addProperty("install_source", installSource != null ? installSource : "null");
        // Uses the field, not getTimeLastAnalysed, so a null timestamp omits the key instead of
        // writing an empty string.
        properties.addProperty("timestamp", timeLastAnalysed);
        // getApk() and apk are the same field; an Apk must be set first, or this line throws
        // NullPointerException.
        properties.addProperty("apk_hash", getApk().getMd5FileHash());
        properties.addProperty("is_base_apk", getApk().isBaseAPK());
        properties.addProperty("apk_name", getApk().getApkName());
        // Line breaks are stripped from both signer hashes, so "AB\nCD" becomes "ABCD"; both
        // hashes must be non-null because replace is called on them.
        properties.addProperty("signingcert_hash", signerHash.replace("\n", ""));
        properties.addProperty("signingcert_sha_256_hash", signerSHA256Hash.replace("\n", ""));
        properties.addProperty("overall_static_rating", riskRating.getOverallStaticRating());
        properties.addProperty("system_app", systemApp);
        properties.addProperty("user_acknowledged", appAcknowledged);
        // Gson turned each item into JSON by reflecting on its public type and value fields, not
        // its getters, so an item with a null type is written with only its value, as
        // {"value":"x"}.
        properties.add("app_data", dataArray);
        properties.addProperty("overall_rating", riskRating.getOverallRiskRating());
        properties.addProperty("json_version", jsonVersion);
        properties.addProperty("platform", "Android");
        // File size is a float taken from the Apk, so it is written as a decimal number such as
        // 1024.0.
        properties.addProperty("file_size", apk.getFileSize());
        properties.addProperty("apk_hash_sha", apk.getShaFileHash());
        // is_malware is always written as false, and platform always as Android, whatever the
        // fields hold.
        properties.addProperty("is_malware", false);

        // convert to string with default json object mapper
        var json = new Gson().toJson(properties);

        return json;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("{");
        // Each item adds "type":"value" using the getters' fallbacks for nulls, and every pair
        // keeps its trailing comma, so one permission item CAMERA gives {"permission":"CAMERA",}.
        for (AppDataItem appData : appData) {
            output.append("\""+appData.getType()+"\":\""+appData.getValue()+"\",");
        }
        output.append("}");
        // Leaves out the Apk, risk rating, timestamp, JSON version and permission data;
        // appVersionCode is printed in quotes even though it is an int.
        return "App{" +
                "prettyName='" + prettyName + '\'' +
                ", appName='" + appName + '\'' +
                ", appAcknowledged=" + appAcknowledged +
                ", appVersion='" + appVersion + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", installDate='" + installDate + '\'' +
                ", signerHash='" + signerHash + '\'' +
                ", signerSHA256Hash='" + signerSHA256Hash + '\'' +
                ", systemApp=" + systemApp +
                ", installSource='" + installSource + '\'' +
                ", appData=" + output.toString() +
                ", appUninstalled=" + appUninstalled +
                '}';
    }
}
