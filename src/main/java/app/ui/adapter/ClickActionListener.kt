/*
 * Handles clicks for many screens through one View.OnClickListener that branches on an integer
 * action code. Each branch casts target and argument to the types it expects, then writes to the
 * database, navigates, starts an activity or launches a purchase flow. Database work goes through
 * Room's performBlocking on the thread that delivers the click, so it holds that thread until the
 * work finishes. Codes 0 to 7 and 9 have their own branches, and any other code falls to the
 * status dialog branch.
 */
package app.ui.adapter

import app.traced.alert.AlertNumeratorProvider
import amplify.DateUtils
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import app.dashboard.DetailFragment
import app.dashboard.WifiWidgetFragment
import app.parsing.EventAcknowledgeUpdate
import app.parsing.EnumConverters
import androidx.navigation.Navigation
import app.parsing.TaskContext
import app.parsing.WebAllowingUrlWriteTask
import app.purchase.DownloadEntry
import app.storage.AppDatabaseHelper
import app.traced.R
import app.traced.core.ProtectionState
import app.traced.database.AppDatabase
import app.traced.database.AppDatabase_Impl
import app.traced.database.entities.WebAllowingURL
import app.traced.device.WebProtectionHelper
import app.traced.model.app.AssociatedApp
import app.traced.model.ml.malware.KeyFormatter
import app.traced.ui.fragments.BlockedUrlActionFragment
import app.traced.ui.fragments.EventFragment
import app.traced.ui.fragments.OSLicensesFragment
import app.traced.ui.fragments.WebAllowUrlsFragment
import app.ui.permission.StatusDialogFragment
import androidx.navigation.ui.AppBarConfiguration
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import scanning.ScanEnvironment
import app.traced.apk.RiskStateHelper
import app.traced.logging.ErrorLogger
import androidx.navigation.NavController
import app.state.DatabaseQueryRunner
import androidx.room.util.performBlocking
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

/**
 * The creator must pair each action code with matching target and argument types. A mismatch
 * throws ClassCastException when the view is clicked, not when the listener is built.
 */
