package app.billing.tasks;

public final class BillingResult {
    public int responseCode;
    public int sequence;
    public String debugMessage;

    public BillingResult() {
    }

    /**
     * The builder starts with response code 0 and an empty debug message rather than null.
     */
    public static S5.ResultBuilder newBuilder() {
        S5.ResultBuilder builder = new S5.ResultBuilder();
        builder.responseCode = 0;
        builder.debugMessage = "";
        return builder;
    }

    @Override
    public final String toString() {
        // The response code is shown through its mapped name, followed by the debug message.
        int responseCode = this.responseCode;
        int billingFlag = com.google.android.gms.internal.play_billing.u_2.a;
        return "Response Code: " + com.google.android.gms.internal.play_billing.h_2.zza(responseCode).toString()
                + ", Debug Message: " + this.debugMessage;
    }
}
