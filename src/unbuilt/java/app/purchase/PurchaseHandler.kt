package app.purchase

import android.content.Context
import android.os.CancellationSignal
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.fragment.app.b0_2
import androidx.fragment.app.g_2
import androidx.fragment.app.l_2
import androidx.fragment.app.y0_2
import amplify.ItemFilter
import app.billing.tasks.BillingResult
import com.android.billingclient.api.ProductDetails
import app.credentials.OutcomeCallback
import app.proxy.Dispatcher
import app.traced.tasks.OnFailureListener
import callbacks.TaskCallbacks
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import java.util.concurrent.Executor
import app.traced.logging.ErrorLogger
import pipeline.ErrorResult
import pipeline.FailureListener
import pipeline.PipelineContext
import requests.TaskRequest
import trace.CancelListener
import worker.TaskWorker
import worker.WorkerHost

/**
 * Holds four captured values whose meaning depends on which callback is invoked.
 */
public class PurchaseHandler(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
) : OnFailureListener, CancelListener, FailureListener {

    /**
     * The four constructor values are read as entry, progress bar, button and context here; a
     * handler built with other types fails with a cast exception.
     */
    fun handleProductResult(billingResult: BillingResult, dispatcher: Dispatcher) {
        val entry = first as DownloadEntry
        val progressBar = second as ProgressBar
        val button = third as Button
        val context = fourth as Context
        // Only a response code of 0 takes the product path; any other code hides the progress bar
        // with 1 and asks the user to retry later.
        if (billingResult.responseCode == 0) {
            try {
                // An empty or mistyped payload throws here; the catch below only logs, so no
                // message is shown and the progress bar stays as it is.
                val product = (dispatcher.payload as List<*>)[0] as ProductDetails
                entry.productDetails = product
                // Keeps the first plan that ItemFilter(10) accepts; selectedPlan is empty when
                // none matches.
                entry.selectedOffer = product.subscriptionOfferDetails!!.stream().filter(ItemFilter(10)).findFirst()
                if (entry.selectedOffer.isPresent) {
                    // The shown price comes from the first pricing phase of the selected plan.
                    val price = (entry.selectedOffer.get() as ProductDetails.SubscriptionOfferDetails).pricingPhases.pricingPhaseList[0].formattedPrice
                    ThreadUtils.runOnUiThread(ShowProductAction(progressBar, button, context, price))
                    return
                }
                // With no matching plan, progress is hidden and the user is told the product is
                // unavailable.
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

    override fun create(taskRequest: TaskRequest): ErrorResult {
        val picker = first as com.google.android.material.datepicker.h_2
        val host = second as WorkerHost
        val pipelineContext = third as PipelineContext
        val callbacks = fourth as TaskCallbacks
        return TaskWorker(picker, host.settings, pipelineContext, callbacks, taskRequest)
    }

    /**
     * The animation is cleared before the view transition ends, and animationInfo is notified
     * last.
     */
    override fun onCancel() {
        val view = first as View
        val controller = second as l_2
        val animationInfo: androidx.fragment.app.h_2 = third as g_2
        val operation = fourth as y0_2
        view.clearAnimation()
        controller.a.endViewTransition(view)
        animationInfo.a()
        if (b0_2.G(2)) {
            operation.toString()
        }
    }

    /**
     * The failure is passed on with all four captured values.
     */
    override fun onFailure(ex: Exception) {
        CredentialProviderPlayServicesImpl.`$r8$lambda$DXdUqnt3NaHNieUz1yrHmEmv_IE`(
            first as CredentialProviderPlayServicesImpl,
            second as CancellationSignal,
            third as Executor,
            fourth as OutcomeCallback,
            ex
        )
    }
}
