package app.traced.model.app;

/**
 * Android Package File
 */
public class Apk {

    private String apkName;
    private String appName;
    /**
     * Written unchanged as "file_size" by App.toJson. The unit is whatever the caller supplies.
     */
    private float fileSize;
    /**
     * App.toJson exports this as "apk_hash" and shaFileHash as "apk_hash_sha".
     */
    private String md5FileHash;
    private String shaFileHash;
    /**
     * App.toJson writes this as "is_base_apk".
     */
    private boolean isBaseAPK;

    /**
     * @return the apkName
     */
    public String getApkName() {
        return this.apkName;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return this.appName;
    }

    /**
     * @return the fileSize
     */
    public float getFileSize() {
        return this.fileSize;
    }

    /**
     * @return the md5FileHash
     */
    public String getMd5FileHash() {
        return this.md5FileHash;
    }

    /**
     * @return the shaFileHash
     */
    public String getShaFileHash() {
        return this.shaFileHash;
    }

    /**
     * @return the isBaseAPK
     */
    public boolean isBaseAPK() {
        return this.isBaseAPK;
    }

    /**
     * @param apkName the apkName to set
     */
    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /**
     * @param appName the appName to set
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @param isBaseAPK the isBaseAPK to set
     */
    public void setBaseAPK(boolean isBaseAPK) {
        // Named setBaseAPK so it pairs with the isBaseAPK getter under bean naming.
        this.isBaseAPK = isBaseAPK;
    }

    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * @param md5FileHash the md5FileHash to set
     */
    public void setMd5FileHash(String md5FileHash) {
        this.md5FileHash = md5FileHash;
    }

    /**
     * @param shaFileHash the shaFileHash to set
     */
    public void setShaFileHash(String shaFileHash) {
        this.shaFileHash = shaFileHash;
    }

    @Override
    public String toString() {
        // Unlike a plain boolean, isBaseAPK is printed in quotes here.
        return "Apk{" +
                "appName='" + appName + '\'' +
                ", fileSize=" + fileSize +
                ", md5FileHash='" + md5FileHash + '\'' +
                ", shaFileHash='" + shaFileHash + '\'' +
                ", apkName='" + apkName + '\'' +
                ", isBaseAPK='" + isBaseAPK + '\'' +
                '}';
    }
}
