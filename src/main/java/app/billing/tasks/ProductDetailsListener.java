/*
 * Callback interface that receives a BillingResult and a list of product details.
 */
package app.billing.tasks;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(BillingResult billingParam, List detailsList);
}
