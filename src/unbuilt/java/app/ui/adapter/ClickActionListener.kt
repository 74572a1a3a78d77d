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
import app.billing.tasks.MultiFactory
import app.billing.tasks.PlanInfo
import app.billing.tasks.Product
import app.billing.tasks.ProductDetailsParams
import app.dashboard.DetailFragment
import app.dashboard.SettingsFragment2
import app.parsing.EventAcknowledgeUpdate
import app.parsing.EventDao
import app.parsing.MultiHandler
import androidx.navigation.Navigation
import app.parsing.WebAllowingUrlDao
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
import app.ui.permission.DashboardFragment2
import appbar.NavigationConfiguration
import collections.ImmutableArrays
import com.amplifyframework.devmenu.DevMenuFileIssueFragment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import scanning.ScanEnvironment
import flow.PurchaseFlowParams
import app.traced.apk.RiskStateHelper
import app.traced.logging.ErrorLogger
import navigation.NavigationController
import query.LookupQuery
import support.RoomTransactionHelper
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

/**
 * Dispatches one click to ten or more actions chosen by the action code. Each branch casts target
 * and argument to its own types, so a listener built with a code and objects that do not match
 * throws ClassCastException when clicked.
 */
class ClickActionListener(
    @JvmField val action: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.action) {
            0 -> {
                val sneakBarOpened = this.target as ScanEnvironment
                val allowingURL = this.argument as WebAllowingURL
                val dao = (sneakBarOpened.owner as WebAllowUrlsFragment).viewModel.repository.dao as WebAllowingUrlDao
                RoomTransactionHelper.execute(
                    dao.database as AppDatabase_Impl,
                    false,
                    true,
                    WebAllowingUrlWriteTask(dao, allowingURL, 1)
                )
            }
            1 -> {
                val blockedUrlActionFragment = this.target as BlockedUrlActionFragment
                val view2 = this.argument as View
                val instance = AppDatabase.getInstance(blockedUrlActionFragment.context)
                try {
                    val url = URL(blockedUrlActionFragment.blockedUrl)
                    val lookupDao = instance.getMlSyncDao()
                    val host = url.host
                    // Inserts the host only when the lookup finds no existing entry, so repeated
                    // taps never add a duplicate row.
                    if (RoomTransactionHelper.execute(
                            lookupDao.database as AppDatabase_Impl,
                            true,
                            false,
                            LookupQuery(host, 6)
                        ) as WebAllowingURL? == null
                    ) {
                        // The entry holds only the host, so the path and query of the blocked URL
                        // are not stored.
                        val allowingURL = WebAllowingURL(url.host)
                        allowingURL.addedByUserDateTime = DateUtils.nowIsoString()
                        val writeDao = instance.getMlSyncDao()
                        RoomTransactionHelper.execute(
                            writeDao.database as AppDatabase_Impl,
                            false,
                            true,
                            WebAllowingUrlWriteTask(writeDao, allowingURL, 0)
                        )
                    }
                    // The allowed layout is shown even when the host was already listed, so the
                    // view ends in the same state either way.
                    view2.findViewById<View>(R.id.whitelisted_layout).visibility = View.VISIBLE
                    view.visibility = View.GONE
                } catch (e: MalformedURLException) {
                    ErrorLogger.getInstance()
                    ErrorLogger.log(e)
                }
            }
            2 -> {
                val context = this.target as Context
                val associatedApp = this.argument as AssociatedApp
                // Navigation happens only for apps already in the local database. Other apps get a
                // toast instead.
                if (AppDatabaseHelper.getInstance(context).isAppPresent(associatedApp.appName)) {
                    val bundle = Bundle()
                    bundle.putString("targetApp", associatedApp.appName)
                    try {
                        // A navigation failure shows a toast and is recorded rather than crashing
                        // the click handler.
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
            3 -> {
                val eventFragment = this.target as EventFragment
                val button = this.argument as Button
                val database = AppDatabase.getInstance(eventFragment.context)
                // The button's current text decides the action. IGNORE stores acknowledged = true,
                // SHOW stores false, and any other label does nothing.
                val label = button.text.toString().uppercase(Locale.getDefault())
                if (label != "IGNORE") {
                    if (label == "SHOW") {
                        val eventDao: EventDao = database.eventDao()
                        val eventId = eventFragment.event.id
                        RoomTransactionHelper.execute(
                            eventDao.database as AppDatabase_Impl,
                            false,
                            true,
                            EventAcknowledgeUpdate(eventId, false)
                        )
                        button.text = eventFragment.getText(2132017472)
                        button.background.setColorFilter(
                            eventFragment.context!!.getColor(2131099733),
                            PorterDuff.Mode.MULTIPLY
                        )
                    }
                } else {
                    val eventDao: EventDao = database.eventDao()
                    val eventId = eventFragment.event.id
                    RoomTransactionHelper.execute(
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
            4 -> {
                val licensesFragment = this.target as OSLicensesFragment
                val view1 = this.argument as View
                licensesFragment.startActivity(Intent(view1.context, OssLicensesMenuActivity::class.java))
            }
            5 -> {
                val downloadEntry = this.target as DownloadEntry
                val context = this.argument as Context
                // Builds the product details parameters. The selected plan's token below is
                // required, and a missing product throws before anything is launched.
                val paramsBuilder = MultiHandler(22, false)
                val product: Product = downloadEntry.productDetails
                paramsBuilder.primary = product
                if (product.offer() != null) {
                    val productOfferToken = product.offer()!!.token
                    if (productOfferToken != null) {
                        paramsBuilder.secondary = productOfferToken
                    }
                }
                val offerToken = (downloadEntry.selectedOffer.get() as PlanInfo).token
                // An empty selected-plan token aborts the click with an exception before the
                // billing flow starts.
                if (TextUtils.isEmpty(offerToken)) {
                    throw IllegalArgumentException("offerToken can not be empty")
                }
                paramsBuilder.secondary = offerToken
                if (paramsBuilder.primary as Product? == null) {
                    throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
                }
                val items = arrayOf<Any?>(ProductDetailsParams(paramsBuilder))
                // Checks the one-element array for null entries before it is wrapped in a list.
                for (index in 0 until 1) {
                    if (items[index] == null) {
                        throw NullPointerException(KeyFormatter.formatKey(index, "at index "))
                    }
                }
                val list = ArrayList<Any?>(ImmutableArrays.asList(1, items))
                val empty = list.isEmpty()
                if (empty) {
                    throw IllegalArgumentException("Details of the products must be provided.")
                }
                // Every list entry must be non-null, so a null entry throws here before any
                // purchase parameters are built.
                val size = list.size
                var position = 0
                while (position < size) {
                    val item = list[position]
                    position++
                    if (item as ProductDetailsParams? == null) {
                        throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                    }
                }
                val flowParams = PurchaseFlowParams()
                // True only when the first product's JSON has a non-empty packageName. optString
                // returns an empty string when the key is absent.
                flowParams.hasPackageName = !empty &&
                    !(list[0] as ProductDetailsParams).product.json.optString("packageName").isEmpty()
                // No old purchase token or external transaction id is passed, so oldPurchaseGiven
                // is 0 and the check below passes.
                val oldPurchaseGiven = if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) 0 else 1
                val noExternalTransaction = TextUtils.isEmpty(null)
                if (oldPurchaseGiven != 0 && !noExternalTransaction) {
                    throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                }
                flowParams.updateParams = MultiFactory(0)
                flowParams.extras = ArrayList<Any?>()
                flowParams.productParams = com.google.android.gms.internal.play_billing.r_2.n(list)
                // Without an activity the purchase is not launched, and the built parameters are
                // dropped.
                if (downloadEntry.activity != null) {
                    try {
                        // Any response code other than 0 (OK in Play Billing) shows a retry
                        // message. Exceptions are reported instead of propagating.
                        if (downloadEntry.billingClient.launchPurchase(downloadEntry.activity, flowParams).responseCode != 0) {
                            downloadEntry.showMessage(context, "Could not process order, please try again")
                        }
                    } catch (e: Exception) {
                        ErrorLogger.getInstance()
                        RiskStateHelper.logErrorWithDiagnostics(e, context)
                    }
                }
            }
            6 -> (this.target as DetailFragment).openPermissions(
                this.argument as View
            )
            7 -> (this.target as SettingsFragment2).openPermissions(
                this.argument as View
            )
            8 -> DevMenuFileIssueFragment.l(
                this.target as DevMenuFileIssueFragment,
                this.argument as Context,
                view
            )
            9 -> {
                val navController = this.target as NavigationController
                this.argument as NavigationConfiguration
                navController.getCurrentDestination()
                navController.navigateUp()
            }
            else -> {
                // Every action code other than 0 to 9 lands here, so the target must be a
                // DashboardFragment2.
                val dashboardFragment = this.target as DashboardFragment2
                val state = this.argument as ProtectionState
                // The dialog is closed first, so states with no case below only dismiss it.
                dashboardFragment.dismissDialog(false, false)
                when (state) {
                    ProtectionState.WEB_LINK_CHECKER_ENABLED_AND_NOT_SETUP -> {
                        WebProtectionHelper.getInstance()
                        val context = dashboardFragment.context
                        // Opens the system default-apps screen. The `!!` throws if the fragment is
                        // no longer attached to a context.
                        context!!.startActivity(Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"))
                    }
                    ProtectionState.VPN_ENABLED_AND_NOT_RUNNING ->
                        dashboardFragment.getNavigationController().navigate(2131362689, null, null)
                    else -> {
                    }
                }
            }
        }
    }
}
