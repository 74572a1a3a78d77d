/*
 * Holds one app record: the apkShaHash string, name, version and an int risk rating, plus an id
 * and a transient syncNew flag.
 */
package app.traced.database.entities;

public class Sync {

    private Long id;

    public String apkShaHash;
    public String appName;
    public String appVersion;

    /**
     * Starts true for each new object. It is transient, so Java serialization skips it.
     */
    private transient boolean syncNew = true;

    /**
     * Defaults to 0 when never set, while id is a Long that stays null until setId.
     */
    public int riskRating;

    //GETTERS

    public String getApkShaHash() { return apkShaHash; }

    public String getAppName() { return appName; }

    public String getAppVersion() { return appVersion; }

    public Long getId() { return id; }

    public int getRiskRating() { return riskRating; }

    public boolean isSyncNew() { return syncNew; }


    //SETTERS

    public void setApkShaHash(String apkShaHash) { this.apkShaHash = apkShaHash; }

    public void setAppName(String appName) { this.appName = appName; }

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public void setId(Long id) { this.id = id; }

    public void setRiskRating(int riskRating) { this.riskRating = riskRating; }

    public void setSyncNew(boolean syncNew) { this.syncNew = syncNew; }
}
