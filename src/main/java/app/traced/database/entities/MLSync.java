/*
 * Carries two float values and three version strings, each reachable both as a public field and
 * through a getter and setter pair.
 */
package app.traced.database.entities;

/**
 * No constructor is declared, so the floats start at 0.0 and the strings at null until set.
 */
public class MLSync {

    public float liveGTMed;
    public float testGTMed;
    public String mlLiveVersion;
    public String mlTestVersion;
    public String mlVersions;

    //GETTERS

    public float getLiveGTMed() { return liveGTMed; }

    public float getTestGTMed() { return testGTMed; }

    public String getMlLiveVersion() { return mlLiveVersion; }

    public String getMlTestVersion() { return mlTestVersion; }

    public String getMlVersions() { return mlVersions; }


    //SETTERS

    public void setLiveGTMed(float liveGTMed) { this.liveGTMed = liveGTMed; }

    public void setMlLiveVersion(String mlLiveVersion) { this.mlLiveVersion = mlLiveVersion; }

    public void setMlTestVersion(String mlTestVersion) { this.mlTestVersion = mlTestVersion; }

    public void setMlVersions(String mlVersions) { this.mlVersions = mlVersions; }

    public void setTestGTMed(float testGTMed) { this.testGTMed = testGTMed; }

}
