/*
 * Builds the alert action card by inflating its layout and binding the action button, the
 * description text and two status icons to policyWidget of the activity-scoped DashboardViewModel.
 * The view model is fetched in onCreate and read in onCreateView, so it must be set before the
 * view is built.
 */
package app.dashboard

import app.traced.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.purchase.ButtonClickListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import viewmodels.DashboardViewModel

/** Shows the alert status with its action button. */
class ActionFragment : Fragment() {


    private lateinit var viewModel: DashboardViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the provider to the activity makes every fragment of this activity share one
        // DashboardViewModel, so values published for other dashboard cards reach this one too.
        viewModel = ViewModelProvider(requireActivity()).get(DashboardViewModel::class.java)
        // The declared non-null type adds a null check, so this throws if the activity layout has
        // no bottom_navigation view yet.
        val bottomNav: BottomNavigationView = activity!!.findViewById(R.id.bottom_navigation)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_threat_action, container, false)

        val alertDisplay: Button = root.findViewById(R.id.action_fragment_button)
        val alertIcon: ImageView = root.findViewById(R.id.dashboard_status_icon_import)
        val riskIcon: ImageView = root.findViewById(R.id.dashboard_status_icon_export)
        val alertDescription: TextView = root.findViewById(R.id.alert_action_description)


        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so a
        // recreated view does not stack a second observer on the old widgets.
        viewModel.policyWidget.observe(
                viewLifecycleOwner,
                AlertButtonObserver(this, alertDisplay, alertDescription, alertIcon, riskIcon)
        )

        alertDisplay.setOnClickListener(ButtonClickListener(1))

        return root
    }

}
