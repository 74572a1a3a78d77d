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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import amplify.ItemFilter;
import app.traced.R;
import app.traced.support.TaskRunnable;
import app.ui.adapter.ClickActionListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.Optional;

/**
 * The premium (subscription) dialog: queries the subscription product, shows the price of its
 * monthly offer and launches the purchase flow from the buy button (ClickActionListener 5).
 */
public class DownloadEntry extends DialogFragment {
    public static final String PRODUCT_ID = "app.traced.trustd.plus";

    public Activity activity;
    public BillingClient billingClient;
    public ProductDetails productDetails;
    public Optional selectedOffer = Optional.empty();
    /** Started and cancelled by ActionClickListener(7); none is set by this dialog itself. */
    public Animator controller;
    public CountDownTimer countdown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        TextView price = view.findViewById(R.id.premium_price);
        ProgressBar progress = view.findViewById(R.id.premium_progress);
        Button buyButton = view.findViewById(R.id.premium_buy_button);
        Context context = requireContext();
        activity = requireActivity();
        buyButton.setOnClickListener(new ClickActionListener(5, this, context));
        billingClient = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> { })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID).setProductType(BillingClient.ProductType.SUBS).build();
                billingClient.queryProductDetailsAsync(
                        QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                        (result, list) -> onProductDetails(result, list.isEmpty() ? null : list.get(0), context, price, progress, buyButton));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return view;
    }

    /** Shows the monthly offer's price, or hides the progress and tells the user why not. */
    void onProductDetails(BillingResult result, ProductDetails details, Context context, TextView price,
                          ProgressBar progress, Button buyButton) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null) {
            progress.post(() -> progress.setVisibility(View.GONE));
            showMessage(context, "There was a problem getting the product, please try again later");
            return;
        }
        productDetails = details;
        selectedOffer = details.getSubscriptionOfferDetails().stream().filter(new ItemFilter(10)).findFirst();
        if (!selectedOffer.isPresent()) {
            progress.post(() -> progress.setVisibility(View.GONE));
            showMessage(context, "We're sorry. Sampleguard Pro is not available to you at this time. ");
            return;
        }
        String formatted = ((ProductDetails.SubscriptionOfferDetails) selectedOffer.get()).getPricingPhases()
                .getPricingPhaseList().get(0).getFormattedPrice();
        price.post(() -> {
            progress.setVisibility(View.GONE);
            price.setText(formatted);
            buyButton.setVisibility(View.VISIBLE);
        });
    }

    /** Shows message in a dialog on the main thread (TaskRunnable kind 4). */
    public void showMessage(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, context, message));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
