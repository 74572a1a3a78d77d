/*
 * Builds the dashboard: a protection status ring with its texts, widget child fragments shown per
 * enabled feature, and setup prompts for web protection, the VPN and battery optimization.
 * onCreate gets the activity-scoped view model and refreshes it. onCreateView may send the user to
 * the battery screen, checks unused-app restrictions, opens the shared preferences and observes
 * lastUpdated. onStart writes the Wi-Fi and events risk ratings to those preferences and binds the
 * ring views, and onResume rebuilds the widgets, updates the prompts, refreshes and redraws the
 * ring. The preference listener is registered in onResume and removed in onPause, so the two stay
 * paired.
 */
package app.traced.ui.fragments

import app.traced.enrolment.ControlEnrolment
import app.traced.enrolment.PreferenceChangeListener

import app.purchase.ActionClickListener
import app.purchase.DetectionTask

import app.dashboard.SummaryFragment
import app.dashboard.DetailFragment
import app.dashboard.HomeFragment
import app.dashboard.StatsFragment
import app.dashboard.ActionFragment
import app.dashboard.TrainingWidgetFragment
import app.dashboard.CounterFragment
import app.dashboard.WifiWidgetFragment

import app.setup.SetupPromptFragment
import prompts.VpnRestartFragment

import viewmodels.DashboardViewModel

import app.traced.apk.RiskStateHelper

import app.traced.dispatch.TaggedDispatcher

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider

import app.traced.R
import app.traced.core.FeatureSettings
import app.traced.core.ProtectionFeature
import app.traced.core.ProtectionState
import app.traced.core.RiskStatePolicyPredicate
import app.traced.core.ScanStatus
import app.traced.model.DashboardWidget
import app.traced.model.event.EventRisk
import app.traced.model.vpn.VPNState
import app.traced.ui.CircleProgress
import app.traced.ui.MainActivity

import androidx.navigation.fragment.NavHostFragment
import app.parsing.TypedHolder

import app.traced.device.WebProtectionHelper

import db.VpnStateChecker

import proxy.relay.RelayTask

import host.ActivityHost

import observers.StateObserver

import app.traced.logging.ErrorLogger

import androidx.core.content.ContextCompat
import permissions.PermissionChecker

import java.util.Arrays

/**
 * The dashboard which displays
 *
 * - Circle identifying protection
 * - Widgets
 * - Action Required for setup
 */
class DashboardFragment : Fragment() {

    /**
     * Assigned in onStart, not onCreateView; updateStatus touches these fields before its context
     * check, so it must not run before the first onStart.
     */
    lateinit var progressRing: CircleProgress
    lateinit var statusText: TextView
    lateinit var hintText: TextView

    /**
     * Opened in onCreateView; onStart, onResume and onPause all use it, which the lifecycle order
     * allows.
     */
    lateinit var prefs: SharedPreferences
    /**
     * Created once with the fragment, so the same instance is registered in onResume and
     * unregistered in onPause.
     */
    val prefsChangeListener = PreferenceChangeListener(this, 2)

    lateinit var viewModel: DashboardViewModel

