/*
 * Shows a dashboard status panel in a dialog: a title, a subtitle and one action button whose
 * texts and click target follow the protection status computed from the shared DashboardViewModel.
 * The view model is fetched and refreshed in onCreate, before onCreateView reads its status and
 * widget values. onCreateView first gives the button a default PermissionClickListener, then
 * replaces it only in branches that find a more specific pending item. getHeaderView exposes the
 * navigation controller of the activity's header view.
 */
package app.ui.permission

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.traced.R
import app.traced.apk.RiskStateHelper
import app.traced.device.WebProtectionHelper
import app.traced.core.FeatureSettings
import app.traced.core.ProtectionFeature
import app.traced.core.ProtectionState
import app.traced.core.RequiredAccess
import app.traced.core.ScanStatus
import app.traced.model.DashboardWidget
import app.traced.model.vpn.VPNState
import app.ui.adapter.ClickActionListener
import app.purchase.ButtonClickListener
import viewmodels.DashboardViewModel
import androidx.navigation.NavController
import androidx.navigation.Navigation
import db.VpnStateChecker

open class StatusDialogFragment : DialogFragment() {

    /**
     * Scoped to the host activity, so fragments of that activity asking ViewModelProvider for
     * DashboardViewModel share this instance.
     */
    lateinit var viewModel: DashboardViewModel
    lateinit var titleText: TextView
    lateinit var subtitleText: TextView
    lateinit var actionButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[DashboardViewModel::class.java]
        viewModel.refresh(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_dashboard_2, container, false)

