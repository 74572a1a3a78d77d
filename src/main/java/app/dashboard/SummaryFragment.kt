/*
 * Shows the device status card. The deviceWidget value of the activity-scoped DashboardViewModel
 * drives an AlertButtonObserver that receives the root view and three text fields, and the card
 * root forwards taps to an ActionClickListener. A preference listener runs only while the fragment
 * is resumed.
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

class SummaryFragment : Fragment() {

    lateinit var viewModel: DashboardViewModel
    lateinit var prefs: SharedPreferences
    lateinit var bottomNav: BottomNavigationView

    /**
     * Stored in a field because SharedPreferences keeps its references to listeners weak.
     */
    private val prefsListener = PreferenceChangeListener(this, 7)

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
        val view: View = layoutInflater.inflate(R.layout.fragment_device, viewGroup, false)

        view.setOnClickListener(ActionClickListener(11, this))

        val deviceText: TextView = view.findViewById(R.id.dashboard_app_scans_total)
        val alertIconView: TextView = view.findViewById(R.id.dashboard_app_alerts_heading)
        val alertTextView: TextView = view.findViewById(R.id.dashboard_app_alerts_alert)


        // This AlertButtonObserver call takes a TextView, the root view and two more TextViews,
        // unlike the form with a button and two icons used for the alert action card.
        viewModel.deviceWidget.observe(
            viewLifecycleOwner,
            AlertButtonObserver(this, deviceText, view, alertTextView, alertIconView)
        )

        return view
    }

    override fun onPause() {
        super.onPause()

        // Unregistering here pairs with onResume, so changes made while paused are not delivered
        // and the listener is not active after the screen leaves the foreground.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onResume() {
        super.onResume()

        prefs.registerOnSharedPreferenceChangeListener(prefsListener)
    }
}
