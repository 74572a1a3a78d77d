/*
 * Shows policy issue counts per risk level and a permissions button, all fed from the
 * activity-scoped DashboardViewModel. onCreate loads preferences, the view model and the bottom
 * navigation, and onCreateView then binds four count fields and eventsWidget to observers tied to
 * the view lifecycle. A preference listener is active only between onResume and onPause.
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
import java.text.DecimalFormat
import viewmodels.DashboardViewModel

/** Displays policy issue counts and links to the permissions request screen. */
class DetailFragment : Fragment() {

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, and a
     * listener created inline could be collected and stop firing.
     */
    private val prefsListener = PreferenceChangeListener(this, 6)
    lateinit var prefs: SharedPreferences

    lateinit var viewModel: DashboardViewModel

    lateinit var bottomNav: BottomNavigationView

    companion object {
        /**
         * Counts below 1000, negatives included, print as plain integers, so 999 gives "999". From
         * 1000 up the count is divided by 1000 and printed with at most one decimal and a "k+"
         * suffix: 1500 gives "1.5k+", 2000 gives "2k+" and 12345 gives "12.3k+".
         */
        @JvmStatic fun formatCount(amount: Int): String {
            if (amount < 1000) {
                return amount.toString()
            }

            val dc = DecimalFormat("####.#k+")
            return dc.format(amount / 1000.0)
        }
    }

    fun openPermissions(view: View) {
        // findNavController throws if the view has no NavController above it, and navigate throws
        // if the destination cannot be reached from the current one. Both cases end in the catch,
        // which shows a toast and records the exception instead of crashing.
        try {
            Navigation.findNavController(view).navigate(R.id.permissions_fragment, null, null)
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
        val root = layoutInflater.inflate(R.layout.fragment_policy, viewGroup, false)

        root.setOnClickListener(ActionClickListener(10, this))

        val infoRiskCount = root.findViewById<TextView>(R.id.policy_issue_count_info)
        val lowRiskCount = root.findViewById<TextView>(R.id.policy_issue_count_low)
        val mediumRiskCount = root.findViewById<TextView>(R.id.policy_issue_count_medium)
        val highRiskCount = root.findViewById<TextView>(R.id.policy_issue_count)

        viewModel.alertCount.observe(viewLifecycleOwner, TextViewObserver(this, highRiskCount, 3))
        viewModel.mediumRiskCount.observe(
            viewLifecycleOwner,
            TextViewObserver(this, mediumRiskCount, 4)
        )
        viewModel.lowRiskCount.observe(
            viewLifecycleOwner,
            TextViewObserver(this, lowRiskCount, 5)
        )
        viewModel.infoRiskCount.observe(
            viewLifecycleOwner,
            TextViewObserver(this, infoRiskCount, 6)
        )

        val permsButton: TextView = root.findViewById(R.id.dashboard_manage_perms_btn)
        permsButton.setOnClickListener(ClickActionListener(6, this, root))

        val descText: TextView = root.findViewById(R.id.policy_traced_desc)

        viewModel.eventsWidget.observe(
            viewLifecycleOwner,
            RiskIconObserver(this, root, permsButton, descText, 0)
        )
        return root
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