class ClickActionListener(
    @JvmField val action: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.action) {
            // The arguments false and true ask Room for a writable connection inside a
            // transaction. The task is given the URL and mode 1.
            0 -> {
                val sneakBarOpened = this.target as ScanEnvironment
                val allowingURL = this.argument as WebAllowingURL
                // Three casts in a chain: the environment's owner must be a WebAllowUrlsFragment,
                // and its repository's primary must be a TaskContext, whose database must be an
                // AppDatabase_Impl.
                val dao = (sneakBarOpened.owner as WebAllowUrlsFragment).viewModel.repository.primary as TaskContext
                performBlocking(
                    dao.database as AppDatabase_Impl,
                    false,
                    true,
                    WebAllowingUrlWriteTask(dao, allowingURL, 1)
                )
            }
            // Adds the blocked URL's host to the allowed list unless it is already there, then
            // switches the layout to show it as allowed.
            1 -> {
                val blockedUrlActionFragment = this.target as BlockedUrlActionFragment
                val view2 = this.argument as View
                val instance = AppDatabase.getInstance(blockedUrlActionFragment.context)
                try {
                    // A malformed blockedUrl throws here and skips both the database write and the
                    // view changes, so the error is only logged.
                    val url = URL(blockedUrlActionFragment.blockedUrl)
                    val lookupDao = instance.getMlSyncDao()
                    val host = url.host
                    // This lookup runs read-only and without a transaction. A null result means
                    // the host is not stored yet, which keeps repeated clicks from adding
                    // duplicates.
                    if (performBlocking(
                            lookupDao.database as AppDatabase_Impl,
                            true,
                            false,
                            DatabaseQueryRunner(host, 6)
                        ) as WebAllowingURL? == null
                    ) {
                        val allowingURL = WebAllowingURL(url.host)
                        allowingURL.addedByUserDateTime = DateUtils.nowIsoString()
                        val writeDao = instance.getMlSyncDao()
                        performBlocking(
                            writeDao.database as AppDatabase_Impl,
                            false,
                            true,
                            WebAllowingUrlWriteTask(writeDao, allowingURL, 0)
                        )
                    }
                    // The layout is shown even when the host was already stored, and the clicked
                    // view is hidden so it cannot be pressed again.
                    view2.findViewById<View>(R.id.whitelisted_layout).visibility = View.VISIBLE
                    view.visibility = View.GONE
                } catch (e: MalformedURLException) {
                    ErrorLogger.getInstance()
                    ErrorLogger.log(e)
                }
            }
            // Opens the app's detail screen only when the helper reports the app as present, keyed
            // by appName. Otherwise the user gets a toast.
            2 -> {
                val context = this.target as Context
                val associatedApp = this.argument as AssociatedApp
                if (AppDatabaseHelper.getInstance(context).isAppPresent(associatedApp.appName)) {
                    val bundle = Bundle()
                    bundle.putString("targetApp", associatedApp.appName)
                    try {
                        // Navigation failures are caught here, shown as a toast and reported to
                        // Crashlytics rather than crashing the click.
                        Navigation.findNavController(view).navigate(R.id.rel_to_crimson, bundle, null)
                    } catch (e2: Exception) {
                        Toast.makeText(
                            context,
                            "apps failed to load, try again",
                            Toast.LENGTH_SHORT
                        ).show()
                        FirebaseCrashlytics.getInstance().recordException(e2)
                    }
                } else {
                    AlertNumeratorProvider.getInstance()
                    val viewContext = view.context
                    Toast.makeText(
                        context, AlertNumeratorProvider.getPrettyName(
                            viewContext, associatedApp.appName
                        ) + " is yet to be analysed by us locally", Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // The button's current label decides the action. "IGNORE" marks the event acknowledged
            // and "SHOW" clears the mark, and each then swaps the label and tint. Any other label
            // does nothing.
            3 -> {
                val eventFragment = this.target as EventFragment
                val button = this.argument as Button
                val database = AppDatabase.getInstance(eventFragment.context)
                val label = button.text.toString().uppercase(Locale.getDefault())
                if (label != "IGNORE") {
                    if (label == "SHOW") {
                        // The same flags ask for a write transaction, and EventAcknowledgeUpdate
                        // gets the event id with false.
                        val eventDao: EnumConverters = database.blockedUrlDao
                        val eventId = eventFragment.event.id
                        performBlocking(
                            eventDao.database as AppDatabase_Impl,
                            false,
                            true,
                            EventAcknowledgeUpdate(eventId, false)
                        )
                        // The fragment must still be attached, because context!! throws when it is
                        // null.
                        button.text = eventFragment.getText(2132017472)
                        button.background.setColorFilter(
                            eventFragment.context!!.getColor(2131099733),
                            PorterDuff.Mode.MULTIPLY
                        )
                    }
                } else {
                    val eventDao: EnumConverters = database.blockedUrlDao
                    val eventId = eventFragment.event.id
                    // The event id goes to the update with true, the opposite of the SHOW branch.
                    performBlocking(
                        eventDao.database as AppDatabase_Impl,
                        false,
                        true,
                        EventAcknowledgeUpdate(eventId, true)
                    )
                    button.text = eventFragment.getText(2132018079)
                    button.background.setColorFilter(
                        eventFragment.context!!.getColor(2131099720),
                        PorterDuff.Mode.MULTIPLY
                    )
                }
            }
            // Opens the Play Services open-source licenses screen, using the clicked argument
            // view's context.
            4 -> {
                val licensesFragment = this.target as OSLicensesFragment
                val view1 = this.argument as View
                licensesFragment.startActivity(Intent(view1.context, OssLicensesMenuActivity::class.java))
            }
            // Builds billing flow parameters for a single product and its selected subscription
            // offer, then launches the purchase.
            5 -> {
                val downloadEntry = this.target as DownloadEntry
                val context = this.argument as Context
                val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                val product: ProductDetails = downloadEntry.productDetails
                paramsBuilder.setProductDetails(product)
                // The selected offer must hold a SubscriptionOfferDetails. An empty token throws
                // IllegalArgumentException out of onClick, because this check sits outside the try
                // block.
                val offerToken = (downloadEntry.selectedOffer.get() as ProductDetails.SubscriptionOfferDetails).offerToken
                if (TextUtils.isEmpty(offerToken)) {
                    throw IllegalArgumentException("offerToken can not be empty")
                }
                paramsBuilder.setOfferToken(offerToken)
                val flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(listOf(paramsBuilder.build())).build()
                // When the entry has no activity, nothing is launched and no message is shown.
                if (downloadEntry.activity != null) {
                    try {
                        // Response code 0 is the Play Billing OK code. Any other code shows a
                        // retry message, and exceptions go to the diagnostics logger.
                        if (downloadEntry.billingClient.launchBillingFlow(downloadEntry.activity, flowParams).responseCode != 0) {
                            downloadEntry.showMessage(context, "Could not process order, please try again")
                        }
                    } catch (e: Exception) {
                        ErrorLogger.getInstance()
                        RiskStateHelper.logErrorWithDiagnostics(e, context)
                    }
                }
            }
            // Both fragment types expose openPermissions, which receives the clicked argument
            // view.
            6 -> (this.target as DetailFragment).openPermissions(
                this.argument as View
            )
            7 -> (this.target as WifiWidgetFragment).openPermissions(
                this.argument as View
            )
            // Only navigateUp changes anything. The argument is cast but not used further, so it
            // must still be an AppBarConfiguration.
            9 -> {
                val navController = this.target as NavController
                this.argument as AppBarConfiguration
                navController.getCurrentDestination()
                navController.navigateUp()
            }
            else -> {
                // Every action code other than 0 to 9 lands here, so the target must be a
                // StatusDialogFragment.
                val dashboardFragment = this.target as StatusDialogFragment
                val state = this.argument as ProtectionState
                // The dialog is dismissed first, and then the state chooses where to send the
                // user. States without a case only close the dialog.
                dashboardFragment.dismiss()
                when (state) {
                    // Opens the system screen for choosing default apps, using the fragment's
                    // context, which must not be null.
                    ProtectionState.WEB_LINK_CHECKER_ENABLED_AND_NOT_SETUP -> {
                        WebProtectionHelper.getInstance()
                        val context = dashboardFragment.context
                        context!!.startActivity(Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"))
                    }
                    // Navigates with the controller returned by getHeaderView. That controller
                    // must be non-null, or !! throws.
                    ProtectionState.VPN_ENABLED_AND_NOT_RUNNING ->
                        dashboardFragment.getHeaderView()!!.navigate(2131362689, null, null)
                    else -> {
                    }
                }
            }
        }
    }
}
