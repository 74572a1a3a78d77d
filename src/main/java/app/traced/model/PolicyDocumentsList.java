/*
 * The getter and setter read and replace the policies list, which starts empty; passing null to
 * the setter makes the getter return null.
 */
package app.traced.model;

import app.traced.database.entities.PolicyDocument;

import java.util.ArrayList;
import java.util.List;

public class PolicyDocumentsList {
  List<PolicyDocument> policies = new ArrayList<>();
  private List<PolicyDocument> PolicyDocumentsList;

  public List<PolicyDocument> getPolicyDocumentList() {
    return policies;
  }

  public void setPolicyDocumentList(List<PolicyDocument> policyDocumentList) {
    this.policies = policyDocumentList;
  }
}
