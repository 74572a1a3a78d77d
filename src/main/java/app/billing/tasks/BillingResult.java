/*
 * Holds a billing response code, a sequence number and a debug message. newBuilder returns the
 * platform billing library's own builder, preset to code 0 and an empty message.
 */
package app.billing.tasks;

public final class BillingResult {
    public int responseCode;
    public int sequence;
    public String debugMessage;

    public BillingResult() {
    }

    /**
     * Returns the library's builder type, not this class, so callers finish it with that builder's
     * own build call.
     */
    public static com.android.billingclient.api.BillingResult.Builder newBuilder() {
        com.android.billingclient.api.BillingResult.Builder builder = com.android.billingclient.api.BillingResult.newBuilder();
        builder.setResponseCode(0);
        builder.setDebugMessage("");
        return builder;
    }

    @Override
    public final String toString() {
        // The response code is shown as its number, followed by the debug message.
        int responseCode = this.responseCode;
        return "Response Code: " + responseCode
                + ", Debug Message: " + this.debugMessage;
    }
}