    // region Lifecycle

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)

        val backPressBy2 = DetectionTask(0, true)

        // Added with this fragment as lifecycle owner, so the callback takes part in back handling
        // only while the fragment is started and is dropped when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressBy2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so other screens of that activity share this view model; refresh
        // runs here and again on each resume.
        viewModel = ViewModelProvider(requireActivity()).get(DashboardViewModel::class.java)
        viewModel.refresh(context)

        run {
            // The shared helper is created only once; later instances of this fragment reuse it.
            if (RiskStateHelper.instance == null)
                RiskStateHelper.instance = RiskStateHelper(15)

            RiskStateHelper.showPrivacyPolicyNotification(requireContext())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_dashboard, container, false)

        // Battery optimization
        val pm = requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager?
        if (!(viewModel.webSetupDismissed.value as Boolean) && pm != null && !pm.isIgnoringBatteryOptimizations(getString(R.string.push_channel))) {
            // Reached only when the web setup prompt was not dismissed, the power service exists
            // and the app is still subject to battery optimization; a navigation failure is logged
            // so the dashboard still inflates.
            try {
                NavHostFragment.findNavController(this).navigate(R.id.dashboard_battery_fragment, null, null)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        // The unused-app restrictions check runs only from API 30; its listener runs on the main
        // thread through the context's main executor once the request completes.
        if (Build.VERSION.SDK_INT >= 30) {
            val ctx = requireContext()
            val request = PermissionChecker.getUnusedAppRestrictionsStatus(ctx)
            val holder = TypedHolder(11, this, ctx, false)
            request.addListener(RelayTask(0, request, holder), ctx.getMainExecutor())
        }

        // This is the store that holds the risk ratings written in onStart and that
        // prefsChangeListener is registered on.
        prefs = requireContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE)

        // Observing with viewLifecycleOwner ties the observer to this view, so it stops when the
        // view is destroyed.
        viewModel.lastUpdated.observe(viewLifecycleOwner, StateObserver(2, this))

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // One transaction covers all widget containers; nothing changes on screen until the commit
        // below.
        val ft = childFragmentManager.beginTransaction()
        // Fresh instances are made on every resume and swapped in with replace, so each shown
        // widget is rebuilt whenever the dashboard comes back to the foreground.
        val installFragment = StatsFragment().apply { arguments = Bundle() }
        val webFragment = CounterFragment().apply { arguments = Bundle() }
        val eventsFragment = DetailFragment().apply { arguments = Bundle() }
        val wifiFragment = WifiWidgetFragment().apply { arguments = Bundle() }
        val deviceFragment = SummaryFragment().apply { arguments = Bundle() }
        val policyFragment = ActionFragment().apply { arguments = Bundle() }
        val trainingFragment = TrainingWidgetFragment()

        if (!FeatureSettings.isFeatureEnabled(requireContext(), ProtectionFeature.INSTALL)) {
            removeFragmentById(ft, R.id.dashboard_install_widget)
        } else {
            ft.replace(R.id.dashboard_install_widget, installFragment, null)
        }
        // The web widget stays when either WEB or VPN_WEB is on and is removed only when both are
        // off.
        if (!FeatureSettings.isFeatureEnabled(requireContext(), ProtectionFeature.WEB)) {
            if (!FeatureSettings.isFeatureEnabled(requireContext(), ProtectionFeature.VPN_WEB)) {
                removeFragmentById(ft, R.id.dashboard_web_widget)
            } else {
                ft.replace(R.id.dashboard_web_widget, webFragment, null)
            }
        } else {
            ft.replace(R.id.dashboard_web_widget, webFragment, null)
        }
        if (!FeatureSettings.isFeatureEnabled(requireContext(), ProtectionFeature.TRAINING)) {
            removeFragmentById(ft, R.id.dashboard_training_widget)
        } else {
            ft.replace(R.id.dashboard_training_widget, trainingFragment, null)
        }
        if (!FeatureSettings.isFeatureEnabled(requireContext(), ProtectionFeature.WIFI)) {
            removeFragmentById(ft, R.id.dashboard_wifi_widget)
        } else {
            ft.replace(R.id.dashboard_wifi_widget, wifiFragment, null)
        }
        if (!FeatureSettings.isFeatureEnabled(requireContext(), ProtectionFeature.DEVICE)) {
            removeFragmentById(ft, R.id.dashboard_device_widget)
        } else {
            ft.replace(R.id.dashboard_device_widget, deviceFragment, null)
        }
        // Shown only when the feature is on and the widget's numerator is at least 1; with a
        // numerator of 0 the container is cleared.
        if (FeatureSettings.isFeatureEnabled(requireContext(), ProtectionFeature.POLICY_DOCUMENT)
                && (viewModel.policyWidget.value as DashboardWidget).indicatorNumerator >= 1) {
            ft.replace(R.id.dashboard_policy_widget, policyFragment, null)
        } else {
            removeFragmentById(ft, R.id.dashboard_policy_widget)
        }
        // Shown when any of the grouped features is enabled
        val featureSettings = FeatureSettings.getInstance()
        val eventFeatures = FeatureSettings.privacySensitiveFeatures.toTypedArray()
        // The events widget stays if at least one privacy-sensitive feature passes the predicate;
        // when none passes, or the list is empty, anyMatch gives false and it is removed.
        if (!Arrays.stream(eventFeatures).anyMatch(RiskStatePolicyPredicate(featureSettings, requireContext()))) {
            removeFragmentById(ft, R.id.dashboard_events_widget)
        } else {
            ft.replace(R.id.dashboard_events_widget, eventsFragment, null)
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // Committed before the prompt and battery updates, which each open and commit their own
        // transaction on the same child manager.
        ft.commit()

        updateSecurityFragments()
        updateBatteryFragment()

        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener)

        viewModel.refresh(context)
        // Needs progressRing, statusText and hintText, which onStart has bound because it runs
        // before onResume.
        updateStatus()

        // The host must be a MainActivity; any other non-null activity makes a cast throw. The
        // dashboard is the top screen, so the toolbar shows no Up button.
        val host = activity as ActivityHost?
        if (host != null) (host as MainActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onStart() {
        super.onStart()

        // Update Wi-Fi scan requirements
        val needsWifiLocation = FeatureSettings.isFeatureEnabled(requireContext(), ProtectionFeature.WIFI_LOCATION_PERMISSION)
                && (ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") != 0
                || ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0
                || (Build.VERSION.SDK_INT >= 29 && ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_BACKGROUND_LOCATION") != 0))
        // True only when the Wi-Fi location feature is on and fine, coarse or, from API 29,
        // background location is not granted (checkSelfPermission gives 0 for granted); then the
        // Wi-Fi rating stores MEDIUM's hierarchy value, otherwise INFO's.
        if (needsWifiLocation) {
            prefs.edit().putInt("app.traced.reports.risk_rating_wifi", EventRisk.MEDIUM.hierarchy).apply()
        } else {
            prefs.edit().putInt("app.traced.reports.risk_rating_wifi", EventRisk.INFO.hierarchy).apply()
        }

        // Update Events scan requirements
        val appOps = requireContext().getSystemService(android.content.Context.APP_OPS_SERVICE) as android.app.AppOpsManager
        // checkOpNoThrow reports a mode instead of throwing when the op cannot be checked.
        val mode = appOps.checkOpNoThrow(
            android.app.AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(),
            requireContext().packageName
        )
        // MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission; any other mode grants access
        // only when it is MODE_ALLOWED, so MODE_IGNORED or MODE_ERRORED count as no access.
        val hasEventsAccess = if (mode == android.app.AppOpsManager.MODE_DEFAULT) {
            requireContext().checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == android.content.pm.PackageManager.PERMISSION_GRANTED
        } else {
            mode == android.app.AppOpsManager.MODE_ALLOWED
        }
        // Missing usage access rates events as MEDIUM, otherwise INFO. These writes happen while
        // prefsChangeListener is not registered, since it is only registered between onResume and
        // onPause.
        if (!hasEventsAccess) {
            prefs.edit().putInt("app.traced.reports.risk_rating_events", EventRisk.MEDIUM.hierarchy).apply()
        } else {
            prefs.edit().putInt("app.traced.reports.risk_rating_events", EventRisk.INFO.hierarchy).apply()
        }

        // Bound on each start; the ring and both texts must be set before onResume calls
        // updateStatus.
        progressRing = requireView().findViewById(R.id.circle_progress)
        progressRing.setOnClickListener(ActionClickListener(1, this))

        statusText = requireView().findViewById(R.id.circle_text)
        hintText = requireView().findViewById(R.id.circle_subtext)
    }

    override fun onPause() {
        super.onPause()

        // Mirrors the registration in onResume, so the listener gets no changes while the
        // dashboard is paused.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener)

        val host = activity as ActivityHost?
        if (host != null) (host as MainActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    // endregion

    // region Update Fragments

    /**
     * Updates battery optimization fragment
     */
    fun updateBatteryFragment() {
        // childFragmentManager and requireContext throw when the fragment is not attached, so a
        // call made then returns without doing anything.
        if (!isAdded) return

        val fm = childFragmentManager
        val ft = fm.beginTransaction()

        // Battery fragment
        val controlled = ControlEnrolment.isControlled(requireContext())
        val purchased = TaggedDispatcher.hasPurchaseToken(requireContext())
        // The prompt needs all three: not under control enrolment, no purchase token and API 29 or
        // higher; on API 28 it is always removed.
        val shouldShow = !controlled && !purchased && Build.VERSION.SDK_INT >= 29

        if (shouldShow) {
            val frag = HomeFragment().apply {
                arguments = Bundle()
            }
            ft.replace(R.id.home_battery_fragment, frag, null)
        } else {
            val existing = fm.findFragmentById(R.id.home_battery_fragment)
            existing?.let { ft.remove(it) }
        }

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        ft.commit()
    }

    /**
     * Shows or removes the web and VPN setup prompts
     */
    fun updateSecurityFragments() {
        // Same attachment guard as in updateBatteryFragment.
        if (!isAdded) return

        // Update widgets
        val fm = childFragmentManager
        val ft = fm.beginTransaction()

        // Determine the state of web protection
        val ctx = requireContext()
        val webFeatureEnabled = FeatureSettings.isFeatureEnabled(ctx, ProtectionFeature.WEB)
        // Web state: DISABLED when the feature is off; ENABLED_AND_SETUP only when the app is the
        // default browser and web protection is on; missing either gives ENABLED_AND_NOT_SETUP.
        val linkCheckerEnabled = if (!webFeatureEnabled) {
            ProtectionState.WEB_LINK_CHECKER_DISABLED
        } else {
            val defaultBrowser = WebProtectionHelper.isDefaultBrowser(ctx)
            val webProtection = WebProtectionHelper.isWebProtectionEnabled(ctx)
            if (defaultBrowser && webProtection) {
                ProtectionState.WEB_LINK_CHECKER_ENABLED_AND_SETUP
            } else {
                ProtectionState.WEB_LINK_CHECKER_ENABLED_AND_NOT_SETUP
            }
        }
        // Checked in order: feature off gives VPN_DISABLED; a running VPN gives ENABLED_AND_SETUP
        // on any API level; from API 29 a stopped VPN with VPN web on gives
        // ENABLED_AND_NOT_RUNNING; anything else counts as disabled.
        val vpnEnabled = if (!FeatureSettings.isFeatureEnabled(ctx, ProtectionFeature.VPN_WEB)) {
            ProtectionState.VPN_DISABLED
        } else if (VpnStateChecker.getState(ctx) == VPNState.ENABLED) {
            ProtectionState.VPN_ENABLED_AND_SETUP
        } else if (Build.VERSION.SDK_INT >= 29 && WebProtectionHelper.isVpnWebEnabled(ctx)) {
            ProtectionState.VPN_ENABLED_AND_NOT_RUNNING
        } else {
            ProtectionState.VPN_DISABLED
        }

       // Remove widgets when not needed to avoid mounting unused fragments.
        if (linkCheckerEnabled == ProtectionState.WEB_LINK_CHECKER_DISABLED) {
            removeFragmentById(ft, R.id.dashboard_web_fragment)
        }
        if (vpnEnabled == ProtectionState.VPN_DISABLED) {
            removeFragmentById(ft, R.id.dashboard_vpn_fragment)
        }


        // Web Protection Fragment: Add SetupPromptFragment if not setup
        if (ProtectionState.WEB_LINK_CHECKER_ENABLED_AND_NOT_SETUP == linkCheckerEnabled) {
            // Only the not-set-up state mounts the prompt; the set-up and disabled states clear
            // the container.
            val frag = SetupPromptFragment().apply { arguments = Bundle() }
            ft.replace(R.id.dashboard_web_fragment, frag, null)
        } else {
            val existing = fm.findFragmentById(R.id.dashboard_web_fragment)
            if (existing != null) ft.remove(existing)
        }

        // VPN restart prompt
        if (ProtectionState.VPN_ENABLED_AND_NOT_RUNNING == vpnEnabled) {
            // The restart prompt appears only when VPN web is on but the VPN is not running.
            val frag = VpnRestartFragment().apply { arguments = Bundle() }
            ft.replace(R.id.dashboard_vpn_fragment, frag, null)
        } else {
            val existing = fm.findFragmentById(R.id.dashboard_vpn_fragment)
            if (existing != null) ft.remove(existing)
        }

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // commit throws once the host's state has been saved; the exception is swallowed here, so
        // the prompts simply stay as they were.
        try {
            ft.commit()
        } catch (ignored: Exception) { }
    }

    /** Removes a child fragment by ID if it exists in the dashboard layout. */
    fun removeFragmentById(ft: FragmentTransaction, containerId: Int) {
        // Queues the removal on the caller's transaction only if the container holds a fragment;
        // nothing changes until that transaction commits.
        val existing = childFragmentManager.findFragmentById(containerId)
        if (existing != null) ft.remove(existing)
    }

    /**
     * Updates the protection status circle
     */
    fun updateStatus() {
        // Each call resets the hint and the text size first, so only the branch for the current
        // state enlarges the text or shows the hint.
        hintText.visibility = View.GONE
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // When detached, it returns after the reset and leaves the ring unchanged.
        val activity = context ?: return

        // Counts needed for issue calculations
        val status = RiskStateHelper.computeDashboardState(activity, viewModel)
        // Used only by PROTECTED and SETUP_INCOMPLETE as a share of four: a count of 3 gives 3 / 4
        // × 360 = 270 degrees, and 4 fills the ring.
        val completed = RiskStateHelper.countIssues(activity, viewModel)
        when (status) {
            ScanStatus.SCANNING -> {
                statusText.text = getString(R.string.circle_scanning)
                // Only SCANNING starts the rotation. Every other state clears it.
                val rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.scanning_animation)
                progressRing.startAnimation(rotateAnimation)
            }
            ScanStatus.SERVICE_NOT_RUNNING -> {
                // Service-not-running and action-required both draw a full highlighted ring;
                // invalidate redraws it before the ring's own animation starts.
                progressRing.clearAnimation()
                progressRing.highlighted = true
                progressRing.sweepAngle = 360f
                progressRing.invalidate()
                progressRing.startAnimation()
                statusText.text = getString(R.string.circle_service_not_running)
            }
            ScanStatus.ACTION_REQUIRED -> {
                progressRing.clearAnimation()
                progressRing.highlighted = true
                progressRing.sweepAngle = 360f
                progressRing.invalidate()
                progressRing.startAnimation()
                statusText.text = getString(R.string.circle_alert)
            }
            ScanStatus.PROTECTED -> {
                progressRing.clearAnimation()
                progressRing.highlighted = false
                // A count of 2, for example, gives an unhighlighted half ring of 180 degrees.
                progressRing.sweepAngle = completed / 4f * 360f
                progressRing.invalidate()
                progressRing.startAnimation()
                statusText.text = getString(R.string.circle_protected)
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            }
            ScanStatus.SETUP_INCOMPLETE -> {
                progressRing.clearAnimation()
                progressRing.highlighted = false
                progressRing.sweepAngle = completed / 4f * 360f
                progressRing.invalidate()
                progressRing.startAnimation()
                statusText.text = getString(R.string.circle_not_setup)
                hintText.visibility = View.VISIBLE
            }
            ScanStatus.DISABLED -> {
                // Disabled only stops the rotation; highlight and sweep keep their previous
                // values.
                progressRing.clearAnimation()
                statusText.text = getString(R.string.circle_disabled)
            }
            else -> { }
        }
    }

    // endregion

}
