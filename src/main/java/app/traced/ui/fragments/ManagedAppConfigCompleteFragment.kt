/*
 * Shows a configuration message screen for a managed enrolment state that is passed in through the
 * fragment arguments. The EULA view model belongs to the activity, so other fragments in the same
 * activity see the same eulaAccepted state. Once the view is inflated, the observer on
 * eulaAccepted receives the text view, the button and the parsed state, and a click listener is
 * attached to the button.
 */
package app.traced.ui.fragments

import amplify.EnrollmentResult
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.traced.R
import com.google.android.material.button.MaterialButton
import app.purchase.ActionClickListener
import app.purchase.ConfigCompleteObserver
import app.purchase.DetectionTask
import app.traced.util.resolveThemeResId
import viewmodels.EulaViewModel
import java.util.Objects

class ManagedAppConfigCompleteFragment : Fragment() {
    lateinit var viewModel: EulaViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Passing this fragment as the owner ties the back-press callback to its lifecycle, so the
        // callback is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, DetectionTask(1, true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity())[EulaViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The argument must be present and must name an EnrollmentResult constant: a missing key
        // throws at !!, and an unknown name makes valueOf throw IllegalArgumentException.
        val argument = requireArguments().getString("controlEnrolmentState")!!
        val controlEnrolment = EnrollmentResult.valueOf(argument)
        Objects.toString(controlEnrolment)

        // The layout is inflated through a ContextThemeWrapper with the resolved theme, so its
        // views take that theme and not just the host's.
        val v = LayoutInflater
            .from(
                ContextThemeWrapper(
                    context,
                    resolveThemeResId(requireContext(), null)
                )
            )
            .inflate(R.layout.fragment_configuration_warning, container, false)
        val textView: TextView = v.findViewById(R.id.configuration_text)
        val button: MaterialButton = v.findViewById(R.id.button_configuration_setup_as_usual)

        viewModel.eulaAccepted.observe(viewLifecycleOwner, ConfigCompleteObserver(this, context, v, textView, controlEnrolment, button))

        button.setOnClickListener(ActionClickListener(4, this))

        return v
    }
}
