/*
 * Describes an app linked to a detected event by event id, with its role, foreground position and
 * times, ingress and egress data values, certainty, flags and an integer risk rating.
 * getDetectionLevel turns the risk rating into an AppDetectionType through AlertNumeratorProvider,
 * using the caller's Context resources. Role strings are matched case-insensitively to flag
 * installer and uninstalled apps. When set through either setter, state holds the name of a nested
 * StateType constant.
 */
package app.traced.model.app;

import app.traced.alert.AlertNumeratorProvider;

import android.content.Context;

public class AssociatedApp {

    public int id;

    /**
     * Only this value and the Context resources decide what getDetectionLevel returns.
     */
    public int riskRating;
    public long eventId;
    public String appApkFileShaHash;
    public String appName;
    public String appVersion;
    public int certainty;
    public String flags;
    public String role;
    public int foregroundPosition;
    public long lastTimeInForeground;
    public long totalTimeInForeground;

    public int ingressData;
    public int egressData;

    /**
     * The field is public, so code that assigns it directly skips the StateType check that
     * setState applies.
     */
    public String state;

    /**
     * @return the appApkFileShaHash
     */
    public String getAppApkFileShaHash() {
        return appApkFileShaHash;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @return the certainty
     */
    public int getCertainty() {
        return certainty;
    }

    /**
     * Recomputed on every call from riskRating and context.getResources(), with nothing cached, so
     * a changed rating shows at once; context must be non-null.
     */
    public AppDetectionType getDetectionLevel(Context context) {
        return AlertNumeratorProvider.getDetectionType(getRiskRating(), context.getResources());
    }

    /**
     * @return the egressData
     */
    public int getEgressData() {
        return egressData;
    }

    /**
     * @param egressData the egressData to set
     */
    public void setEgressData(int egressData) {
        this.egressData = egressData;
    }

    public long getEventId() {
        return eventId;
    }

    /**
     * @return the flags
     */
    public String getFlags() {
        return flags;
    }

    public int getForegroundPosition() {
        return foregroundPosition;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the ingressData
     */
    public int getIngressData() {
        return ingressData;
    }

    public long getLastTimeInForeground() {
        return lastTimeInForeground;
    }

    public int getRiskRating() {
        return riskRating;
    }

    /**
     * @return the role
     */
    public String getRole() {
        return role;
    }

    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    public long getTotalTimeInForeground() {
        return totalTimeInForeground;
    }

    /**
     * A null role gives false; matching ignores case, so "Installer" and "INSTALLER" both count.
     */
    public boolean isInstallerApp() {
        return ((role != null) && role.equalsIgnoreCase("installer"));
    }

    /**
     * If role is uninstall then return true
     *
     * @return boolean
     */
    public boolean isUninstalledApp() {
        // Matching ignores case, so "uninstalled" also counts, and a null role gives false.
        return ((role != null) && role.equalsIgnoreCase("Uninstalled"));
    }

    /**
     * @param appApkFileShaHash the appApkFileShaHash to set
     */
    public void setAppApkFileShaHash(String appApkFileShaHash) {
        this.appApkFileShaHash = appApkFileShaHash;
    }

    /**
     * @param appName the appName to set
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @param appVersion the appVersion to set
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * @param certainty the certainty to set
     */
    public void setCertainty(int certainty) {
        this.certainty = certainty;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    /**
     * @param flags the flags to set
     */
    public void setFlags(String flags) {
        this.flags = flags;
    }

    public void setForegroundPosition(int foregroundPosition) {
        this.foregroundPosition = foregroundPosition;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param ingressData the ingressData to set
     */
    public void setIngressData(int ingressData) {
        this.ingressData = ingressData;
    }

    public void setLastTimeInForeground(long lastTimeInForeground) {
        this.lastTimeInForeground = lastTimeInForeground;
    }

    public void setRiskRating(int riskRating) {
        this.riskRating = riskRating;
    }

    /**
     * @param role the role to set
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * @param state the state to set
     */
    public void setState(String state) {
        // Keeps UNKNOWN unless the input is an exact, case-sensitive StateType name: "ACTIVE"
        // stores ACTIVE, while "active", "paused" or null store UNKNOWN, because valueOf throws
        // and the catch keeps the default.
        StateType state_type_ = StateType.UNKNOWN;
        try {
            state_type_ = StateType.valueOf(state);
        } catch (Exception ignored) {
        }
        this.state = state_type_.toString();
    }

    /**
     * Stores the constant's name; a null argument throws NullPointerException, unlike the String
     * overload.
     */
    public void setState(StateType state) {
        this.state = state.toString();
    }

    public void setTotalTimeInForeground(long totalTimeInForeground) {
        this.totalTimeInForeground = totalTimeInForeground;
    }

    @Override
    public String toString() {
        // Leaves out state; a null APK hash prints as empty, while other null strings print as
        // null.
        return "AssociatedApp{" +
                "id=" + id +
                ", eventId=" + eventId +
                ", appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", certainty=" + certainty +
                ", flags='" + flags + '\'' +
                ", role='" + role + '\'' +
                ", foregroundPosition=" + foregroundPosition +
                ", lastTimeInForeground=" + lastTimeInForeground +
                ", totalTimeInForeground=" + totalTimeInForeground +
                ", ingressData=" + ingressData +
                ", egressData=" + egressData +
                ", riskRating=" + riskRating +
                ", appApkFileShaHash=" + ((appApkFileShaHash == null) ? "" : appApkFileShaHash) +
                '}';
    }

    /**
     * The closed set of values setState stores; any other input collapses to UNKNOWN.
     */
    public enum StateType {
        ACTIVE,
        NOT_ACTIVE,
        UNKNOWN
    }
}
