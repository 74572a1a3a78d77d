/*
 * Reads a pricing JSON object but keeps only formattedPrice; the other opt reads are discarded. A
 * missing formattedPrice key gives an empty string, since that is what optString returns.
 */
package app.billing.tasks;

import org.json.JSONObject;

public final class SubscriptionPricing {
    public final String formattedPrice;

    public SubscriptionPricing(JSONObject jSONObject) {
        jSONObject.optString("billingPeriod");
        jSONObject.optString("priceCurrencyCode");
        this.formattedPrice = jSONObject.optString("formattedPrice");
        jSONObject.optLong("priceAmountMicros");
        jSONObject.optInt("recurrenceMode");
        jSONObject.optInt("billingCycleCount");
    }
}
