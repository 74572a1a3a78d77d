/*
 * Holds a device scan code and device type as strings through plain accessors; both stay null
 * until their setters run.
 */
package app.traced.model;

public class ControlStatusResponse {

  private String deviceScanCode;
  private String deviceType;

  public String getDeviceScanCode() {
    return deviceScanCode;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public void setDeviceScanCode(final String deviceScanCode) {
    this.deviceScanCode = deviceScanCode;
  }

  public void setDeviceType(final String deviceType) {
    this.deviceType = deviceType;
  }
}
