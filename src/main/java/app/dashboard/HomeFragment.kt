/*
 * Shows the home screen, a layout with one button whose taps go to an ActionClickListener built
 * with this fragment.
 */
package app.dashboard

import app.traced.R
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.purchase.ActionClickListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import viewmodels.DashboardViewModel

/** Home screen with a single action button. */
class HomeFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These values are locals and are not kept. The ViewModel lookup still creates the
        // activity-scoped DashboardViewModel if no other fragment has done so, and the typed
        // findViewById throws if the activity has no bottom_navigation view.
        val prefs: SharedPreferences = context!!.getSharedPreferences("app.traced", Context.MODE_PRIVATE)
        val viewModel: DashboardViewModel = ViewModelProvider(requireActivity()).get(DashboardViewModel::class.java)
        val bottomNav: BottomNavigationView = activity!!.findViewById(R.id.bottom_navigation)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        val button = root.findViewById<Button>(R.id.home_action_btn)
        button.setOnClickListener(ActionClickListener(13, this))
        return root
    }
}
