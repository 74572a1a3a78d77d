/*
 * Drives the billing side of the premium dialog. onCreateView builds a BillingClient with this
 * dialog as purchases listener and connects. Once setup finishes it queries the subscription
 * product, and PurchaseHandler gets the answer together with the progress bar, buy button and
 * context. Completed purchases come back through onPurchasesUpdated, which acknowledges each
 * through a MultiFunctionHolder. The connection is opened when the view is created and ended in
 * onDestroyView.
 */
package app.purchase;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import app.parsing.MultiFunctionHolder;
import app.traced.R;
import app.traced.support.TaskRunnable;
import app.ui.adapter.ClickActionListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The premium (subscription) dialog: queries the subscription product, shows the price of its
 * monthly offer and launches the purchase flow from the buy button (ClickActionListener 5).
 */
public class DownloadEntry extends DialogFragment implements PurchasesUpdatedListener {
    /**
     * Queried as a SUBS product, so changing this id changes which subscription's details and
     * price the dialog receives.
     */
    public static final String PRODUCT_ID = "app.traced.trustd.plus";

    public Activity activity;
    public BillingClient billingClient;
    public ProductDetails productDetails;
    /**
     * Starts as Optional.empty() rather than null, so readers can test isPresent before any offer
     * is chosen.
     */
    public Optional selectedOffer = Optional.empty();
    /** Started and cancelled by ActionClickListener(7); none is set by this dialog itself. */
    public Animator controller;
    public CountDownTimer countdown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        ProgressBar progress = view.findViewById(R.id.premium_progress);
        Button buyButton = view.findViewById(R.id.premium_buy_button);
        Context context = requireContext();
        // requireActivity throws if the dialog is not attached, so this must stay inside view
        // creation.
        activity = requireActivity();
        buyButton.setOnClickListener(new ClickActionListener(5, this, context));
        // The billing library requires pending purchases to be enabled before build(); here they
        // are enabled for one-time products.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The product query is sent whatever response code setup reported.
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID).setProductType(BillingClient.ProductType.SUBS).build();
                // The method reference binds a new PurchaseHandler to this dialog's progress bar,
                // buy button and context, and the query's result goes to its handleProductResult.
                billingClient.queryProductDetailsAsync(
                        QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                        new PurchaseHandler(DownloadEntry.this, progress, buyButton, context)::handleProductResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return view;
    }

    /** Acknowledges each purchased, unacknowledged purchase; the holder saves its token when the answer is OK. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A null purchase list is treated as empty, and the response code is not read; each
        // purchase's own state decides.
        for (Purchase purchase : purchases == null ? Collections.<Purchase>emptyList() : purchases) {
            // Pending and already-acknowledged purchases are skipped, so only a completed purchase
            // not yet acknowledged gets an acknowledgement request.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new MultiFunctionHolder(1, purchase.getPurchaseToken(), this)::handleResult);
            }
        }
    }

    /** Shows message in a dialog on the main thread (TaskRunnable kind 4). */
    public void showMessage(Context context, String message) {
        // Posting to the main looper lets callers on any thread show the message.
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, context, message));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // billingClient is still null if the view was never created.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
