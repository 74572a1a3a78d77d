/*
 * Shows the app-hibernation permission step inside the shared permission layout. onStart fills the
 * title, image and buttons, and chooses a description text by manufacturer and SDK level. Each
 * onResume fetches the unused-app-restrictions status as a future; on Android P and later it adds
 * a listener that runs on the main executor and passes the result to a callback tied to this
 * fragment.
 */
package app.traced.ui.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.traced.R
import app.traced.notify.WorkDatabaseHelper
import futures.FutureCallbackRunner
import permissions.PermissionChecker
import app.purchase.HibernationClickListener
import viewmodels.DashboardViewModel

class PermissionAppHibernationFragment : Fragment() {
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

    override fun onResume() {
        super.onResume()

        val permissionChecker = PermissionChecker.getUnusedAppRestrictionsStatus(requireContext())
        // Context.getMainExecutor exists only from API 28 (P), so below P no listener is added to
        // the future.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val callback = WorkDatabaseHelper(10, this)
            val mainExecutor = requireContext().mainExecutor
            permissionChecker.addListener(FutureCallbackRunner(0, permissionChecker, callback), mainExecutor)
        }
    }

    override fun onStart() {
        super.onStart()

        val textViewTitle = requireView().findViewById<TextView>(R.id.title)
        val textViewDescription = requireView().findViewById<TextView>(R.id.description)
        val possibleImage = requireView().findViewById<ImageView>(R.id.image)

        textViewTitle.setText(R.string.perms_hibernation_title)
        val manufacturer = Build.MANUFACTURER

        // Samsung devices always get the API 30 description
        if (manufacturer != "Samsung") {
            val sdkVersion = Build.VERSION.SDK_INT
            if (sdkVersion >= 33) {
                if (sdkVersion == 33) {
                    textViewDescription.setText(R.string.perms_hibernation_desc_api33)

                } else if (sdkVersion == 34) {
                    textViewDescription.setText(R.string.perms_hibernation_desc_api34)

                } else if (sdkVersion >= 35 && sdkVersion <= 36) {
                    textViewDescription.setText(R.string.perms_hibernation_desc_api35)

                } else if (sdkVersion > 36) {
                    textViewDescription.setText(R.string.perms_hibernation_desc_api37)
                }

            } else {
                textViewDescription.setText(R.string.perms_hibernation_desc_api30)
            }
        } else {
            textViewDescription.setText(R.string.perms_hibernation_desc_api30)
        }

        // The same fragment_permission layout is used by other steps, so the title, description,
        // image and buttons are all set here.
        possibleImage.setImageResource(R.drawable.perms_android_app_hibernation)

        val possibleButton1 = requireView().findViewById<Button>(R.id.button_one)
        val possibleButton2 = requireView().findViewById<Button>(R.id.button_two)

        // Clears any compound drawables the shared layout's buttons may carry.
        possibleButton1.setCompoundDrawables(null, null, null, null)
        possibleButton2.setCompoundDrawables(null, null, null, null)

        // Both buttons share one listener type and are told apart by index 0 or 1.
        possibleButton1.setOnClickListener(HibernationClickListener(this, 0))
        possibleButton2.setOnClickListener(HibernationClickListener(this, 1))
    }
}
