/*
 * Shows the control enrolment screen for a link passed in the "url" argument, reading the customer
 * name and the enrolment type from the link payload and falling back to defaults when either
 * cannot be read. The type picks which of the corporate and personal sections is visible and which
 * note text goes to the EULA label. The layout is inflated under a theme resolved from the same
 * link. The enrol and cancel buttons get click listeners holding the views, and for enrol the
 * parsed uri; the EULA notice shows inline only for auto-enrol while the EULA is not yet accepted.
 */
package app.traced.ui.fragments

import app.traced.enrolment.ControlEnrolment

import viewmodels.EulaViewModel

import app.traced.apk.RiskStateHelper

import app.ui.color.ColorResolver

import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.traced.R

import app.traced.core.AuthManager

import app.traced.model.ControlEnrolmentType

import app.traced.util.resolveThemeResId

import app.purchase.ControlEnrolClickListener
import app.purchase.ControlSetupClickListener

/**
 * Control enrolment screen.
 */
class ControlSetupFragment : Fragment() {

    lateinit var viewModel: EulaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(EulaViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Null when there are no arguments or no "url" entry; then uri stays null, type stays
        // CORPORATE and customerName stays null.
        val param1: String? = arguments?.getString("url")

        // Detect type and customerName
        var uri: Uri? = null
        var type = ControlEnrolmentType.CORPORATE
        var customerName: String? = null
        if (param1 != null) {
            uri = Uri.parse(param1)
            // A failed decode or read is logged and leaves the name null, which puts the fixed
            // fallback name into the note below.
            customerName = try {
                ControlEnrolment.decodeLinkPayload(uri).getString("customerName")
            } catch (e: Exception) {
                RiskStateHelper.logException(e)
                null
            }
            // The payload is decoded a second time, and failures here are not logged. The type
            // string must match a constant name exactly: "PERSONAL" selects the personal section,
            // while "personal" or an unknown value makes valueOf throw and falls back to
            // CORPORATE.
            type = try {
                val typeStr = ControlEnrolment.decodeLinkPayload(uri).getString("type")
                try {
                    ControlEnrolmentType.valueOf(typeStr)
                } catch (e: Exception) {
                    ControlEnrolmentType.CORPORATE
                }
            } catch (e: Exception) {
                ControlEnrolmentType.CORPORATE
            }
        }

        // uri is null when no url was passed; the inflater is built from this wrapper so the
        // layout's views take the resolved theme rather than the activity's.
        val themedContext = ContextThemeWrapper(requireContext(), resolveThemeResId(requireContext(), uri))
        val rootView = LayoutInflater.from(themedContext).inflate(R.layout.fragment_setup_control, container, false)

        val enrolDeviceButton = rootView.findViewById<Button>(R.id.action_btn)
        val cancelButton = rootView.findViewById<Button>(R.id.control_setup_cancel)
        val progressBar = rootView.findViewById<ProgressBar>(R.id.action_progress)

        // Show correct section
        val corporateSection = rootView.findViewById<View>(R.id.section_corporate)
        val personalSection = rootView.findViewById<View>(R.id.section_personal)

        // Default note text: overridden below based on enrolment type
        var noteText: String = getString(R.string.eula_setup_control_note_corporate)

        // Any other enum value leaves both sections as the layout declares them and keeps the
        // corporate note text.
        when (type) {
            ControlEnrolmentType.PERSONAL -> {
                corporateSection.visibility = View.GONE
                personalSection.visibility = View.VISIBLE
                noteText = getString(R.string.eula_setup_control_note_personal)
            }
            ControlEnrolmentType.CORPORATE -> {
                corporateSection.visibility = View.VISIBLE
                personalSection.visibility = View.GONE
                noteText = getString(R.string.eula_setup_control_note_corporate)
            }
            else -> { }
        }

        // Note with the customer name
        val nTextElement = rootView.findViewById<TextView>(R.id.control_setup_note_text)
        // customerName fills the format argument of the note string.
        nTextElement.text = resources.getString(R.string.eula_setup_control_note, customerName ?: "Shieldway")

        // The enrol listener receives the uri parsed above, which is null when no url was passed.
        enrolDeviceButton.setOnClickListener(ControlEnrolClickListener(
            this, enrolDeviceButton, cancelButton, progressBar, uri, rootView, ColorResolver(3)
        ))
        cancelButton.setOnClickListener(ControlSetupClickListener(
            this, enrolDeviceButton, cancelButton, progressBar, rootView
        ))

        // Inline EULA acceptance for auto-enrol flows
        if (arguments?.getBoolean("traced.intent.extra.auto.enrol") == true && !AuthManager.isEulaAccepted(context)) {
            // Reached only when the auto-enrol extra is true, where null arguments or a missing
            // key count as false, and the EULA is not yet accepted; otherwise the notice and label
            // keep their layout visibility.
            val eulaNotice = rootView.findViewById<TextView>(R.id.control_setup_eula_notice)
            eulaNotice.visibility = View.VISIBLE
            val eulaText = getString(R.string.eula_description)
            eulaNotice.movementMethod = android.text.method.LinkMovementMethod.getInstance()
            eulaNotice.text = Html.fromHtml(eulaText, Html.FROM_HTML_MODE_LEGACY)
            eulaNotice.setLinkTextColor(resources.getColor(R.color.auro_primary_color))

            val eulaLabel = rootView.findViewById<TextView>(R.id.control_setup_eula_label)
            eulaLabel.visibility = View.VISIBLE
            // The label gets the type-specific note chosen above, not the note that carries the
            // customer name.
            eulaLabel.text = noteText
        }

        return rootView
    }
}
