// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient:billing),
// which is not served.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