        titleText = view.findViewById(R.id.titleText)
        subtitleText = view.findViewById(R.id.subtitleText)
        actionButton = view.findViewById(R.id.actionButton)
        // Default target; a branch that sets no listener keeps it, as SCANNING and PROTECTED do.
        actionButton.setOnClickListener(PermissionClickListener(this,1))
        // Any status not listed reaches the empty else branch and keeps the layout's own texts.
        when (RiskStateHelper.computeDashboardState(requireContext(), viewModel)) {
            ScanStatus.SCANNING -> {
                titleText.text = getString(R.string.dashboard_scan_title)
                subtitleText.text = getString(R.string.dashboard_scan_desc1)
                actionButton.text = getString(R.string.btn_details)
            }

            ScanStatus.SERVICE_NOT_RUNNING -> {
                titleText.text = getString(R.string.dashboard_disabled_title)
                subtitleText.text = getString(R.string.dashboard_disabled_desc2)
                actionButton.text = getString(R.string.btn_restore)
            }

            ScanStatus.ACTION_REQUIRED -> {
                // Each cast needs its widget LiveData to hold a value; a null value throws before
                // this branch sets any text.
                val appsAlerts = (viewModel.appsWidget.value as DashboardWidget).alertNumerator
                val webAlerts = (viewModel.webWidget.value as DashboardWidget).alertNumerator
                val wifiAlerts = (viewModel.wifiWidget.value as DashboardWidget).alertNumerator
                val deviceAlerts = (viewModel.deviceWidget.value as DashboardWidget).alertNumerator
                val policyAlerts = (viewModel.policyWidget.value as DashboardWidget).alertNumerator
                titleText.text = getString(R.string.dashboard_optimization_title)
                subtitleText.text = getString(R.string.dashboard_optimization_desc2)
                actionButton.text = getString(R.string.btn_restore)

                // Only the first category with alerts picks the target, in the order apps, device,
                // Wi-Fi, web, policy; with appsAlerts 0 and deviceAlerts 2, code 3 wins even if
                // web alerts exist. With no alerts, the default listener stays.
                when {
                    appsAlerts > 0 -> actionButton.setOnClickListener(PermissionClickListener(this,2))
                    deviceAlerts > 0 -> actionButton.setOnClickListener(PermissionClickListener(this,3))
                    wifiAlerts > 0 -> actionButton.setOnClickListener(ButtonClickListener(6))
                    webAlerts > 0 -> {
                        // Work out which part of the web protection still has to be set up
                        val webContext = requireContext()
                        val webEnabled = FeatureSettings.isFeatureEnabled(webContext, ProtectionFeature.WEB)
                        val vpnWebEnabled = FeatureSettings.isFeatureEnabled(webContext, ProtectionFeature.VPN_WEB)
                        // Checked in order: both features off gives DISABLED; else an enabled link
                        // checker that passes isDefaultBrowser wins, then a VPN in state ENABLED,
                        // then, on Android 10 or later only, an enabled VPN web setting; anything
                        // else counts as a link checker not set up.
                        val webProtectionState = if (!webEnabled && !vpnWebEnabled) {
                            ProtectionState.DISABLED
                        } else {
                            val linkCheckerEnabled = WebProtectionHelper.isWebProtectionEnabled(webContext)
                            val linkCheckerSetUp = WebProtectionHelper.isDefaultBrowser(webContext)
                            if (linkCheckerEnabled && linkCheckerSetUp) {
                                ProtectionState.WEB_LINK_CHECKER_ENABLED_AND_SETUP
                            } else if (VpnStateChecker.getInstance().getVpnState(webContext) == VPNState.ENABLED) {
                                ProtectionState.VPN_ENABLED_AND_SETUP
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                                WebProtectionHelper.isVpnWebEnabled(webContext)
                            ) {
                                ProtectionState.VPN_ENABLED_AND_NOT_RUNNING
                            } else {
                                ProtectionState.WEB_LINK_CHECKER_ENABLED_AND_NOT_SETUP
                            }
                        }
                        // Only these two states change the subtitle; web on, link checker enabled
                        // but not default browser, VPN not ENABLED and API 28 gives
                        // WEB_LINK_CHECKER_ENABLED_AND_NOT_SETUP and dashboard_protection_desc2.
                        // Other states keep the optimization subtitle.
                        if(webProtectionState == ProtectionState.WEB_LINK_CHECKER_ENABLED_AND_NOT_SETUP){
                            subtitleText.setText(R.string.dashboard_protection_desc2)
                        }else if(webProtectionState == ProtectionState.VPN_ENABLED_AND_NOT_RUNNING){
                            subtitleText.setText(R.string.dashboard_protection_desc3)
                        }
                        // The state is resolved once here and handed to the listener, so it is not
                        // re-read at click time.
                        actionButton.setOnClickListener(ClickActionListener(10, this, webProtectionState))
                    }

                    policyAlerts > 0 -> actionButton.setOnClickListener(PermissionClickListener(this,4))
                }
            }

            ScanStatus.PROTECTED -> {
                titleText.text = getString(R.string.dashboard_protected_title)
                subtitleText.text = getString(R.string.dashboard_protected_desc2)
                actionButton.text = getString(R.string.btn_details)

            }

            ScanStatus.DISABLED -> {
                titleText.text = getString(R.string.dashboard_paused_title)
                subtitleText.text = getString(R.string.dashboard_paused_desc2)
                actionButton.text = getString(R.string.btn_details)
            }

            ScanStatus.SETUP_INCOMPLETE -> {
                titleText.text = getString(R.string.dashboard_setup_title)
                subtitleText.text = getString(R.string.dashboard_setup_desc2)
                actionButton.text = getString(R.string.btn_restore)
                // The first access for which needsAttention returns false picks the listener, in
                // the order usage stats, install, device, Wi-Fi; if it returns true for all four,
                // the default listener stays.
                when {
                    !RiskStateHelper.needsAttention(requireActivity(), viewModel, RequiredAccess.USAGE_STATS) -> {
                        actionButton.setOnClickListener(PermissionClickListener(this,5))
                    }
                    !RiskStateHelper.needsAttention(requireActivity(), viewModel, RequiredAccess.INSTALL) -> {
                        actionButton.setOnClickListener(PermissionClickListener(this,6))
                    }
                    !RiskStateHelper.needsAttention(requireActivity(), viewModel, RequiredAccess.DEVICE) -> {
                        actionButton.setOnClickListener(PermissionClickListener(this,7))
                    }
                    !RiskStateHelper.needsAttention(requireActivity(), viewModel, RequiredAccess.WIFI) -> {
                        actionButton.setOnClickListener(PermissionClickListener(this,0))
                    }
                }
            }

            else -> {}
        }
        return view
    }

    /**
     * Navigation.findNavController throws rather than returning null when the activity lacks this
     * view or it has no NavController.
     */
    fun getHeaderView(): NavController? {
        return Navigation.findNavController(requireActivity(), R.id.headerView)
    }
}
