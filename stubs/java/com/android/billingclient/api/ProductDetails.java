// Stand-in for Play Billing's ProductDetails (com.android.billingclient:billing), which is not
// served. Details are read from a JSON record: "productId", "type", "title", "name",
// "description" and "subscriptionOfferDetails" (each with "basePlanId", "offerId", "offerIdToken"
// and "pricingPhases": "billingPeriod", "priceCurrencyCode", "formattedPrice",
// "priceAmountMicros", "recurrenceMode", "billingCycleCount"). The stand-in client knows only the
// products a test hands in (BillingClient.setTestProductDetails).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {
    private final String json;
    private final JSONObject parsed;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String json) throws JSONException {
        this.json = json;
        this.parsed = new JSONObject(json);
        JSONArray array = parsed.optJSONArray("subscriptionOfferDetails");
        if (array == null) {
            offers = null;
        } else {
            offers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                offers.add(new SubscriptionOfferDetails(array.getJSONObject(i)));
            }
        }
    }

    public String getProductId() {
        return parsed.optString("productId");
    }

    public String getProductType() {
        return parsed.optString("type");
    }

    public String getTitle() {
        return parsed.optString("title");
    }

    public String getName() {
        return parsed.optString("name");
    }

    public String getDescription() {
        return parsed.optString("description");
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + json + "'}";
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            basePlanId = json.optString("basePlanId");
            String offer = json.optString("offerId");
            offerId = offer.isEmpty() ? null : offer;
            offerToken = json.optString("offerIdToken");
            List<PricingPhase> phases = new ArrayList<>();
            JSONArray array = json.optJSONArray("pricingPhases");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    phases.add(new PricingPhase(array.getJSONObject(i)));
                }
            }
            pricingPhases = new PricingPhases(phases);
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String billingPeriod;
        private final String priceCurrencyCode;
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final int recurrenceMode;
        private final int billingCycleCount;

        PricingPhase(JSONObject json) {
            billingPeriod = json.optString("billingPeriod");
            priceCurrencyCode = json.optString("priceCurrencyCode");
            formattedPrice = json.optString("formattedPrice");
            priceAmountMicros = json.optLong("priceAmountMicros");
            recurrenceMode = json.optInt("recurrenceMode");
            billingCycleCount = json.optInt("billingCycleCount");
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }
    }
}
