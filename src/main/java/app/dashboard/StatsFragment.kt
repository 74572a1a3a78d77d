/*
 * Shows app scan statistics as three counters bound to appScanEvents, appScanAlerts and
 * appScanIndicators of the activity-scoped DashboardViewModel, plus an AlertIconObserver that
 * updates the card from appsWidget. Taps on the card go to an ActionClickListener, and a
 * preference listener is active only between onResume and onPause.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.traced.enrolment.PreferenceChangeListener
import app.purchase.ActionClickListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import viewmodels.DashboardViewModel

class StatsFragment : Fragment() {

    lateinit var prefs: SharedPreferences

    lateinit var viewModel: DashboardViewModel

    lateinit var bottomNav: BottomNavigationView

    /**
     * Kept as a field because SharedPreferences holds listeners weakly. It is constructed with
     * this fragment before onCreate runs.
     */
    private val prefsListener = PreferenceChangeListener(this, 5)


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
        val view: View = layoutInflater.inflate(R.layout.fragment_stats, viewGroup, false)
        // The listener is set on the root view, so it receives any tap on the card that no child
        // view consumes.
        view.setOnClickListener(ActionClickListener(9, this))

        val scanEvents: TextView = view.findViewById(R.id.dashboard_app_scans_total)
        val scanAlerts: TextView = view.findViewById(R.id.dashboard_app_scans_issues)
        val scanIndicators: TextView = view.findViewById(R.id.dashboard_app_indicator_issues)
        viewModel.appScanEvents.observe(
            viewLifecycleOwner,
            TextViewObserver(scanEvents, 0)
        )

        viewModel.appScanAlerts.observe(
            viewLifecycleOwner,
            TextViewObserver(scanAlerts, 1)
        )
        viewModel.appScanIndicators.observe(
            viewLifecycleOwner,
            TextViewObserver(scanIndicators, 2)
        )

        // AlertIconObserver gets the whole root rather than single widgets, so it can reach any
        // view in this layout.
        viewModel.appsWidget.observe(viewLifecycleOwner, AlertIconObserver(this, view))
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
