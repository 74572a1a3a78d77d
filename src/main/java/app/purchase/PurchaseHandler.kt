package app.purchase

import android.content.Context
import android.widget.Button
import android.widget.ProgressBar
import amplify.ItemFilter
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import app.traced.logging.ErrorLogger

/**
 * Holds four captured values whose meaning depends on which callback is invoked.
 */
public class PurchaseHandler(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
) {

    /**
     * Reads the four constructor values as entry, progress bar, button and context in that order;
     * the casts sit outside the try, so a mismatch throws before any check runs.
     */
    fun handleProductResult(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        val entry = first as DownloadEntry
        val progressBar = second as ProgressBar
        val button = third as Button
        val context = fourth as Context
        // Zero is the Play Billing OK code; any other code skips to the retry message at the end.
        if (billingResult.responseCode == 0) {
            try {
                // An empty list throws here; the catch below only logs, so no message is shown
                // and the progress bar stays as it is.
                val product = productDetailsList[0]
                entry.productDetails = product
                // A null subscriptionOfferDetails throws at the !! and is only logged; otherwise
                // the first offer passing ItemFilter(10) is stored, possibly as an empty Optional.
                entry.selectedOffer = product.subscriptionOfferDetails!!.stream().filter(ItemFilter(10)).findFirst()
                if (entry.selectedOffer.isPresent) {
                    // The displayed price is the formatted price of the offer's first pricing
                    // phase.
                    val price = (entry.selectedOffer.get() as ProductDetails.SubscriptionOfferDetails).pricingPhases.pricingPhaseList[0].formattedPrice
                    ThreadUtils.runOnUiThread(ShowProductAction(progressBar, button, context, price))
                    return
                }
                // Reached when the product loaded but no offer passed the filter, so an
                // unavailability message replaces the price.
                ThreadUtils.runOnUiThread(HideProgressAction(progressBar, 0))
                entry.showMessage(context, "We're sorry." + " " + "Sampleguard Pro is not available to you at this time. ")
                return
            } catch (ex: Exception) {
                ErrorLogger.log(ex)
                return
            }
        }
        ThreadUtils.runOnUiThread(HideProgressAction(progressBar, 1))
        entry.showMessage(context, "There was a problem getting the product, please try again later")
    }
}
