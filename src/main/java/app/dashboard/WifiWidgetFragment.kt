/*
 * Shows the Wi-Fi network card with counts of scanned and high-risk networks, a description and a
 * permissions button, all driven by the activity-scoped DashboardViewModel. Observers are tied to
 * the view lifecycle, the card root forwards taps to an ActionClickListener, and a preference
 * listener is active only between onResume and onPause. openPermissions moves to the network
 * permissions screen and reports navigation failures instead of crashing.
 */
package app.dashboard

import app.traced.R
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.traced.enrolment.PreferenceChangeListener
import androidx.navigation.Navigation
import app.purchase.ActionClickListener
import app.ui.adapter.ClickActionListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import viewmodels.DashboardViewModel

class WifiWidgetFragment : Fragment() {
    lateinit var prefs: SharedPreferences

    lateinit var viewModel: DashboardViewModel

    lateinit var bottomNav: BottomNavigationView

    /**
     * A field keeps a strong reference, which is needed because SharedPreferences holds registered
     * listeners weakly.
     */
    private val prefsListener = PreferenceChangeListener(this, 8)

    fun openPermissions(view: View) {
        try {
            // Navigation failures are caught, shown as a short toast and recorded in Crashlytics.
            // Examples are a view with no NavController ancestor or a destination that cannot be
            // reached.
            Navigation.findNavController(view).navigate(R.id.network_permissions_fragment, null, null)
        } catch (e: Exception) {
            Toast.makeText(context, "permission request failed to load, try again", Toast.LENGTH_SHORT).show()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = context!!.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
        viewModel = ViewModelProvider(requireActivity()).get(DashboardViewModel::class.java)
        bottomNav = activity!!.findViewById(R.id.bottom_navigation)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view: View = layoutInflater.inflate(R.layout.fragment_wifi, viewGroup, false)

        view.setOnClickListener(ActionClickListener(15, this))

        val scanEvents: TextView = view.findViewById(R.id.dashboard_app_scans_total)
        val scanIssues: TextView = view.findViewById(R.id.dashboard_app_scans_issues)
        val permsButton: TextView = view.findViewById(R.id.dashboard_manage_perms_btn)
        permsButton.setOnClickListener(ClickActionListener(7, this, view))

        val descText: TextView = view.findViewById(R.id.policy_traced_desc)

        viewModel.networksScannedHighRisk.observe(
            viewLifecycleOwner,
            TextViewObserver(scanIssues, 9)
        )
        viewModel.networksScanned.observe(
            viewLifecycleOwner,
            TextViewObserver(scanEvents, 10)
        )

        // The same RiskIconObserver type drives the policy card. Here it gets the wifiWidget
        // value, the root, the permissions button, the description and the value 1.
        viewModel.wifiWidget.observe(
            viewLifecycleOwner,
            RiskIconObserver(this, view, permsButton, descText, 1)
        )
        return view
    }

    override fun onPause() {
        super.onPause()

        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onResume() {
        super.onResume()

        prefs.registerOnSharedPreferenceChangeListener(prefsListener)
    }
}
