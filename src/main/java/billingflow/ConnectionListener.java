/*
 * Answers one subscription check from Google Play Billing. A successful setup leads to an async
 * query of subscription purchases, whose result updates the stored purchase token before
 * answering. A failed setup, a disconnect or a failed query falls back to whether a token is
 * stored. Every path goes through answer, which lets only the first result reach the consumer.
 */
package billingflow;

import android.content.Context;

import amplify.ItemFilter;
import amplify.ReportPrefs;

import app.traced.dispatch.TaggedDispatcher;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * The purchase check of TaggedDispatcher.checkSubscription. Once billing is connected it asks for
 * the subscriptions held: a purchased one stores its token and answers true; none clears the
 * stored token and answers false. When billing cannot answer, the stored token decides. The
 * consumer is answered once.
 */
public final class ConnectionListener implements BillingClientStateListener {
    public final TaggedDispatcher dispatcher;
    public final Context context;
    public final Consumer<Boolean> consumer;
    public final ReportPrefs store;
    /**
     * Set by the first answer, so later callbacks are dropped, such as a disconnect that arrives
     * after the query has answered. It is read and written only inside the synchronized answer.
     */
    private boolean answered;

    public ConnectionListener(TaggedDispatcher dispatcher, Context context, Consumer<Boolean> consumer, ReportPrefs store) {
        this.dispatcher = dispatcher;
        this.context = context;
        this.consumer = consumer;
        this.store = store;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            answerFromStore();
            return;
        }
        // The dispatcher's delegate must be the BillingClient whose connection triggered this
        // callback, or the cast fails.
        BillingClient client = (BillingClient) dispatcher.getDelegate();
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build();
        client.queryPurchasesAsync(params, this::onPurchases);
    }

    @Override
    public void onBillingServiceDisconnected() {
        answerFromStore();
    }

    private void onPurchases(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            answerFromStore();
            return;
        }
        // Only the first purchase that passes ItemFilter(12) is kept; any further matches are
        // ignored.
        Optional<Purchase> purchased = purchases.stream().filter(new ItemFilter(12)).findFirst();
        if (purchased.isPresent()) {
            TaggedDispatcher.savePurchaseToken(context, purchased.get().getPurchaseToken());
        } else {
            // Once the key is removed, a later fallback through answerFromStore answers false.
            store.prefs.edit().remove("app.traced.sub.purchase.token").apply();
        }
        answer(purchased.isPresent());
    }

    private void answerFromStore() {
        // Any non-null stored token counts as subscribed; only a missing key gives false.
        answer(store.prefs.getString("app.traced.sub.purchase.token", null) != null);
    }

    private synchronized void answer(boolean purchased) {
        if (answered) {
            return;
        }
        answered = true;
        consumer.accept(purchased);
    }
}
