package app.traced.model;

/**
 * The device account that the managed-configuration enrolment API creates: the control device id,
 * its first password and whether the customer is a CyberSmart one.
 */
public class EmmEnrolItem {
  private String id;
  private String password;
  private boolean isCyberSmart;

  public String getId() {
    return id;
  }

  public String getPassword() {
    return password;
  }

  public boolean isCyberSmart() {
    return isCyberSmart;
  }
}
