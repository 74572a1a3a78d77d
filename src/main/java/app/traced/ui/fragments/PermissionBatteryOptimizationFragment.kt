/*
 * Asks the user to exempt the app from battery optimization, using the shared permission layout.
 * onStart fills the title, description, image and two buttons. Every time the screen resumes, it
 * checks whether the exemption is already in place, and if so it moves on to the VPN permission
 * screen.
 */
package app.traced.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.traced.R
import androidx.navigation.Navigation
import app.purchase.BatteryOptimizationClickListener
import viewmodels.DashboardViewModel

class PermissionBatteryOptimizationFragment : Fragment() {
    lateinit var viewModel: DashboardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so the dashboard state is shared with the other permission
        // screens.
        viewModel = ViewModelProvider(requireActivity())[DashboardViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_permission, container, false)
    }

    @SuppressLint("BatteryLife")
    override fun onResume() {
        super.onResume()

        // If the power service is unavailable, the cast gives null and the screen simply stays
        // where it is.
        val powerManager =
            requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager?
        if (powerManager != null && powerManager.isIgnoringBatteryOptimizations(getString(R.string.dashboard_package_name))) {
           Navigation.findNavController(requireActivity(), R.id.fragment_container_view)
                .navigate(R.id.permissionVpnFragment, null, null)
        }
    }

    override fun onStart() {
        super.onStart()

        val textViewTitle = requireView().findViewById<TextView>(R.id.title)
        val textViewDescription = requireView().findViewById<TextView>(R.id.description)
        val possibleImage = requireView().findViewById<ImageView>(R.id.image)
        textViewTitle.setText(R.string.perms_marshmallow_title)
        textViewDescription.setText(R.string.perms_marshmallow_desc)

        // Set the image drawable
        possibleImage.setImageResource(R.drawable.perms_marshmallow)

        val possibleButton1 = requireView().findViewById<Button>(R.id.button_one)
        val possibleButton2 = requireView().findViewById<Button>(R.id.button_two)

        // Clears any compound drawables the shared layout's buttons may carry, before the
        // listeners with indexes 0 and 1 are attached.
        possibleButton1.setCompoundDrawables(null, null, null, null)
        possibleButton2.setCompoundDrawables(null, null, null, null)

        possibleButton1.setOnClickListener(BatteryOptimizationClickListener(this, 0))
        possibleButton2.setOnClickListener(BatteryOptimizationClickListener(this, 1))
    }
}
